package com.tellelin.treasurespawn.listeners;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.managers.ChestManager;
import com.tellelin.treasurespawn.managers.MimicManager;
import com.tellelin.treasurespawn.utils.ChatUtils;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Applies the rules of the random chests: owner protection and mimics when opened, breaking, and
 * keeping players from putting items into them.
 */
public class ChestListener implements Listener {

    private final TreasureSpawn plugin;
    private final MimicManager mimicManager;

    public ChestListener(TreasureSpawn plugin, MimicManager mimicManager) {
        this.plugin = plugin;
        this.mimicManager = mimicManager;
    }

    @EventHandler
    public void onOpen(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        // Left clicks and clicks in the air pass; an air click has no clicked block.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || block == null) return;
        ChestManager chestManager = plugin.getChestManager();
        // Ordinary chests are left to normal game rules.
        if (!chestManager.isRandomChest(block)) return;

        Player player = event.getPlayer();
        // Protection is checked first, so another player cannot set off someone else's mimic.
        if (chestManager.isProtected(block.getLocation(), player)) {
            event.setCancelled(true);
            ChatUtils.sendMessage(player, plugin.getConfigManager().getMessage("chest-protected"));
        } else if (mimicManager.esMimico(block.getLocation())) {
            // The mimic never opens as a chest; activarEfectos runs instead.
            event.setCancelled(true);
            mimicManager.activarEfectos(player, block);
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        ChestManager chestManager = plugin.getChestManager();
        if (!chestManager.isRandomChest(block)) return;

        // Refused when breaking is turned off for every chest, or when this chest is protected
        // from this player.
        if (plugin.getConfigManager().isChestBreakingPrevented() || chestManager.isProtected(block.getLocation(), event.getPlayer())) {
            event.setCancelled(true);
            ChatUtils.sendMessage(event.getPlayer(), plugin.getConfigManager().getMessage("chest-break-denied"));
            return;
        }
        // The block breaks as usual; only the tracking, hologram and despawn timer are dropped.
        chestManager.releaseChest(block.getLocation());
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        if (!isRandomChestInventory(top)) return;

        ItemStack cursor = event.getCursor();
        // Clicks in the chest with an empty cursor, which only take items out, stay allowed.
        boolean placesCursor = top.equals(event.getClickedInventory()) && cursor != null && !cursor.getType().isAir();
        // Shift-clicking in the player's own inventory moves the stack into the chest.
        boolean shiftsIn = event.isShiftClick() && event.getClickedInventory() != null && !top.equals(event.getClickedInventory());
        // Other clicks in the player's own inventory stay allowed.
        if (placesCursor || shiftsIn) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        Inventory top = event.getView().getTopInventory();
        if (!isRandomChestInventory(top)) return;
        // Raw slots below the top inventory's size belong to the chest.
        if (event.getRawSlots().stream().anyMatch(slot -> slot < top.getSize())) {
            event.setCancelled(true);
        }
    }

    /** True when items may not be put into this inventory because it is a random chest's own. */
    private boolean isRandomChestInventory(Inventory inventory) {
        // When item placement is allowed in the config, no inventory counts, so clicks and drags
        // are never cancelled.
        if (!plugin.getConfigManager().preventItemPlacement()) return false;
        Location location = inventory.getLocation();
        // An inventory with no location or no world is never treated as a random chest.
        return location != null && location.getWorld() != null && plugin.getChestManager().isRandomChest(location.getBlock());
    }
}
