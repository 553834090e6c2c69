// Stand-in for WorldEdit's Location: wraps the Bukkit location it was adapted from.
package com.sk89q.worldedit.util;

public class Location {
    public final org.bukkit.Location bukkit;

    public Location(org.bukkit.Location bukkit) { this.bukkit = bukkit; }
}
