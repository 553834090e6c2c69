// Stand-in for the Bukkit API (org.bukkit.metadata.FixedMetadataValue): a value owned by a plugin; nothing of it is read.
package org.bukkit.metadata;

import org.bukkit.plugin.*;

public class FixedMetadataValue implements MetadataValue {
    /**
     * Keeps neither plugin nor value, unlike Bukkit's, which returns the value.
     */
    public FixedMetadataValue(Plugin owningPlugin, Object value) {}
}
