// Stand-in for the Bukkit API (org.bukkit.metadata.Metadatable): only the members this plugin calls.
package org.bukkit.metadata;

public interface Metadatable {
    void setMetadata(String key, MetadataValue value);
}
