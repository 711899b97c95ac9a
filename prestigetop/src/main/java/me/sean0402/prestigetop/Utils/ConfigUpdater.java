/*
 * Replaces an outdated configuration. When the parsed Version entry differs from the expected
 * number, config.yml is moved to config.yml.bak, the bundled default is written and reloaded, and
 * the admin is warned to copy their settings across.
 */
package me.sean0402.prestigetop.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import me.sean0402.prestigetop.PrestigeTop;

public class ConfigUpdater {
    private static final int CONFIGRUATION_VERSION = 1;

    public static void setupFromConfig() {
        // The Version string goes through parseIntSilent and is compared to 1; any other result
        // starts the backup and regeneration.
        if (Methods.parseIntSilent(PrestigeTop.getInstance().getConfig().getString("Version")) != CONFIGRUATION_VERSION) {
            // Configuration file version mismatch. Backup old config then generate new
            File configFile = new File(PrestigeTop.getInstance().getDataFolder().getAbsoluteFile(), "config.yml");
            File configFileBak = new File(PrestigeTop.getInstance().getDataFolder().getAbsoluteFile(), "config.yml.bak");
            try {
                // REPLACE_EXISTING overwrites a backup from an earlier update. The move must come
                // first, because saveDefaultConfig only writes the bundled file when config.yml is
                // absent.
                Files.move(configFile.toPath(), configFileBak.toPath(), StandardCopyOption.REPLACE_EXISTING);
                PrestigeTop.getInstance().saveDefaultConfig();
                // Without the reload, getConfig would keep serving the old in-memory values.
                PrestigeTop.getInstance().reloadConfig();
            } catch (IOException ex) {
                PrestigeTop.getInstance().getLogger().severe("An error occured backing up the configuration for an update");
                ex.printStackTrace();
            }
            PrestigeTop.getInstance().getLogger().warning("Your configuration file was outdated. The old configuration was moved to config.yml.bak and a new one has been generated. Please move your old settings over.");
        }
    }
}
