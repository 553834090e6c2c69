// Stand-in for DecentHolograms' Hologram: a name, a location and its lines, cached by name.
package eu.decentsoftware.holograms.api.holograms;

import java.util.*;
import org.bukkit.Location;

public class Hologram {
    public static final Map<String, Hologram> CACHE = new LinkedHashMap<>();
    public final String name;
    public final Location location;
    public List<String> lines = List.of();

    public Hologram(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public void delete() { CACHE.remove(name); }
}
