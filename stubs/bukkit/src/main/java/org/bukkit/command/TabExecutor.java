// Stand-in for org.bukkit.command.TabExecutor.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
