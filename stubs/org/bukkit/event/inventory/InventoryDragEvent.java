// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryDragEvent): the cursor stack spread over raw slots.
package org.bukkit.event.inventory;

import java.util.*;
import org.bukkit.inventory.*;

public class InventoryDragEvent extends InventoryInteractEvent {
    private final ItemStack oldCursor;
    private final Map<Integer, ItemStack> slots;

    /**
     * newCursor and right are ignored here; Bukkit's event keeps both.
     */
    public InventoryDragEvent(InventoryView view, ItemStack newCursor, ItemStack oldCursor, boolean right, Map<Integer, ItemStack> slots) {
        super(view); this.oldCursor = oldCursor; this.slots = slots;
    }
    public Set<Integer> getRawSlots() { return slots.keySet(); }
    public ItemStack getOldCursor() { return oldCursor.clone(); }
}
