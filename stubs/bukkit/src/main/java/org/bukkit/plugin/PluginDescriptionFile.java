// Stand-in for org.bukkit.plugin.PluginDescriptionFile: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> softDepend = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> map = new Yaml().load(stream);
        // A missing name, version or main becomes the text "null" here, whereas Bukkit rejects the
        // file; depend and aliases go unread.
        name = String.valueOf(map.get("name"));
        version = String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
        if (map.get("softdepend") instanceof List) {
            ((List<?>) map.get("softdepend")).forEach(plugin -> softDepend.add(String.valueOf(plugin)));
        }
        if (map.get("commands") instanceof Map) {
            ((Map<?, ?>) map.get("commands")).keySet().forEach(command -> commands.add(String.valueOf(command)));
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public List<String> getCommands() {
        return commands;
    }
}
