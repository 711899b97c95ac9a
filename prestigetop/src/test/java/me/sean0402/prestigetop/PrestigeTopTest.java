/*
 * Runs the plugin end to end: each test writes plugin files into a temporary folder, starts a
 * Server there with the plugin jar and, if asked, the EZPrestige jar, feeds it console lines
 * through type, and asserts on the captured output or on the YAML files left on disk. HTTPS reads
 * are answered in-process from latestVersion, so each test sets what the update check sees. The
 * stream handler factory and latestVersion are static and shared by every test, so stop resets
 * latestVersion and shuts the server down after each one.
 */
package me.sean0402.prestigetop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import me.clip.ezprestige.PrestigeManager;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder with the plug-in (and EZPrestige), types console lines
 * and reads what the console and the players received.
 */
class PrestigeTopTest {
    /** What the update address answers: the plug-in's own version, another one, or null to fail. No test reaches the network. */
    static volatile String latestVersion = "1.0";

    static {
        // The JVM accepts a stream handler factory only once, so it is installed in a static
        // initializer. Returning null for other protocols leaves their default handlers in place.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                // Every https URL gets a connection whose body is latestVersion's bytes. A null
                // value makes getInputStream throw, and the update-failure test relies on that.
                return new HttpsURLConnection(url) {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        if (latestVersion == null) {
                            throw new IOException("no network in tests");
                        }
                        return new ByteArrayInputStream(latestVersion.getBytes(StandardCharsets.UTF_8));
                    }

                    // The remaining abstract members are stubbed, and connect does nothing, so
                    // this connection opens no socket.
                    public String getCipherSuite() { return null; }
                    public Certificate[] getLocalCertificates() { return null; }
                    public Certificate[] getServerCertificates() { return null; }
                    public void connect() { }
                    public void disconnect() { }
                    public boolean usingProxy() { return false; }
                };
            }
        });
    }

    @TempDir
    Path dir;
    /**
     * Everything the server prints lands here. output() reads it, and reset() lets a test look
     * only at what came after a point.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private Path pluginFile(String name) {
        return dir.resolve("plugins/PrestigeTop/" + name);
    }

    private void write(String name, String text) throws IOException {
        Files.createDirectories(pluginFile(name).getParent());
        Files.writeString(pluginFile(name), text);
    }

    private void start(boolean withEzPrestige) throws Exception {
        // Each jar is located through the code source of a class inside it, so the built plugin
        // and its dependency both come from the test classpath.
        List<File> jars = new ArrayList<>(List.of(new File(PrestigeTop.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
        if (withEzPrestige) {
            jars.add(new File(PrestigeManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        }
        server = new Server(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start(jars);
    }

    private void type(String... lines) throws Exception {
        for (String line : lines) {
            server.type(line);
        }
    }

    /** What was printed, without colour codes. */
    private List<String> output() {
        // Drops each section sign and the character after it. For example, "§8[§aPrestigeTOP§8]"
        // becomes "[PrestigeTOP]".
        return out.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "").lines().toList();
    }

    private List<String> linesStarting(String prefix) {
        return output().stream().filter(line -> line.startsWith(prefix)).toList();
    }

    private static UUID uuid(String name) {
        // The tests look up a joined player's data.yml key under this name-derived UUID.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private YamlConfiguration data() {
        // Reloaded from disk on each call, so it shows what the plugin last saved.
        return YamlConfiguration.loadConfiguration(pluginFile("data.yml").toFile());
    }

    @AfterEach
    void stop() throws Exception {
        latestVersion = "1.0";
        if (server != null) {
            // Stopping disables the plugin, which clears PrestigeTop.getInstance before the next
            // test starts a new server.
            type("stop");
        }
    }

    @Test
    void startWithEzPrestigeHooksInAndWritesItsFiles() throws Exception {
        start(true);
        assertTrue(output().contains("[PrestigeTOP] Found EzPrestige! Hooking into it now!"));
        // The enable message uses %.2f, so exactly two decimals are expected.
        assertTrue(output().stream().anyMatch(line -> line.matches("\\[PrestigeTOP] was enabled in \\d+\\.\\d\\ds")));
        assertEquals(1, YamlConfiguration.loadConfiguration(pluginFile("config.yml").toFile()).getInt("Version"));
        assertTrue(data().getConfigurationSection("Players").getKeys(false).isEmpty());
    }

    @Test
    void startWithoutEzPrestigeDisablesThePlugin() throws Exception {
        start(false);
        assertTrue(output().contains("[PrestigeTOP] You need to install EzPrestige for this plugin to function!"));
        // loadDependency disables the plugin and onEnable returns early, so enabling ends without
        // an exception.
        assertFalse(output().contains("Error occurred while enabling PrestigeTop"));
        assertFalse(Bukkit.getPluginManager().getPlugin("PrestigeTop").isEnabled());
    }

    @Test
    void leaderboardRanksByPrestigeFirstStoredWinningATie() throws Exception {
        // Ann and Cat tie at 5. Ann is stored first, so the strict comparison ranks her 2 and Cat
        // 3.
        write("data.yml", "Players:\n  a: {Name: Ann, Prestige: 5}\n  b: {Name: Ben, Prestige: 9}\n  c: {Name: Cat, Prestige: 5}\n");
        start(true);
        // Viewer is stored with prestige 0 on join and takes rank 4. Ranks 5 and later have no
        // player, so they print "Empty" with the prestige blanked.
        type("join Viewer", "Viewer: /ptop");
        assertEquals(List.of(
                "[Viewer] #1 Ben - 9 (hover: Ben has prestige 9)",
                "[Viewer] #2 Ann - 5 (hover: Ann has prestige 5)",
                "[Viewer] #3 Cat - 5 (hover: Cat has prestige 5)",
                "[Viewer] #4 Viewer - 0 (hover: Viewer has prestige 0)",
                "[Viewer] #5 Empty "), linesStarting("[Viewer] #").subList(0, 5));
        // The default Showamount is 10, so ten rank lines are printed.
        assertEquals(10, linesStarting("[Viewer] #").size());
        out.reset();
        // Filled ranks need a Player for the hover, so console sees only the header, empty ranks 5
        // to 10 and the footer.
        type("ptop");
        assertEquals(List.of("-------- Prestige Top --------", "#5 Empty ", "#6 Empty ", "#7 Empty ", "#8 Empty ", "#9 Empty ",
                "#10 Empty ", "------------------------------"), output());
    }

    @Test
    void helpNeedsItsPermission() throws Exception {
        start(true);
        // Bob is opped and passes the check. Alice lacks ptop.help, and checkPerm puts the node
        // name into the message.
        type("join Alice", "join Bob", "op Bob", "Alice: /ptop help", "Bob: /ptop help");
        assertTrue(output().contains("[Alice] You need the permission ptop.help for that."));
        assertEquals("[Bob] /ptop - the top 10 players by prestige", linesStarting("[Bob] /ptop").get(0));
        assertEquals(List.of(), linesStarting("[Alice] /ptop"));
    }

    @Test
    void reloadReadsConfigAndDataOnceAndSaysSo() throws Exception {
        start(true);
        type("join Bob", "op Bob");
        // The files are edited after start, so only a reload can apply them. Showamount 2 limits
        // the board to two ranks.
        write("config.yml", Files.readString(pluginFile("config.yml")).replace("Showamount: 10", "Showamount: 2"));
        write("data.yml", "Players:\n  x: {Name: Xena, Prestige: 7}\n");
        type("Bob: /ptop reload", "Bob: /ptop");
        // The literal "reload" branch returns before the MainCommands match, so only one reload
        // message appears.
        assertEquals(1, linesStarting("[Bob] PrestigeTop reloaded config.yml and data.yml.").size());
        assertTrue(output().contains("[Bob action bar] PrestigeTop reloaded config.yml and data.yml."));
        assertEquals(List.of("[Bob] #1 Xena - 7 (hover: Xena has prestige 7)", "[Bob] #2 Empty "), linesStarting("[Bob] #"));
    }

    @Test
    void shortReloadAliasesNeedTheReloadPermission() throws Exception {
        start(true);
        // "rl" and "rel" skip the literal reload branch and resolve through MainCommands.match.
        // trim keeps args[0] because it is not the whole alias string. Alice is refused by
        // checkCommandaPermissions.
        type("join Alice", "join Bob", "op Bob", "Bob: /ptop rl x", "Bob: /ptop rel", "Alice: /ptop rel x");
        assertEquals(List.of("[Bob] PrestigeTop reloaded config.yml and data.yml.",
                "[Bob action bar] PrestigeTop reloaded config.yml and data.yml.",
                "[Bob] PrestigeTop reloaded config.yml and data.yml.",
                "[Bob action bar] PrestigeTop reloaded config.yml and data.yml."), linesStarting("[Bob"));
        // checkCommandaPermissions sends the no-permission text as is, so the %permission%
        // placeholder stays in it.
        assertTrue(output().contains("[Alice] You need the permission %permission% for that."));
        assertFalse(output().contains("[Alice] PrestigeTop reloaded config.yml and data.yml."));
    }

    @Test
    void anotherPlayersPrestigeOnlyForStoredOnlinePlayers() throws Exception {
        start(true);
        // Alice's /prestige is written on quit. She then rejoins, so Bukkit.getPlayer finds her
        // online. Nobody is not online, and console gets only the warning.
        type("join Alice", "Alice: /prestige", "quit Alice", "join Alice", "join Bob", "op Bob",
                "Bob: /ptop Alice", "Bob: /ptop Nobody", "ptop Alice");
        assertTrue(output().contains("[Bob] Alice has prestige 1"));
        assertTrue(output().contains("[Bob] [PrestigeTop] Player does not exist!"));
        assertTrue(output().contains("Console cannot use this command1"));
        // Console passes checkPerm and can reload. With Players emptied, sendInfo finds no key for
        // the still-online Alice.
        write("data.yml", "Players: {}\n");
        type("ptop reload", "Bob: /ptop Alice");
        assertTrue(output().contains("[Bob] Sorry that player does not exist in our database."));
    }

    @Test
    void tabCompletesTheSubcommands() throws Exception {
        start(true);
        // A trailing space gives an empty first argument, which matches both entries. "re" matches
        // only Reload, because copyPartialMatches compares prefixes without regard to case.
        type("join Bob", "Bob: tab /ptop ", "tab ptop re");
        assertEquals(List.of("Completions: Help, Reload", "Completions: Reload"), linesStarting("Completions"));
    }

    @Test
    void joinStoresThePlayerAndTellsTheDeveloperTheVersions() throws Exception {
        start(true);
        // Dev joins with the given UUID and is the only player expected to receive the version
        // lines. Alice joins under her name-derived UUID and gets none.
        type("join Dev 00000000-0000-4000-8000-000000000000", "join Alice");
        assertTrue(output().contains("[Dev] This server is running PrestigeTOP 1.0"));
        assertTrue(output().contains("[Dev] This server is running version " + Bukkit.getVersion()));
        assertTrue(linesStarting("[Alice] This server").isEmpty());
        assertEquals("Alice", data().getString("Players." + uuid("Alice") + ".Name"));
        // The default of -1 tells a missing Prestige apart from a stored 0.
        assertEquals(0, data().getInt("Players." + uuid("Alice") + ".Prestige", -1));
    }

    @Test
    void quitWritesThePrestigeBack() throws Exception {
        start(true);
        type("join Alice", "Alice: /prestige", "quit Alice");
        assertEquals(1, data().getInt("Players." + uuid("Alice") + ".Prestige"));
        type("join Alice", "Alice: /prestige", "quit Alice");
        // The first session's value carries into the second, so a second /prestige stores 2.
        assertEquals(2, data().getInt("Players." + uuid("Alice") + ".Prestige"));
    }

    @Test
    void configOfAnotherVersionIsMovedAside() throws Exception {
        // A config with another Version is kept unchanged as config.yml.bak and replaced by the
        // bundled file with Version 1.
        write("config.yml", "Version: 0\n");
        start(true);
        assertEquals("Version: 0\n", Files.readString(pluginFile("config.yml.bak")));
        assertEquals(1, YamlConfiguration.loadConfiguration(pluginFile("config.yml").toFile()).getInt("Version"));
    }

    @Test
    void updateCheckTellsConsoleAndJoiningOpsOrReportsAFailure() throws Exception {
        // A null body makes the update request fail. waitFor polls, because the failure message
        // arrives asynchronously.
        latestVersion = null;
        start(true);
        waitFor("[PrestigeTOP] Updater checker failed!");
        type("stop");
        out.reset();
        latestVersion = "9.9";
        start(true);
        waitFor("[PrestigeTOP] A new version is available at: https://www.spigotmc.org/resources/77205/updates");
        Thread.sleep(200);
        // Bob is opped before he joins and gets the update notice once. Alice is not an op and
        // receives nothing.
        type("op Bob", "join Bob", "join Alice");
        assertEquals(1, linesStarting("[Bob] [PrestigeTOP] A new version").size());
        assertTrue(linesStarting("[Alice]").isEmpty());
    }

    private void waitFor(String line) throws InterruptedException {
        // Polls for at most 200 rounds of 50 ms, about ten seconds. The assert then fails with the
        // missing line as its message.
        for (int i = 0; i < 200 && !output().contains(line); i++) {
            Thread.sleep(50);
        }
        assertTrue(output().contains(line), line);
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        start(true);
        type("stop");
        assertFalse(Bukkit.getPluginManager().getPlugin("PrestigeTop").isEnabled());
        // onDisable nulls the static instance, so no reference to the stopped plugin remains.
        assertNull(PrestigeTop.getInstance());
    }
}
