// Stand-in for the Bukkit API (org.bukkit.OfflinePlayer): only the members the plugin and the other stand-ins call.
package org.bukkit;

import java.util.*;

public interface OfflinePlayer {
    UUID getUniqueId();
}
