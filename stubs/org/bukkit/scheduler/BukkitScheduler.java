// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler): tasks in ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.plugin.*;

public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
    void cancelTasks(Plugin plugin);
}
