/*
 * Sets up a throwaway server folder with the built jar, an accepted EULA and a free port, starts
 * the server in a child JVM and copies its merged output into log from a reader thread. It then
 * types arena and stop at the console, waits for each answer, and checks the log against the arena
 * row count read straight from the database.
 */
package net.talrovio.oneforall;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/*
 * Boots the real Spigot 1.8.8 server with the built plugin jar, as run-server does, in its own folder and on a free port.
 */
class ServerIT {

    /**
     * Shared between the reader thread that appends and the test thread that scans.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Test
    void serverEnablesThePluginAndRunsItsConsoleCommand() throws Exception {
        Path dir = Paths.get("target", "it-server");
        deleteAll(dir);
        Files.createDirectories(dir.resolve("plugins"));
        // The jar holding the Bukkit class on the test classpath, reused as the child server's
        // classpath.
        Path spigot = Paths.get(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Files.copy(Paths.get("target", "OneForAll.jar"), dir.resolve("plugins/OneForAll.jar"));
        Files.write(dir.resolve("eula.txt"), "eula=true\n".getBytes(StandardCharsets.UTF_8));
        // Port 0 makes the OS pick a free port; the socket closes before the server binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            Files.write(dir.resolve("server.properties"), ("server-port=" + socket.getLocalPort() + "\nlevel-type=FLAT\nallow-nether=false\n").getBytes(StandardCharsets.UTF_8));
        }

        // Merging stderr into stdout puts stack traces in the same log that the Exception check
        // reads.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", spigot.toString(), "org.bukkit.craftbukkit.Main", "nogui")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).lines().forEach(log::add));
        reader.start();
        try (Writer console = new java.io.OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8)) {
            // Printed once the server has finished starting.
            waitFor("Done (");
            console.write("arena\n");
            console.flush();
            // The last help line, so the whole help has printed.
            waitFor("/arena leave");
            console.write("stop\n");
            console.flush();
            assertTrue(server.waitFor(60, TimeUnit.SECONDS));
        } finally {
            // Kills the child if an assertion above failed.
            server.destroyForcibly();
        }
        reader.join(5000);

        int rows;
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/oneforall", "root", "");
                ResultSet rs = db.createStatement().executeQuery("select count(*) from oneforall_arenas")) {
            rs.next();
            rows = rs.getInt(1);
        }
        assertTrue(has("Enabling OneForAll"));
        // The plugin must report exactly the row count found in the table.
        assertTrue(has("[ArenaLoader] Loaded " + rows + " arenas."));
        assertTrue(has("Commands for /arena:"));
        assertFalse(has("Exception"), String.join("\n", log));
    }

    private boolean has(String text) {
        return log.stream().anyMatch(line -> line.contains(text));
    }

    private void waitFor(String text) throws InterruptedException {
        // 1800 tries of 100 ms bound each wait at 180 seconds.
        for (int i = 0; i < 1800 && !has(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(has(text), "no \"" + text + "\" in:\n" + String.join("\n", log));
    }

    private static void deleteAll(Path dir) throws Exception {
        if (Files.exists(dir)) {
            // Reverse order sorts children before their parents, so each directory is empty when
            // it is deleted.
            Files.walk(dir).sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
        }
    }
}
