package me.sean0402.prestigetop.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.sean0402.prestigetop.PrestigeTop;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Methods {

    public static String prefix = "&8[&bPrestigeTop&8] ";
    private static final int CENTER_PX = 154;


    /**
     * The action bar gets the raw message, without the prefix and without colour translation.
     */
    public static void sendMessage(boolean usePrefix, boolean useActionBar, CommandSender sender, String message) {
        if (usePrefix)
            sender.sendMessage(color(prefix + message));
        if (!usePrefix)
            sender.sendMessage(color(message));
        if (sender instanceof Player && useActionBar)
            ActionBar.sendActionbar(((Player)sender), message);
    }

    public static void sendConsoleMessage(String... messages) {
        for (String s : messages)
            Bukkit.getConsoleSender().sendMessage(color(s));
    }

    public static String color(String message) {

        // Null passes through as null instead of throwing.
        return message != null ? ChatColor.translateAlternateColorCodes('&', message) : null;
    }

    public static List<String> colorMessage(List<String> message) {

        // An empty list is returned as the same instance, not a copy.
        return message.isEmpty() ? message : message.stream().map(Methods::color).collect(Collectors.toList());
    }

    public static void sendDebug(String message) {

        boolean isDebug = PrestigeTop.getInstance().getConfig().getBoolean("Debug");
        if (isDebug) {
            sendConsoleMessage("[DEBUG] " + message);
        }
    }

    /**
     * SUGGEST_COMMAND only puts the click text in the chat box. hoverRunCmd runs it instead.
     */
    public static void hover(Player p, String chat, String click, String hover) {

        p.spigot().sendMessage(new ComponentBuilder(color(chat)).event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(color(hover)).create())).event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, click)).create());
    }

    public static void hoverRunCmd(Player p, String chat, String click, String hover) {

        p.spigot().sendMessage(new ComponentBuilder(color(chat)).event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(color(hover)).create())).event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, click)).create());
    }

    // Parses an int, returning -1 if the text is not a number
    public static int parseIntSilent(String in) {
        try {
            // Null input also throws NumberFormatException, so it yields -1 as well. A literal
            // "-1" can't be told apart from a failure.
            return Integer.parseInt(in);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    // Gets Top Prestige value by Number
    public static int getTopPrestigeInt(int number) {

        ArrayList<String> ignore = new ArrayList<>();
        String maxPlayer = null;

        for (int x = 1; x <= number; x++) {
            int maxPrestige = -1;
            maxPlayer = null;

            for (String uuid : PrestigeTop.getInstance().getUserData().getFileConfiguration().getConfigurationSection("Players").getKeys(false)) {
                int time = PrestigeTop.getInstance().getUserData().getFileConfiguration().getInt("Players." + uuid + ".Prestige");

                // The strict comparison means ties go to the key seen first. Prestige below 0 is
                // never chosen.
                if (time > maxPrestige && !ignore.contains(uuid)) {
                    maxPlayer = uuid;
                    maxPrestige = time;
                }
            }
            // When no player remains, null is added and the lookup below falls back to -1. The
            // same happens when number is 0 or less.
            ignore.add(maxPlayer);
        }
        return PrestigeTop.getInstance().getUserData().getFileConfiguration().getInt("Players." + maxPlayer + ".Prestige", -1);
    }

    // Gets Top Prestige Name by Number
    public static String getTopPrestigeByPlayer(int number) {
        ArrayList<String> ignoreList = new ArrayList<>();
        String maxPlayer = null;

        for (int x = 1; x <= number; x++) {
            int maxPrestige = -1;
            maxPlayer = null;

            for (String uuid : PrestigeTop.getInstance().getUserData().getFileConfiguration().getConfigurationSection("Players").getKeys(false)) {
                int prestige = PrestigeTop.getInstance().getUserData().getFileConfiguration().getInt("Players." + uuid + ".Prestige");

                if (prestige > maxPrestige && !ignoreList.contains(uuid)) {
                    maxPlayer = uuid;
                    maxPrestige = prestige;
                }
            }
            ignoreList.add(maxPlayer);
        }
        // This uses the same ranking as getTopPrestigeInt, but returns "Empty" when the rank has
        // no player.
        return PrestigeTop.getInstance().getUserData().getFileConfiguration().getString("Players." + maxPlayer + ".Name", "Empty");
    }

}
