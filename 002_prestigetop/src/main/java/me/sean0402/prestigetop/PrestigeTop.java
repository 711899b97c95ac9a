package me.sean0402.prestigetop;

import java.util.HashMap;
import java.util.UUID;

import me.sean0402.prestigetop.Commands.Commands;
import me.sean0402.prestigetop.Configuration.Messages;
import me.sean0402.prestigetop.Configuration.UserData;
import me.sean0402.prestigetop.Events.PlayerRegister;
import me.sean0402.prestigetop.Utils.ConfigUpdater;
import me.sean0402.prestigetop.Utils.Methods;
import me.sean0402.prestigetop.Utils.VersionChecker;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. It holds the static instance and an in-memory map of prestige values for
 * online players, keyed by UUID.
 */
public class PrestigeTop extends JavaPlugin {
    private static PrestigeTop instance;
    public HashMap<UUID, Integer> playerPrestigeMap = new HashMap<>();

    private UserData userData;

    @Override
    public void onEnable() {
        long startTime = System.currentTimeMillis();
        // This must be set before new Commands(this), because the field initializers in Commands
        // read getInstance().getConfig().
        instance = this;
        new Commands(this);

        // This disables the plugin when EZPrestige is missing or not enabled.
        loadDependency();
        loadFiles();
        ConfigUpdater.setupFromConfig();
        // This publishes Messages.messages, which the command handlers read when they run.
        initUtils();

        Bukkit.getPluginManager().registerEvents(new PlayerRegister(), this);

        new VersionChecker(this).checkForUpdate();
        Methods.sendConsoleMessage(String.format("&8[&aPrestigeTOP&8] was enabled in %.2fs", ((double) (System.currentTimeMillis() - startTime) / 1000)));
    }

    private void loadDependency() {
        Plugin ezPrestige = Bukkit.getPluginManager().getPlugin("EZPrestige");
        if (ezPrestige == null || !ezPrestige.isEnabled()) {
            Methods.sendConsoleMessage("&8[&cPrestigeTOP&8] &4You need to install EzPrestige for this plugin to function!");
            this.setEnabled(false);
        } else {
            Methods.sendConsoleMessage("&8[&cPrestigeTOP&8] &fFound &cEzPrestige! &fHooking into it now!");
        }
    }

    @Override
    public void onDisable() {
        // Clears the static references so the old instance is not reachable after disable.
        playerPrestigeMap = null;
        instance = null;
    }

    public static PrestigeTop getInstance() {
        return instance;
    }

    public UserData getUserData() {
        return userData;
    }

    private void initUtils() {
        new Messages();
    }

    private void loadFiles() {
        // Writes the bundled config.yml only when none exists yet. It never overwrites an existing
        // file.
        saveDefaultConfig();

        userData = new UserData();
    }

}
