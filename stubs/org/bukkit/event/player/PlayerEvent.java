// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerEvent): an event about a player.
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.*;

public abstract class PlayerEvent extends Event {
    protected Player player;

    public PlayerEvent(Player who) { player = who; }
    public final Player getPlayer() { return player; }
}
