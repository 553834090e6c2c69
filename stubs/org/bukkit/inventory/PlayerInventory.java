// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): a player's 36 slots (0-8 hotbar).
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {}
