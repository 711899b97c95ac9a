/*
 * Keeps data.yml and the plugin's in-memory playerPrestigeMap matched to each player's prestige
 * from PrestigeManager. On join, a player with no Players.<uuid> section gets a Name and a
 * Prestige written and saved at once, with 0 when getCurrentPrestige returns null. Every player
 * who joins is put into the map. On quit, the current prestige is written under the player's UUID.
 * For a player with a prestige, the map entry decides whether that write happens, and the entry is
 * then removed. Every write is followed at once by a save of the whole file.
 */
package me.sean0402.prestigetop.Events;

import java.util.UUID;

import me.clip.ezprestige.PrestigeManager;
import me.clip.ezprestige.objects.Prestige;
import me.sean0402.prestigetop.PrestigeTop;
import me.sean0402.prestigetop.Utils.Methods;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerRegister implements Listener {
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        // Only the player whose UUID matches this fixed value sees the plugin and server version
        // messages.
        if (p.getUniqueId().equals(UUID.fromString("00000000-0000-4000-8000-000000000000"))) {
            p.sendMessage(Methods.color("&aThis server is running PrestigeTOP &7" + PrestigeTop.getInstance().getDescription().getVersion()));
            p.sendMessage(Methods.color("&aThis server is running version &7" + Bukkit.getVersion()));
        }

        // The prestige is read once and used in every branch below; null means the player has no
        // prestige and is recorded as 0.
        Prestige pr = PrestigeManager.getCurrentPrestige(p);

        // contains checks the player's whole section, so an existing entry, including its stored
        // Name, is left as it is on join.
        if (!PrestigeTop.getInstance().getUserData().getFileConfiguration().contains("Players." + e.getPlayer().getUniqueId())) {
            if (pr == null) {
                PrestigeTop.getInstance().getUserData().getFileConfiguration().set("Players." + e.getPlayer().getUniqueId() + ".Name", e.getPlayer().getName());
                // Players without a prestige are stored as 0 and go into playerPrestigeMap as 0, so
                // a prestige gained before quit is written.
                PrestigeTop.getInstance().playerPrestigeMap.put(e.getPlayer().getUniqueId(), 0);
                PrestigeTop.getInstance().getUserData().getFileConfiguration().set("Players." + p.getUniqueId() + ".Prestige", 0);
                PrestigeTop.getInstance().getUserData().saveFileConfiguration();
            } else {
                // The quit handler writes the current prestige of players in the map.
                PrestigeTop.getInstance().playerPrestigeMap.put(e.getPlayer().getUniqueId(), pr.getPrestige());
                PrestigeTop.getInstance().getUserData().getFileConfiguration().set("Players." + e.getPlayer().getUniqueId() + ".Name", e.getPlayer().getName());
                PrestigeTop.getInstance().getUserData().getFileConfiguration().set("Players." + e.getPlayer().getUniqueId() + ".Prestige", pr.getPrestige());
                PrestigeTop.getInstance().getUserData().saveFileConfiguration();
            }
        } else {
            // Players who are already stored are only cached; for example, a stored player at
            // prestige 5 gets map value 5 and nothing is written to the file.
            PrestigeTop.getInstance().playerPrestigeMap.put(e.getPlayer().getUniqueId(), pr == null ? 0 : pr.getPrestige());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // The prestige is read again at quit, so the value written includes any changes made
        // during the session.
        Prestige pr = PrestigeManager.getCurrentPrestige(e.getPlayer());

        if (pr == null) {
            // No prestige
            PrestigeTop.getInstance().getUserData().getFileConfiguration().set("Players." + e.getPlayer().getUniqueId() + ".Name", e.getPlayer().getName());
            PrestigeTop.getInstance().getUserData().getFileConfiguration().set("Players." + e.getPlayer().getUniqueId() + ".Prestige", 0);
            PrestigeTop.getInstance().getUserData().saveFileConfiguration();
        } else {
            //Has prestige
            if (PrestigeTop.getInstance().playerPrestigeMap.containsKey(e.getPlayer().getUniqueId())) {
                System.out.println("Updating user " + e.getPlayer().getName() + " in the data.yml");
                PrestigeTop.getInstance().getUserData().getFileConfiguration().set("Players." + e.getPlayer().getUniqueId() + ".Prestige", pr.getPrestige());
                PrestigeTop.getInstance().getUserData().saveFileConfiguration();

                // The entry is dropped only after its value has been saved to the file.
                PrestigeTop.getInstance().playerPrestigeMap.remove(e.getPlayer().getUniqueId());
            }
        }
    }
}
