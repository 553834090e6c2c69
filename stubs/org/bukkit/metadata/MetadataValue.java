// Stand-in for the Bukkit API (org.bukkit.metadata.MetadataValue): only the members this plugin calls.
package org.bukkit.metadata;

import org.bukkit.plugin.*;

public interface MetadataValue {
    Object value();
    Plugin getOwningPlugin();
}
