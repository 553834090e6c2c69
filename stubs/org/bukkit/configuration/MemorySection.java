// Stand-in for the Bukkit API (org.bukkit.configuration.MemorySection): nested sections in insertion order, dotted paths, defaults.
package org.bukkit.configuration;

import java.util.*;

/**
 * Every path is split on a fixed '.', while Bukkit takes the separator from the root's options.
 */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;
    protected ConfigurationSection defaults;
    private final Map<String, List<String>> comments = new HashMap<>(), inline = new HashMap<>();

    protected MemorySection() { root = this; path = ""; }
    protected MemorySection(MemorySection parent, String key) { root = parent.root; path = parent.full(key); }

    private String full(String p) { return path.isEmpty() ? p : path + "." + p; }
    private Object getDefault(String p) { return root.defaults == null ? null : root.defaults.get(full(p)); }

    public Set<String> getKeys(boolean deep) {
        Set<String> r = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            r.add(k);
            if (deep && v instanceof ConfigurationSection s) for (String sub : s.getKeys(true)) r.add(k + "." + sub);
        });
        return r;
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : getKeys(deep)) r.put(k, get(k));
        return r;
    }

    public boolean contains(String p) { return get(p) != null; }
    public Object get(String p) { return get(p, getDefault(p)); }

    public Object get(String p, Object def) {
        if (p.isEmpty()) return this;
        Object cur = this;
        for (String part : p.split("\\.")) {
            if (!(cur instanceof MemorySection s) || (cur = s.map.get(part)) == null) return def;
        }
        return cur;
    }

    /**
     * A Map value becomes a new child section here, while Bukkit's set stores the Map itself.
     */
    public void set(String p, Object value) {
        String[] parts = p.split("\\.");
        MemorySection s = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object n = s.map.get(parts[i]);
            if (!(n instanceof MemorySection)) {
                if (value == null) return;
                n = s.child(parts[i], Map.of());
            }
            s = (MemorySection) n;
        }
        String k = parts[parts.length - 1];
        if (value == null) s.map.remove(k);
        else if (value instanceof ConfigurationSection c) s.child(k, c.getValues(false));
        else if (value instanceof Map<?, ?> m) s.child(k, m);
        else s.map.put(k, value);
    }

    private MemorySection child(String key, Map<?, ?> values) {
        MemorySection c = new MemorySection(this, key);
        map.put(key, c);
        values.forEach((k, v) -> c.set(String.valueOf(k), v));
        return c;
    }

    public ConfigurationSection createSection(String p) { set(p, Map.of()); return (ConfigurationSection) get(p, null); }

    public String getString(String p) { Object d = getDefault(p); return getString(p, d == null ? null : d.toString()); }
    public String getString(String p, String def) { Object v = get(p, def); return v != null ? v.toString() : def; }
    public int getInt(String p) { return getInt(p, getDefault(p) instanceof Number n ? n.intValue() : 0); }
    public int getInt(String p, int def) { return get(p, def) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String p) { return getDouble(p, getDefault(p) instanceof Number n ? n.doubleValue() : 0); }
    public double getDouble(String p, double def) { return get(p, def) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String p) { return getBoolean(p, getDefault(p) instanceof Boolean b && b); }
    public boolean getBoolean(String p, boolean def) { return get(p, def) instanceof Boolean b ? b : def; }
    public List<?> getList(String p) { return getList(p, getDefault(p) instanceof List<?> l ? l : null); }
    public List<?> getList(String p, List<?> def) { return get(p, def) instanceof List<?> l ? l : def; }

    public List<String> getStringList(String p) {
        List<String> r = new ArrayList<>();
        List<?> l = getList(p);
        if (l != null) for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) r.add(String.valueOf(o));
        return r;
    }

    public boolean isConfigurationSection(String p) { return get(p) instanceof ConfigurationSection; }

    public ConfigurationSection getConfigurationSection(String p) {
        Object v = get(p, null);
        if (v != null) return v instanceof ConfigurationSection c ? c : null;
        return getDefault(p) instanceof ConfigurationSection ? createSection(p) : null;
    }

    public List<String> getComments(String p) { return root.comments.getOrDefault(full(p), List.of()); }
    /**
     * Comments are kept only in these maps, because this stub's YamlConfiguration neither saves
     * nor loads them.
     */
    public void setComments(String p, List<String> c) { put(root.comments, full(p), c); }
    public List<String> getInlineComments(String p) { return root.inline.getOrDefault(full(p), List.of()); }
    public void setInlineComments(String p, List<String> c) { put(root.inline, full(p), c); }
    private static void put(Map<String, List<String>> m, String k, List<String> c) { if (c == null) m.remove(k); else m.put(k, List.copyOf(c)); }

    @Override public String toString() { return getClass().getSimpleName() + "[path='" + path + "']"; }
}
