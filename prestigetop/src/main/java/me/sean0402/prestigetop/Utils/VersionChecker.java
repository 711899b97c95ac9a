/*
 * Polls the Spigot legacy update endpoint on a repeating timer and compares the first line of the
 * reply with the plugin description's version. Each tick fetches asynchronously. A failed request
 * stops the timer, and a matching version lets it poll again. A differing version logs a console
 * notice, registers a join listener that tells permitted players, and stops the timer.
 */
package me.sean0402.prestigetop.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import me.sean0402.prestigetop.PrestigeTop;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.scheduler.BukkitRunnable;

public class VersionChecker {
    /**
     * Static, so it is shared by every instance and reassigned by each constructor; the timer and
     * async tasks read it.
     */
    private static PrestigeTop plugin;
    private final String localPluginVersion;
    /**
     * Written from the asynchronous task and read right after it within the same task.
     */
    private String spigotPluginVersion;
    private static final int ID = 77205;
    private static final String ERR_MSG = "&8[&aPrestigeTOP&8] &cUpdater checker failed!";
    private static final String UPDATE_MSG = "&8[&aPrestigeTOP&8] &aA new version is available at: &bhttps://www.spigotmc.org/resources/77205/updates";
    private static final Permission UPDATE_PERM = new Permission("Prestigetop.update", PermissionDefault.OP);

    public VersionChecker(PrestigeTop main) {
        plugin = main;
        localPluginVersion = plugin.getDescription().getVersion();
    }

    public void checkForUpdate() {
        new BukkitRunnable() {
            public void run() {
                // The timer itself runs on the server thread, so the blocking HTTP call is handed
                // to an async task to keep it off that thread.
                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                    try {
                        HttpsURLConnection con = (HttpsURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + ID).openConnection();
                        con.setRequestMethod("GET");
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                            // Only the first line of the response body is kept as the remote
                            // version.
                            spigotPluginVersion = reader.readLine();
                        }
                    } catch (IOException e) {
                        Bukkit.getServer().getConsoleSender().sendMessage(Methods.color(ERR_MSG));
                        e.printStackTrace();
                        // cancel stops the whole repeating timer, so no further checks run after a
                        // network failure.
                        cancel();
                        return;
                    }

                    // Keeps checking on the timer while up to date
                    if (!localPluginVersion.equals(spigotPluginVersion)) {
                        Bukkit.getServer().getConsoleSender().sendMessage(Methods.color(UPDATE_MSG));
                        // Registration is scheduled back onto the server thread rather than done
                        // from the async task.
                        Bukkit.getScheduler().runTask(plugin, () -> Bukkit.getPluginManager().registerEvents(new Listener() {
                            @EventHandler(priority = EventPriority.MONITOR)
                            public void onPlayerJoin(PlayerJoinEvent e) {
                                // Read on every join, so changing Update.Enabled affects later
                                // joins without re-registering the listener.
                                if (plugin.getConfig().getBoolean("Update.Enabled")) {
                                    Player p = e.getPlayer();
                                    if (!p.hasPermission(UPDATE_PERM))
                                        return;

                                    p.sendMessage(Methods.color(UPDATE_MSG));
                                }
                            }
                        }, plugin));
                        // Stops the timer once an update has been announced, so the console notice
                        // and listener are set up from this point only.
                        cancel();
                    }
                });
            }
        }.runTaskTimer(plugin, 0, plugin.getConfig().getInt("Update.CheckEvery"));
    }
}
