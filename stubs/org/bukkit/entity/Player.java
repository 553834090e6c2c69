// Stand-in for the Bukkit API (org.bukkit.entity.Player): only the members this plugin calls.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.*;
import org.bukkit.*;
import org.bukkit.command.*;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    void playSound(Location location, Sound sound, float volume, float pitch);
    Spigot spigot();

    class Spigot {
        public void sendMessage(BaseComponent component) { throw new UnsupportedOperationException("Not supported yet."); }
    }
}
