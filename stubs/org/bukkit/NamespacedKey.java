// Stand-in for the Bukkit API (org.bukkit.NamespacedKey): only the members this plugin calls.
package org.bukkit;

import java.io.*;
import java.util.*;
import org.bukkit.plugin.*;

public final class NamespacedKey implements Serializable {
    private final String namespace, key;

    /**
     * Neither constructor checks the characters; Bukkit throws IllegalArgumentException for ones
     * it does not allow, such as upper case.
     */
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT)); }
    public NamespacedKey(String namespace, String key) { this.namespace = namespace; this.key = key; }
    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }
    public String getKey() { return key; }
    @Override public boolean equals(Object o) { return o instanceof NamespacedKey k && k.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() { return namespace + ":" + key; }
}
