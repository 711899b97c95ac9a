/*
 * Static helpers shared across the plugin. They cover '&' colour translation, prefixed chat and
 * action-bar messages, clickable hover components, console and permission checks, and the
 * leaderboard queries. The queries read the "Players" section of the user data file through
 * PrestigeTop.getInstance(), so they need an enabled plugin with loaded user data. Both ranking
 * methods repeat a selection pass rank-number times, and sendTop10 pairs their name and prestige
 * results by rank.
 */
package me.sean0402.prestigetop.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.sean0402.prestigetop.Configuration.Messages;
import me.sean0402.prestigetop.PrestigeTop;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Methods {

    /**
     * Prepended before colour translation when sendMessage is asked for a prefix.
     */
    public static String prefix = "&8[&bPrestigeTop&8] &r";
    private static final int CENTER_PX = 154;

    /**
     * Chat gets the translated text with or without the prefix. The action bar gets the raw
     * message without the prefix, and only when the sender is a player.
     */
    public static void sendMessage(boolean usePrefix, boolean useActionBar, CommandSender sender, String message) {
        if (usePrefix) sender.sendMessage(color(prefix + message));
        if (!usePrefix) sender.sendMessage(color(message));
        if (sender instanceof Player && useActionBar) {
            ActionBar.sendActionbar((Player) sender, message);
        }
    }

    public static void sendConsoleMessage(String... messages) {
        for (String s : messages) {
            Bukkit.getConsoleSender().sendMessage(color(s));
        }
    }

    public static String color(String message) {
        // Translates '&' codes, so "&aHi" becomes green "Hi". A null message stays null instead of
        // throwing.
        return message != null ? ChatColor.translateAlternateColorCodes('&', message) : null;
    }

    public static List<String> colorMessage(List<String> message) {
        return message.isEmpty() ? (message) : message.stream().map(Methods::color).collect(Collectors.toList());
    }

    public static void sendDebug(String message) {
        boolean isDebug = PrestigeTop.getInstance().getConfig().getBoolean("Debug");
        if (isDebug) {
            sendConsoleMessage("[DEBUG] " + message);
        }
    }

    /**
     * SUGGEST_COMMAND puts the click text into the player's chat box. hoverRunCmd below differs
     * only in running it at once.
     */
    public static void hover(Player p, String chat, String click, String hover) {
        p.spigot().sendMessage(new ComponentBuilder(Methods.color(chat))
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Methods.color(hover)).create()))
                .event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, click))
                .create());
    }

    public static void hoverRunCmd(Player p, String chat, String click, String hover) {
        p.spigot().sendMessage(new ComponentBuilder(Methods.color(chat))
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Methods.color(hover)).create()))
                .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, click))
                .create());
    }

    // Parses an int, returning -1 if the text is not a number
    public static int parseIntSilent(String in) {
        try {
            return Integer.parseInt(in);
        } catch (NumberFormatException ex) {
            // Null input also throws NumberFormatException, so it yields -1 as well.
        }
        return -1;
    }

    // Gets Top Prestige value by Number
    /**
     * Gets the prestige of the player at the given leaderboard rank
     *
     * @param number
     * @return prestige, or -1 if there is no player at that rank
     */
    public static int getTopPrestigeInt(int number) {
        // Each pass picks the highest prestige not yet picked. The strict > keeps the first key
        // seen on ties, and a prestige must be 0 or more to win. For example, with A=5, B=9 and
        // C=5 and number 2, pass one picks B and pass two picks A. If number exceeds the player
        // count, the last pass finds nobody, and the lookup below falls back to -1.
        ArrayList<String> ignore = new ArrayList<>();
        String maxPlayer = null;
        for (int x = 1; x <= number; x++) {
            int maxPrestige = -1;
            maxPlayer = null;
            for (String uuid : PrestigeTop.getInstance().getUserData().getFileConfiguration().getConfigurationSection("Players").getKeys(false)) {
                int prestige = PrestigeTop.getInstance().getUserData().getFileConfiguration().getInt("Players." + uuid + ".Prestige");
                if (prestige > maxPrestige && !ignore.contains(uuid)) {
                    maxPlayer = uuid;
                    maxPrestige = prestige;
                }
            }
            ignore.add(maxPlayer);
        }
        return PrestigeTop.getInstance().getUserData().getFileConfiguration().getInt("Players." + maxPlayer + ".Prestige", -1); //default prestige is -1
    }

    // Gets Top Prestige Name by Number
    public static String getTopPrestigeByPlayer(int number) {
        // Uses the same selection as getTopPrestigeInt, so for a given rank both methods pick the
        // same player. sendTop10 treats the fallback "Empty" as a vacant rank.
        ArrayList<String> ignoreList = new ArrayList<>();

        String maxPlayer = null;
        for (int x = 1; x <= number; x++) {
            int maxPrestige = -1;
            maxPlayer = null;
            for (String uuid : PrestigeTop.getInstance().getUserData().getFileConfiguration().getConfigurationSection("Players").getKeys(false)) {
                int prestige = PrestigeTop.getInstance().getUserData().getFileConfiguration().getInt("Players." + uuid + ".Prestige");

                //checks if the player prestige is greater than max && the ignore list doesn't contain the player uuid
                if (prestige > maxPrestige && !ignoreList.contains(uuid)) {
                    maxPlayer = uuid;
                    maxPrestige = prestige;
                }
            }
            ignoreList.add(maxPlayer);
        }
        return PrestigeTop.getInstance().getUserData().getFileConfiguration().getString("Players." + maxPlayer + ".Name", "Empty"); //default name is "Empty"
    }

    public static boolean isPlayer(CommandSender sender) {
        return sender instanceof Player;
    }

    /**
     * Only notifies console senders. It does not stop the caller.
     */
    public static void checkConsole(CommandSender sender) {
        if (!isPlayer(sender)) {
            sender.sendMessage(Methods.color("&cConsole cannot use this command1"));
        }
    }

    public static boolean checkPerm(CommandSender sender, String perm) {
        // Console and other non-player senders always pass. A player without the node gets the
        // no-permission message with %permission% filled in.
        if (isPlayer(sender) && !sender.hasPermission(perm)) {
            sender.sendMessage(Messages.messages.getNoPermMessage().replace("%permission%", perm));
            return false;
        }
        return true;
    }
}
