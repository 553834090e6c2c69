// Stand-in for the Bukkit API (org.bukkit.World): only the members this plugin calls.
package org.bukkit;

import org.bukkit.block.*;
import org.bukkit.entity.*;

public interface World {
    String getName();
    Block getBlockAt(int x, int y, int z);
    int getHighestBlockYAt(int x, int z);
    Chunk getChunkAt(Location location);
    void spawnParticle(Particle particle, Location location, int count);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
    void playSound(Location location, Sound sound, float volume, float pitch);
    <T> void playEffect(Location location, Effect effect, T data);
    <T extends Entity> T spawn(Location location, Class<T> clazz);
    Entity spawnEntity(Location location, EntityType type);
    LightningStrike strikeLightning(Location location);
    LightningStrike strikeLightningEffect(Location location);
    boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks);
}
