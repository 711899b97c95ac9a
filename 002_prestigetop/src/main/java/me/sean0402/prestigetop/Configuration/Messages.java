package me.sean0402.prestigetop.Configuration;

import java.util.List;

import me.sean0402.prestigetop.PrestigeTop;
import me.sean0402.prestigetop.Utils.Methods;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Builds colored messages from config.yml. The constructor stores itself in the static messages
 * field, which command handlers read.
 */
public class Messages {

    public static Messages messages;

    private FileConfiguration fileConfiguration;

    public Messages() {
        messages = this;
        // Holds the configuration object that is current at construction and reads it on every
        // getter call.
        fileConfiguration = PrestigeTop.getInstance().getConfig();
    }

    public static Messages getMessages() {
        return messages;
    }

    public String getNoPermMessage() {
        return Methods.color(fileConfiguration.getString("Messages.NoPerm"));
    }

    public String getReloadMessage() {
        return Methods.color(fileConfiguration.getString("Messages.Reload"));
    }

    public List<String> getHelpMessage() {
        return Methods.colorMessage(fileConfiguration.getStringList("Messages.Help"));
    }
}
