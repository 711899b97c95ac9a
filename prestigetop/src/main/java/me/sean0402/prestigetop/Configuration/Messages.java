/*
 * Serves colour-translated chat text from the "Messages" section of the plugin's main config:
 * single strings for no-permission and reload replies, and lists for help and other-player info.
 * The constructor stores itself in the static messages field that Commands and Methods.checkPerm
 * read. It also keeps the config object returned at that moment, so it must be built after
 * PrestigeTop's instance is set.
 */
package me.sean0402.prestigetop.Configuration;

import java.util.List;

import me.sean0402.prestigetop.PrestigeTop;
import me.sean0402.prestigetop.Utils.Methods;

import org.bukkit.configuration.file.FileConfiguration;

public class Messages {
    public static Messages messages;

    private FileConfiguration fileConfiguration;

    public Messages() {
        messages = this;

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

    /**
     * Returns an empty list unchanged; otherwise each line is colour-translated into a new list.
     */
    public List<String> getHelpMessage() {
        return Methods.colorMessage(fileConfiguration.getStringList("Messages.Help"));
    }

    public List<String> getOtherPrestigeInfo() {
        return Methods.colorMessage(fileConfiguration.getStringList("Messages.Other"));
    }

}
