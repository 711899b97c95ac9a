// Stand-in for org.bukkit.scheduler.BukkitRunnable: a task that schedules itself and can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private volatile BukkitScheduler.Task task;

    /** Runs this after delay ticks, then every period ticks on the server thread, until cancel(). */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(plugin, this, delay, period);
    }

    public void cancel() {
        task.cancelled = true;
    }
}
