// Stand-in for WorldGuard's Bukkit plugin class: only inst() and wrapPlayer(Player).
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import org.bukkit.entity.Player;

public class WorldGuardPlugin {
    private static final WorldGuardPlugin INSTANCE = new WorldGuardPlugin();

    public static WorldGuardPlugin inst() { return INSTANCE; }

    public LocalPlayer wrapPlayer(Player player) { return player::getName; }
}
