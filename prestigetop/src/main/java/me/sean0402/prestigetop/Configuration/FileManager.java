/*
 * Keeps one YAML file from the plugin's data folder loaded as a Bukkit configuration and writes it
 * back when asked. The constructor first copies the bundled resource with the same name if the
 * file does not exist, then loads it. Callers change the object returned by getFileConfiguration
 * in memory and must call saveFileConfiguration to store those changes.
 */
package me.sean0402.prestigetop.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import me.sean0402.prestigetop.PrestigeTop;
import me.sean0402.prestigetop.Utils.Methods;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager {

    private String fileName;
    private FileConfiguration fileConfiguration = null;
    private File file = null;

    public FileManager(String fileName) {
        this.fileName = fileName;
        this.saveDefaultConfig();
        this.reloadConfig();
    }

    private void saveDefaultConfig() {
        if (file == null) {
            // The path is resolved against the plugin's data folder, and fileName is also used as
            // the resource path inside the plugin jar.
            file = new File(PrestigeTop.getInstance().getDataFolder(), fileName);
        }

        if (!file.exists()) {
            // Passing false stops saveResource from overwriting a file that is already there.
            PrestigeTop.getInstance().saveResource(this.fileName, false);
            Methods.sendConsoleMessage("&4&l(!) &fUnable to find &c" + fileName + "&f. Generating one now!");
        }
    }

    public void reloadConfig() {
        if (file == null) {
            file = new File(PrestigeTop.getInstance().getDataFolder(), fileName);
        }
        // This replaces the in-memory configuration, so any set calls that were not saved are
        // lost.
        this.fileConfiguration = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getFileConfiguration() {
        if (fileConfiguration == null) {
            this.reloadConfig();
        }
        return fileConfiguration;
    }

    public void saveFileConfiguration() {
        // Nothing is written until a configuration has been loaded.
        if (fileConfiguration == null || file == null) {
            return;
        } else {
            try {
                getFileConfiguration().save(file);
            } catch (IOException e) {
                PrestigeTop.getInstance().getLogger().log(Level.SEVERE, "Could not save config to " + file);
            }
        }
    }


}
