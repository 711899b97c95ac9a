// Stand-in for the game server (org.bukkit.Server) and its host program: it loads the plug-in jars named on its
// command line, runs ticks of 50 ms and reads console lines. It is not a game server: players are names typed at
// the console, and what each receives is printed.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.StringUtil;

public class Server {
    public static final String VERSION = "1.0 (stand-in server)";
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\S+): (tab )?/(.*)");

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private volatile boolean running = true;

    /** A server whose plug-ins keep their data under folder/plugins and whose console prints to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    /** java -jar server.jar PLUGIN.jar...: starts in the current folder and reads console lines until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.start(Arrays.stream(args).map(File::new).toList());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; server.running && (line = in.readLine()) != null; ) {
            server.type(line);
        }
        if (server.running) {
            server.type("stop");
        }
    }

    /** Loads each plug-in jar or folder through one shared class loader, enables them and starts the server thread. */
    public void start(List<File> files) throws IOException {
        Bukkit.setServer(this);
        List<URL> urls = new ArrayList<>();
        for (File file : files) {
            urls.add(file.toURI().toURL());
        }
        // All plug-ins share this one class loader, whereas Bukkit gives each plug-in its own.
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), Server.class.getClassLoader());
        for (URL url : urls) {
            try (URLClassLoader jar = new URLClassLoader(new URL[] {url}, null);
                 InputStream yml = jar.getResourceAsStream("plugin.yml")) {
                if (yml == null) {
                    throw new IOException("no plugin.yml");
                }
                PluginDescriptionFile description = new PluginDescriptionFile(yml);
                JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
                plugin.init(description, url, new File(folder, "plugins/" + description.getName()));
                plugins.add(plugin);
                pluginManager.addPlugin(description.getName(), plugin);
                // A later plug-in that names the same command replaces the earlier one here;
                // Bukkit keeps the first and reaches the other through its plug-in name and a
                // colon.
                description.getCommands().forEach(name -> commands.put(name.toLowerCase(), plugin.getCommand(name)));
            } catch (IOException | ReflectiveOperationException | RuntimeException | LinkageError e) {
                report("Could not load plug-in " + url, e);
            }
        }
        Set<JavaPlugin> enabled = new HashSet<>();
        plugins.forEach(plugin -> enable(plugin, enabled));
        Thread thread = new Thread(this::run, "Server thread");
        thread.setDaemon(true);
        thread.start();
    }

    /** Enables the plug-ins that plugin names as soft dependencies first. */
    private void enable(JavaPlugin plugin, Set<JavaPlugin> enabled) {
        if (!enabled.add(plugin)) {
            return;
        }
        for (String name : plugin.getDescription().getSoftDepend()) {
            if (pluginManager.getPlugin(name) instanceof JavaPlugin dependency) {
                enable(dependency, enabled);
            }
        }
        print("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException | Error e) {
            report("Error occurred while enabling " + plugin.getDescription().getName(), e);
        }
    }

    private void run() {
        while (running) {
            long start = System.nanoTime();
            scheduler.tick();
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            try {
                Thread.sleep(Math.max(0, left));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs one console line on the server thread and waits until it is done; after stop, lines are ignored. */
    public void type(String line) throws Exception {
        if (!running) {
            return;
        }
        FutureTask<Void> task = new FutureTask<>(() -> handle(line), null);
        scheduler.runTask(null, task);
        task.get(30, TimeUnit.SECONDS);
    }

    private void handle(String line) {
        Matcher playerLine = PLAYER_LINE.matcher(line);
        String[] words = line.trim().split(" ");
        if (playerLine.matches()) {
            Player player = getPlayer(playerLine.group(1));
            if (player == null) {
                print("No player named " + playerLine.group(1) + " is online");
            } else if (playerLine.group(2) != null) {
                complete(player, playerLine.group(3));
            } else {
                dispatch(player, playerLine.group(3));
            }
        } else if (words[0].isEmpty()) {
            return;
        } else if (words[0].equals("join") && words.length > 1) {
            UUID uuid = words.length > 2 ? UUID.fromString(words[2])
                    : UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
            Player player = new Player(this, words[1], uuid);
            players.put(words[1].toLowerCase(), player);
            print(words[1] + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("quit") && words.length > 1) {
            Player player = getPlayer(words[1]);
            if (player == null) {
                print("No player named " + words[1] + " is online");
                return;
            }
            print(words[1] + " left the game");
            pluginManager.callEvent(new PlayerQuitEvent(player));
            players.remove(words[1].toLowerCase());
        } else if (words[0].equals("op") && words.length > 1) {
            ops.add(words[1].toLowerCase());
            print("Made " + words[1] + " a server operator");
        } else if (words[0].equals("stop")) {
            print("Stopping the server");
            for (int i = plugins.size() - 1; i >= 0; i--) {
                try {
                    plugins.get(i).setEnabled(false);
                } catch (RuntimeException | Error e) {
                    report("Error occurred while disabling " + plugins.get(i).getDescription().getName(), e);
                }
            }
            running = false;
        } else if (words[0].equals("tab")) {
            complete(console, line.trim().substring(3).trim());
        } else {
            dispatch(console, line.trim());
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException | Error e) {
            report("An internal error occurred while running /" + commandLine, e);
        }
    }

    /** Prints the command's completions; where it gives none (null), the names of the players online. */
    private void complete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> completions = null;
        try {
            // Before a space is typed, this falls back to player names matched against the command
            // word, whereas Bukkit lists the matching command names.
            completions = command == null || words.length < 2 ? null
                    : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException | Error e) {
            report("An internal error occurred while completing /" + commandLine, e);
        }
        if (completions == null) {
            List<String> names = players.values().stream().map(Player::getName).toList();
            completions = StringUtil.copyPartialMatches(words[words.length - 1], names, new ArrayList<>());
        }
        print("Completions: " + String.join(", ", completions));
    }

    public void print(String text) {
        out.println(text);
    }

    /** Prints what went wrong, as a server's log does, and carries on. */
    public void report(String message, Throwable e) {
        print(message);
        e.printStackTrace(out);
    }

    /**
     * Operators are kept here by lowercased name; Bukkit keeps them by player UUID.
     */
    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    /**
     * Only an exact, case-insensitive name is found here; Bukkit also matches online names that
     * start with the given text.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
