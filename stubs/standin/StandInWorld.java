// Stand-in server: the flat in-memory world "world" with its blocks, block states and printed effects.
package standin;

import java.lang.reflect.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.metadata.*;

public class StandInWorld implements World {
    private final String name;
    private final Map<Long, Material> blocks = new HashMap<>();
    private final Map<Long, State> states = new HashMap<>();
    private final Chunk chunk = new Chunk() {};
    static final Set<Material> CONTAINERS = EnumSet.of(Material.CHEST, Material.TRAPPED_CHEST, Material.BARREL, Material.SHULKER_BOX);

    StandInWorld(String name) { this.name = name; }
    private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF); }
    static void print(String line) { StandInServer.out.println("[world] " + line); }

    synchronized Material type(int x, int y, int z) {
        Material m = blocks.get(key(x, y, z));
        // Positions never set read as a fixed flat layout instead of generated terrain: bedrock at
        // -64, stone up to 63, grass at 64, and air outside -64..64.
        return m != null ? m : y > 64 || y < -64 ? Material.AIR : y == 64 ? Material.GRASS_BLOCK : y == -64 ? Material.BEDROCK : Material.STONE;
    }

    void set(int x, int y, int z, Material m) {
        State old;
        synchronized (this) {
            if (type(x, y, z) == m) return;
            old = states.remove(key(x, y, z));
            blocks.put(key(x, y, z), m);
        }
        if (old instanceof Chest c) for (HumanEntity h : c.inv.getViewers()) h.closeInventory();
    }

    /**
     * Returns the same cached state for a position until set changes its type, where Bukkit's
     * getState gives a new snapshot on each call.
     */
    synchronized State state(Blk b) {
        State s = states.get(key(b.x, b.y, b.z));
        if (s == null) states.put(key(b.x, b.y, b.z), s = CONTAINERS.contains(b.getType()) ? new Chest(b) : new State(b));
        return s;
    }

    public String getName() { return name; }
    public Block getBlockAt(int x, int y, int z) { return new Blk(this, x, y, z); }
    /**
     * Every location shares one empty chunk.
     */
    public Chunk getChunkAt(Location location) { return chunk; }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = 319; y > -64; y--) if (type(x, y, z).isSolid()) return y;
        return -64;
    }

    public void spawnParticle(Particle particle, Location l, int count) { print("particle " + particle + " x" + count + " at " + StandInServer.fmt(l)); }
    /**
     * The offsets are ignored.
     */
    public void spawnParticle(Particle particle, Location l, int count, double dx, double dy, double dz) { spawnParticle(particle, l, count); }
    public void playSound(Location l, Sound sound, float volume, float pitch) { print("sound " + sound + " at " + StandInServer.fmt(l) + " (volume " + volume + ", pitch " + pitch + ")"); }
    public <T> void playEffect(Location l, Effect effect, T data) { print("effect " + effect + " at " + StandInServer.fmt(l) + (data == null ? "" : " (" + data + ")")); }
    public <T extends Entity> T spawn(Location l, Class<T> clazz) { return entity(clazz, l, clazz.getSimpleName().toLowerCase()); }
    public Entity spawnEntity(Location l, EntityType type) { return entity(Entity.class, l, type.name().toLowerCase()); }
    public LightningStrike strikeLightning(Location l) { return entity(LightningStrike.class, l, "lightning (damaging)"); }
    public LightningStrike strikeLightningEffect(Location l) { return entity(LightningStrike.class, l, "lightning (effect only)"); }

    public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks) {
        print("explosion of power " + power + " at " + StandInServer.fmt(l) + (setFire ? ", setting fire" : "") + (breakBlocks ? ", breaking blocks" : ""));
        // Only prints: no blocks break or catch fire, and the result is always true.
        return true;
    }

    /** An entity that only exists as printed lines: its spawn and every call made on it. */
    private <T> T entity(Class<T> type, Location l, String what) {
        print(what + " spawned at " + StandInServer.fmt(l));
        Location at = l.clone();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
            switch (m.getName()) {
                case "getLocation": return at.clone();
                case "getWorld": return this;
                case "toString": return what;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == a[0];
            }
            Class<?> r = m.getReturnType();
            if (a != null || r == void.class) print(what + " " + m.getName() + (a == null ? "" : " " + Arrays.toString(a)));
            // Apart from the cases above, calls on these proxies return zero, false or null and
            // change nothing.
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        }));
    }
}

class Blk implements Block {
    final StandInWorld world;
    final int x, y, z;

    Blk(StandInWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public Material getType() { return world.type(x, y, z); }
    public void setType(Material type) { world.set(x, y, z, type); }
    public void setType(Material type, boolean applyPhysics) { world.set(x, y, z, type); }
    public BlockState getState() { return world.state(this); }
    public Location getLocation() { return new Location(world, x, y, z); }
    public World getWorld() { return world; }
    public boolean isPassable() { return !getType().isSolid(); }
    @Override public boolean equals(Object o) { return o instanceof Blk b && b.getLocation().equals(getLocation()); }
    @Override public int hashCode() { return getLocation().hashCode(); }
    @Override public String toString() { return getType() + " at " + x + " " + y + " " + z; }
}

class State implements BlockState {
    final Blk block;
    final Material type;

    State(Blk block) { this.block = block; type = block.getType(); }
    public Location getLocation() { return block.getLocation(); }
    /**
     * Writes nothing back to the block and always returns true; setMetadata discards its value.
     */
    public boolean update() { return true; }
    public void setMetadata(String key, MetadataValue value) {}
}

class Chest extends State implements Container {
    final Inv inv = new Inv(this, 27, null);
    private String name;

    Chest(Blk block) { super(block); }
    public Inventory getInventory() { return inv; }
    public void setCustomName(String name) { this.name = name; }
    String title() {
        String n = type.name().toLowerCase().replace('_', ' ');
        return name != null ? name : Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
}
