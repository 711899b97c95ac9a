// Stand-in for org.bukkit.command.PluginCommand: a command of a plug-in's plugin.yml, run by its executor.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the command, unless the owning plug-in is disabled or set no executor. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled() || executor == null) {
            sender.sendMessage("Cannot execute command '" + label + "': its plug-in is disabled or has no executor");
            return false;
        }
        return executor.onCommand(sender, this, label, args);
    }

    /** The completer's answer, or null (a server then offers player names). */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return owner.isEnabled() && completer != null ? completer.onTabComplete(sender, this, alias, args) : null;
    }
}
