/*
 * Plugin entry point that wires everything together on enable. It stores the static instance,
 * stops early if EZPrestige is absent or disabled, then writes the default config and loads the
 * user data. After that it runs the config updater, creates the Messages singleton, registers the
 * PlayerRegister listener, starts the version check and registers /ptop. The order matters:
 * Messages and Commands read getInstance().getConfig() while they are being built, and Commands'
 * handlers use Messages.messages and the user data. On disable the static instance and prestige
 * map are cleared.
 */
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

public class PrestigeTop extends JavaPlugin {
    private static PrestigeTop instance;

    public HashMap<UUID, Integer> playerPrestigeMap = new HashMap<>();
    private UserData userData;

    @Override
    public void onEnable() {
        // Plugin startup logic
        long startTime = System.currentTimeMillis();

        instance = this;

        loadDependency();
        // loadDependency disables the plugin when EZPrestige is missing or disabled, which clears the instance.
        if (!isEnabled()) return;
        loadFiles();

        ConfigUpdater.setupFromConfig();
        initUtils();

        Bukkit.getPluginManager().registerEvents(new PlayerRegister(), this);
        new VersionChecker(this).checkForUpdate();
        new Commands(this);

        // Elapsed milliseconds become seconds with two decimals; for example, 1234 ms prints
        // "1.23s".
        Methods.sendConsoleMessage(String.format("&8[&aPrestigeTOP&8] was enabled in %.2fs", (System.currentTimeMillis() - startTime) / 1000.0));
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
        // Plugin shutdown logic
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

    /**
     * Private void for loading files
     */
    private void loadFiles() {
        // Writes the bundled config.yml only when no config file exists yet, so user edits survive
        // a restart.
        saveDefaultConfig();
        userData = new UserData();
    }
}
