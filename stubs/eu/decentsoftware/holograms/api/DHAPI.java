// Stand-in for DecentHolograms' static API (DHAPI): holograms kept in memory by name.
package eu.decentsoftware.holograms.api;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import java.util.*;
import org.bukkit.Location;

public final class DHAPI {
    /**
     * An existing name is silently overwritten here; DecentHolograms throws
     * IllegalArgumentException instead.
     */
    public static Hologram createHologram(String name, Location location, List<String> lines) {
        Hologram h = new Hologram(name, location.clone());
        setHologramLines(h, lines);
        Hologram.CACHE.put(name, h);
        return h;
    }

    public static Hologram getHologram(String name) { return Hologram.CACHE.get(name); }

    public static void setHologramLines(Hologram hologram, List<String> lines) { hologram.lines = new ArrayList<>(lines); }
}
