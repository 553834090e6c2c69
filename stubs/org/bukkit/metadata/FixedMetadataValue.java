// Stand-in for the Bukkit API (org.bukkit.metadata.FixedMetadataValue): a fixed value owned by a plugin.
package org.bukkit.metadata;

import org.bukkit.plugin.*;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) { this.owner = owningPlugin; this.value = value; }
    public Object value() { return value; }
    public Plugin getOwningPlugin() { return owner; }
}
