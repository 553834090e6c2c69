// Stand-in server: the tick scheduler (sync tasks run on tick(), async ones on one daemon thread).
package standin;

import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.*;

class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "StandIn async");
        t.setDaemon(true);
        return t;
    });
    private long now;
    private int ids;

    static class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable run;
        final long period;
        long next;
        volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable run, long next, long period) { this.id = id; this.owner = owner; this.run = run; this.next = next; this.period = period; }
        public void cancel() { cancelled = true; }
        void run() {
            try { run.run(); } catch (Throwable t) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", t);
            }
        }
    }

    private synchronized Task add(Plugin p, Runnable r, long delay, long period) {
        Task t = new Task(++ids, p, r, now + Math.max(1, delay), period == 0 ? 1 : period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, 0, -1); }
    public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, delay, -1); }
    public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(p, r, delay, period); }
    public synchronized void cancelTasks(Plugin p) { for (Task t : tasks) if (t.owner == p) t.cancel(); }

    /**
     * Async tasks run one at a time on a single thread, unlike Bukkit's pool, and are not kept in
     * tasks, so cancelTasks does not reach them.
     */
    public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) {
        Task t = new Task(0, p, r, 0, -1);
        async.execute(() -> { if (!t.cancelled) t.run(); });
        return t;
    }

    void tick() {
        List<Task> due;
        synchronized (this) {
            now++;
            due = tasks.stream().filter(t -> t.next <= now).sorted(Comparator.comparingLong((Task t) -> t.next).thenComparingInt(t -> t.id)).toList();
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.next = now + t.period; else t.cancelled = true;
            t.run();
        }
        synchronized (this) { tasks.removeIf(t -> t.cancelled); }
    }

    /** Waits for the async work queued so far. */
    void drain() {
        try { async.submit(() -> {}).get(5, TimeUnit.SECONDS); } catch (Exception ignored) { /* gave up waiting */ }
    }

    void shutdown() {
        drain();
        synchronized (this) { tasks.clear(); }
        async.shutdownNow();
    }
}
