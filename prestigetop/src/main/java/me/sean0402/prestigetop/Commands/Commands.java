/*
 * Handles the /ptop command and its tab completion. With no arguments it prints a leaderboard
 * ranked from the user data file, "help" lists the help lines, "reload" reloads both config files,
 * and one other argument shows that online player's stored prestige. After that branch chain, the
 * first argument is also matched against the MainCommands enum, which has its own permission
 * check. The constructor registers this object as executor and tab completer. The field
 * initializers read PrestigeTop.getInstance(), and the handlers read Messages.messages, so both
 * must exist before construction.
 */
package me.sean0402.prestigetop.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.sean0402.prestigetop.Configuration.Messages;
import me.sean0402.prestigetop.PrestigeTop;
import me.sean0402.prestigetop.Utils.Methods;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class Commands implements TabExecutor {
    private PrestigeTop plugin;

    /**
     * Both handlers are bound to the "ptop" command, so getCommand returns non-null only if the
     * plugin description declares that command.
     */
    public Commands(PrestigeTop pluginIni) {
        this.plugin = pluginIni;
        pluginIni.getCommand("ptop").setExecutor(this);
        pluginIni.getCommand("ptop").setTabCompleter(this);
    }

    /**
     * These values are read from the main config once, when this object is built. Reloading the
     * config later does not reassign them, so leaderboard text keeps the values from construction
     * time.
     */
    private String header = PrestigeTop.getInstance().getConfig().getString("Leaderboard.Header");
    private String format = PrestigeTop.getInstance().getConfig().getString("Leaderboard.Format");
    private String footer = PrestigeTop.getInstance().getConfig().getString("Leaderboard.Footer");
    private String hover = PrestigeTop.getInstance().getConfig().getString("Hover");
    /**
     * Substrings removed from the format line when a rank has no player, so separators around the
     * hidden prestige disappear.
     */
    List<String> ignoredChars = PrestigeTop.getInstance().getConfig().getStringList("IgnoredChars");

    /**
     * Each constant holds a comma-separated alias list and the permission node that
     * checkCommandaPermissions tests.
     */
    private enum MainCommands {
        RELOAD("reload,rl,rel", "ptop.reload");

        private String cmdName;
        private String perm;

        MainCommands(String name, String perm) {
            this.cmdName = name;
            this.perm = perm;
        }

        /**
         * A match needs the label to be "ptop" and firstArg to equal one alias, ignoring case. For
         * example, "/ptop RL" returns RELOAD, while any other label returns null without checking
         * aliases.
         */
        public static MainCommands match(String label, String firstArg) {
            boolean arg = false;

            if (label.equalsIgnoreCase("ptop")) {
                arg = true;
            }

            for (MainCommands cmd : values()) {
                if (arg) {
                    for (String item : cmd.cmdName.split(",")) {
                        if (firstArg.equalsIgnoreCase(item)) {
                            return cmd;
                        }
                    }
                }
            }

            return null;
        }

        /**
         * The first argument is compared with the whole cmdName string, not with each alias. For
         * RELOAD, an input of "rl" does not equal "reload,rl,rel", so args come back unchanged and
         * name is not appended.
         */
        public String[] trim(String[] args, StringBuffer name) {
            if (args.length == 0) {
                return args;
            }
            if (!args[0].equalsIgnoreCase(this.cmdName)) {
                return args;
            }
            // Drops the first element, so ["a","b"] becomes ["b"]. The consumed word is appended
            // to name after a space.
            String[] newArgs = new String[args.length - 1];
            System.arraycopy(args, 1, newArgs, 0, newArgs.length);
            if (name != null) {
                name.append(" " + args[0]);
            }
            return newArgs;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // An empty argument list shows the leaderboard. The help and reload branches are tested
        // before the single-player lookup, so a player named "help" or "reload" cannot be looked
        // up.
        if (command.getName().equalsIgnoreCase("ptop") && args.length == 0) {
            sendTop10(sender);
        } else if (args[0].equalsIgnoreCase("help")) {
            if (!Methods.checkPerm(sender, "ptop.help")) return true;
            cmdHelp(sender);
        } else if (args[0].equalsIgnoreCase("reload")) {
            if (!Methods.checkPerm(sender, "ptop.reload")) return true;
            cmdReload(sender);
            // Handled here, so the MainCommands match below does not reload a second time.
            return true;
        } else if (args.length == 1 && MainCommands.match(label, args[0]) == null) {
            // This call only tells a console sender it cannot use the lookup. The instanceof test
            // below is what stops the lookup.
            Methods.checkConsole(sender);
            if (sender instanceof Player) {
                if (Methods.checkPerm(sender, "ptop.others")) {
                    Player p = (Player) sender;
                    // Resolves the name only among players who are online, so an offline player
                    // who is in the user data still gets the "does not exist" reply.
                    Player target = Bukkit.getPlayer(args[0]);
                    if (target == null) {
                        Methods.sendMessage(true, true, sender, "Player does not exist!");
                        return true;
                    }
                    sendInfo(p, target);
                }
            }
        }

        MainCommands cmd;
        // Subcommands are matched on the first argument. With no arguments "" is passed and nothing
        // matches.
        cmd = MainCommands.match(label, (args.length >= 1 ? args[0] : ""));

        if (cmd == null) {
            return true;
        }

        // Starts from the label used and may gain the trimmed subcommand word. It is not read
        // after trim.
        StringBuffer cmdName = new StringBuffer(label);
        args = cmd.trim(args, cmdName);

        if (!checkCommandaPermissions(sender, args, cmd)) {
            return true;
        }

        switch (cmd) {
            case RELOAD:
                cmdReload(sender);
                break;
        }

        return true;
    }

    private void cmdHelp(CommandSender sender) {
        for (String s : Messages.messages.getHelpMessage()) {
            // %amount% is filled from Leaderboard.Showamount at call time, so it follows a
            // reloaded config.
            sender.sendMessage(s.replace("%amount%", String.valueOf(plugin.getConfig().getInt("Leaderboard.Showamount"))));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("ptop") && args.length == 1) {
            // Case-insensitive prefix filter over the two subcommands; for example, "re" yields
            // ["Reload"]. Returning null at other positions leaves completion to Bukkit's default.
            return StringUtil.copyPartialMatches(args[0], Arrays.asList("Help", "Reload"), new ArrayList<>());
        }
        return null;
    }

    /**
     * Ranks run from 1 to Leaderboard.Showamount. For rank i, each Methods lookup makes i passes
     * over all stored players, so Showamount 10 costs 55 passes per lookup.
     */
    private void sendTop10(CommandSender sender) {
        sender.sendMessage(Methods.color(header));
        for (int i = 1; i <= plugin.getConfig().getInt("Leaderboard.Showamount"); i++) {
            String name = Methods.getTopPrestigeByPlayer(i);
            int prestige = Methods.getTopPrestigeInt(i);

            //Checks if the name is equals to empty; if so, it will hide the prestige and name places in leaderboard
            //Also removes any chars added to this part
            //Hover is also removed here
            if (name.equals("Empty")) {
                // Works on a copy so the cached format stays intact. For example, IgnoredChars ["-
                // "] turns "%player% - %prestige%" into "%player% %prestige%", which then shows
                // "Empty" and a blank prestige.
                String emptyFormat = format;
                for (String s : ignoredChars) {
                    if (emptyFormat.contains(s)) {
                        emptyFormat = emptyFormat.replace(s, "");
                    }
                }
                sender.sendMessage(Methods.color(emptyFormat)
                        .replace("%rank%", String.valueOf(i))
                        .replace("%player%", name)
                        .replace("%prestige%", "")
                );
            } else {
                // Filled ranks go only to players, as hover components. Console senders see the
                // header, the empty ranks and the footer.
                if (sender instanceof Player) {
                    Player p = (Player) sender;

                    // The click text is empty, so clicking suggests nothing. The hover text takes
                    // the player's name and prestige.
                    Methods.hover(p, Methods.color(format)
                            .replace("%rank%", String.valueOf(i))
                            .replace("%player%", name)
                            .replace("%prestige%", String.valueOf(prestige))
                            ,""
                            ,hover
                                    .replace("%name%", name)
                                    .replace("%prestige%", String.valueOf(prestige))
                    );
                }
            }
        }
        sender.sendMessage(Methods.color(footer));
    }

    private boolean checkCommandaPermissions(CommandSender sender, String[] args, MainCommands cmd) {
        boolean pass = false;

        // An empty node lets everyone through. The denial message here does not fill %permission%,
        // unlike Methods.checkPerm.
        if (cmd.perm.isEmpty()) {
            pass = true;
        } else if (sender.hasPermission(cmd.perm)) {
            pass = true;
        }

        if (!pass) {
            Methods.sendMessage(false, true, sender, Messages.messages.getNoPermMessage());
        }
        return pass;
    }

    private void cmdReload(CommandSender sender) {
        // Reloads the main config first, then the user data file, and only then confirms to the
        // sender.
        plugin.reloadConfig();
        plugin.getUserData().reloadConfig();
        Methods.sendMessage(false, true, sender, Messages.messages.getReloadMessage());
    }

    private void sendInfo(Player viewer, Player target) {
        // Players are keyed by UUID under "Players". A player with no entry gets a fixed reply,
        // and the prestige lookup is skipped.
        if (!plugin.getUserData().getFileConfiguration().contains("Players." + target.getUniqueId().toString())) {
            viewer.sendMessage("Sorry that player does not exist in our database.");
            return;
        }
        int prestige = plugin.getUserData().getFileConfiguration().getInt("Players." + target.getUniqueId().toString() + ".Prestige");

        for (String s : Messages.messages.getOtherPrestigeInfo()) {
            viewer.sendMessage(s.replace("%name%", target.getName()).replace("%prestige%", String.valueOf(prestige)));
        }
    }
}
