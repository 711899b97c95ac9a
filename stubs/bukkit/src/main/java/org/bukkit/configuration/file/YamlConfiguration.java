// Stand-in for org.bukkit.configuration.file.YamlConfiguration: loads a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** The file's values; a missing or unreadable file gives an empty configuration, as a server does. */
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            Map<String, Object> map = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
        } catch (IOException | YAMLException | ClassCastException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }
}
