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

/**
 * Executor and tab completer for /ptop. It shows the leaderboard, help and reload.
 */
public class Commands implements TabExecutor {
    private PrestigeTop plugin;

    public Commands(PrestigeTop pluginIni) {
        this.plugin = pluginIni;

        plugin.getCommand("ptop").setExecutor(this);
        plugin.getCommand("ptop").setTabCompleter(this);
    }

    /**
     * These values are read once, when the object is built. A later reloadConfig() does not change
     * them.
     */
    private String header = PrestigeTop.getInstance().getConfig().getString("Leaderboard.Header"),
            format = PrestigeTop.getInstance().getConfig().getString("Leaderboard.Format"),
            footer = PrestigeTop.getInstance().getConfig().getString("Leaderboard.Footer"),
            hover = PrestigeTop.getInstance().getConfig().getString("Hover");

    /**
     * Each listed string is removed from the row format, but only for unfilled leaderboard slots.
     */
    List<String> ignoredChars = PrestigeTop.getInstance().getConfig().getStringList("IgnoredChars");

    private enum MainCommands {
        /**
         * cmdName holds comma-separated aliases, and perm is the permission node required to run
         * the command.
         */
        RELOAD("reload,rl,rel", "ptop.reload");

        private String cmdName;
        private String perm;

        MainCommands(String name, String perm) {
            this.cmdName = name;
            this.perm = perm;
        }

        /**
         * Returns the command whose alias equals firstArg, ignoring case. It returns null when the
         * label is not "ptop" or nothing matches.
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
         * Drops args[0] only when it equals the whole cmdName string, ignoring case, and appends
         * it to name. Otherwise args come back unchanged.
         */
        public String[] trim(String[] args, StringBuffer name) {
            if (args.length == 0) {
                return args;
            }
            if (!args[0].equalsIgnoreCase(this.cmdName)) {
                return args;
            }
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
        // With no arguments, /ptop shows the leaderboard. The match below then gets "" and returns
        // null.
        if ((command.getName().equalsIgnoreCase("ptop") && args.length == 0)) {
            sendTop10(sender);
        } else if (args[0].equalsIgnoreCase("help")){
            cmdHelp(sender);
            return true;
        } else if (args.length == 1) {
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                Methods.sendMessage(true, true, sender, "Player does not exist!");
                return true;
            }
            return true;
        }

        MainCommands cmd;
        // Subcommands are matched only when at least two arguments are given. Otherwise "" is
        // passed and nothing matches.
        cmd = MainCommands.match(label, (args.length >= 2 ? args[0] : ""));

        if (cmd == null) {
            return true;
        }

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
        for (String line : Messages.messages.getHelpMessage()) {
            sender.sendMessage(line);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggestions are offered only for the first argument.
        if (command.getName().equalsIgnoreCase("ptop") && args.length == 1) {
            return StringUtil.copyPartialMatches(args[0], Arrays.asList("Help", "Reload"), new ArrayList<>());
        }
        return null;
    }

    /**
     * Sends the header, then rows for ranks 1 up to Leaderboard.Showamount, then the footer. A
     * Showamount of 0 or less sends no rows.
     */
    private void sendTop10(CommandSender sender) {
        sender.sendMessage(Methods.color(header));

        for (int i = 1; i <= plugin.getConfig().getInt("Leaderboard.Showamount"); i++) {
            String name = Methods.getTopPrestigeByPlayer(i);
            int prestige = Methods.getTopPrestigeInt(i);

            //Empty space
            if (name.equals("Empty")) {
                // Strip the ignored characters from the format for empty slots only.
                String emptyFormat = format;
                // Strings are stripped from a copy, so format stays intact for later rows. For
                // example, "#%rank% %player% - %prestige%" with IgnoredChars ["-"] gives "#3 Empty
                // ".
                for (String s : ignoredChars) {
                    if (emptyFormat.contains(s)) {
                        emptyFormat = emptyFormat.replace(s, "");
                    }
                }

                sender.sendMessage(Methods.color(emptyFormat)
                        .replace("%rank%", String.valueOf(i))
                        .replace("%player%", name)
                        .replace("%prestige%", ""));
            } else {
                // Filled rows go only to players, as hover text. A console sender sees the header,
                // unfilled slots and the footer.
                if (sender instanceof Player) {
                    Player p = (Player) sender;
                    Methods.hover(p, Methods.color(format).replace("%rank%", String.valueOf(i)).replace("%player%", name).replace("%prestige%", String.valueOf(prestige)), "", hover.replace("%name%", name).replace("%prestige%", String.valueOf(prestige)));
                }
            }

        }


        sender.sendMessage(Methods.color(footer));
    }

    private boolean checkCommandaPermissions(CommandSender sender, String[] args, MainCommands cmd) {
        boolean pass = false;

        // An empty permission string means anyone may run the command.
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
        // Reloads both config.yml and data.yml from disk.
        plugin.reloadConfig();
        plugin.getUserData().reloadConfig();

        sender.sendMessage("hi");
        Methods.sendMessage(false, true, sender, Messages.messages.getReloadMessage());

    }
}
