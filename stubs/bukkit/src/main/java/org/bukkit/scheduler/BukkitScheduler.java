// Stand-in for org.bukkit.scheduler.BukkitScheduler: tasks run on the server thread each 50 ms tick, or on other threads.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Server async task");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    static final class Task {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        volatile boolean cancelled;

        private Task(Plugin plugin, Runnable runnable, long nextTick, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    /** Runs the task on the server thread at the next tick. */
    public void runTask(Plugin plugin, Runnable task) {
        schedule(plugin, task, 0, -1);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                Bukkit.getServer().report("An asynchronous task threw", e);
            }
        });
    }

    /** A period below 0 runs the task once; 0 runs it every tick. */
    synchronized Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period < 0 ? -1 : Math.max(1, period));
        tasks.add(task);
        return task;
    }

    /** Called by the server thread each tick: runs, in the order they were scheduled, the tasks that are due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled || (task.plugin != null && !task.plugin.isEnabled()));
            for (Task task : tasks) {
                if (task.nextTick <= currentTick) {
                    due.add(task);
                    task.nextTick += task.period;
                }
            }
            tasks.removeIf(task -> due.contains(task) && task.period < 0);
        }
        for (Task task : due) {
            try {
                task.runnable.run();
            } catch (RuntimeException | Error e) {
                Bukkit.getServer().report("A task threw", e);
            }
        }
    }
}
