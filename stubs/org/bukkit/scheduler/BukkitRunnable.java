// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitRunnable): a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.*;
import org.bukkit.plugin.*;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() { if (task == null) throw new IllegalStateException("Not scheduled yet"); task.cancel(); }
    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) { return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay)); }
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period)); }
    private BukkitTask set(BukkitTask t) {
        // A second call schedules the task first and then cancels it, where Bukkit checks before
        // scheduling anything.
        if (task != null) { t.cancel(); throw new IllegalStateException("Already scheduled"); }
        return task = t;
    }
}
