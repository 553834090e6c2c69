// Stand-in for the Bukkit API (org.bukkit.metadata.MetadataValue): nothing of it is read.
package org.bukkit.metadata;

public interface MetadataValue {
}
