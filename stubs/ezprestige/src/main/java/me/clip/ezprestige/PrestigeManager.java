// Stand-in for EZPrestige's PrestigeManager: the prestige of each player, kept in memory.
package me.clip.ezprestige;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.ezprestige.objects.Prestige;

import org.bukkit.entity.Player;

public class PrestigeManager {
    static final Map<UUID, Integer> PRESTIGES = new ConcurrentHashMap<>();

    /** The player's prestige, or null while the player has none. */
    public static Prestige getCurrentPrestige(Player player) {
        Integer prestige = PRESTIGES.get(player.getUniqueId());
        return prestige == null ? null : new Prestige(prestige);
    }
}
