// Stand-in for the EZPrestige plug-in: its /prestige command raises the sender's prestige by one.
package me.clip.ezprestige;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class EZPrestige extends JavaPlugin implements CommandExecutor {
    @Override
    public void onEnable() {
        PrestigeManager.PRESTIGES.clear();
        getCommand("prestige").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can prestige.");
            return true;
        }
        int prestige = PrestigeManager.PRESTIGES.merge(player.getUniqueId(), 1, Integer::sum);
        player.sendMessage("You are now prestige " + prestige + ".");
        return true;
    }
}
