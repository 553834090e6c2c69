// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerInteractEvent): a player clicks a block.
package org.bukkit.event.player;

import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.inventory.*;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final Block block;
    private boolean cancel;

    /**
     * The item argument is dropped here, while Bukkit keeps it for getItem.
     */
    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock) { super(who); this.action = action; block = clickedBlock; }
    public Action getAction() { return action; }
    public Block getClickedBlock() { return block; }
    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean c) { cancel = c; }
}
