// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView): an open window, top inventory over the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.*;

public class InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;
    private final String title;
    private ItemStack cursor;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) { this.top = top; this.bottom = bottom; this.player = player; this.title = title; }
    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }
    public ItemStack getCursor() { return cursor; }
    public void setCursor(ItemStack item) { cursor = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item; }
    public int countSlots() { return top.getSize() + bottom.getSize(); }
    public Inventory getInventory(int rawSlot) { return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < top.getSize() ? top : bottom; }
    /**
     * Slots are mapped the same way whatever the view type: with a top of size 27, raw 27 gives 9
     * and raw 54 gives 0; Bukkit also remaps crafting views.
     */
    public int convertSlot(int rawSlot) {
        int i = rawSlot - top.getSize();
        return i < 0 ? rawSlot : i < 27 ? i + 9 : i - 27;
    }
}
