// Stand-in for the Bukkit API (org.bukkit.entity.HumanEntity): inventory views of a player.
package org.bukkit.entity;

import org.bukkit.inventory.*;

public interface HumanEntity extends LivingEntity, InventoryHolder {
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
}
