// Stand-in for the Bukkit API (org.bukkit.Chunk): the world is all in memory, so a chunk is only a marker.
package org.bukkit;

public interface Chunk {}
