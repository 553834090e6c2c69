// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryInteractEvent): a player acts in an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public abstract class InventoryInteractEvent extends Event implements Cancellable {
    protected final InventoryView view;
    private boolean cancel;

    public InventoryInteractEvent(InventoryView view) { this.view = view; }
    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean c) { cancel = c; }
}
