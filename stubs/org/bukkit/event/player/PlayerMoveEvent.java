// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerMoveEvent): a player moves from one place to another.
package org.bukkit.event.player;

import org.bukkit.*;
import org.bukkit.entity.*;

public class PlayerMoveEvent extends PlayerEvent {
    /**
     * from and to are ignored here; Bukkit's event keeps both.
     */
    public PlayerMoveEvent(Player player, Location from, Location to) { super(player); }
}
