/*
 * Stubs the CraftServer methods the plugin calls, installs the mock as the Bukkit server and runs
 * the real onEnable on a partly mocked Main, all in the static initializer, so every test class
 * shares the same mocks and command map. Tests call reset between cases, create players with
 * player, read sidebars with sidebar and count table rows with rows.
 */
package net.talrovio.oneforall;

import static org.mockito.Mockito.*;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.*;
import java.util.logging.Logger;

import net.minecraft.server.v1_8_R3.*;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.manager.UserManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryCustom;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_8_R3.scoreboard.CraftScoreboardManager;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.mockito.ArgumentCaptor;
import org.spigotmc.AsyncCatcher;

/*
 * The plugin enabled by Main.onEnable on a Mockito CraftServer, once per test JVM, with the real command map,
 * plugin manager, scoreboards, inventories and item meta, and the MariaDB of config.yml.
 */
public final class TestServer {

    /**
     * What the server reports as online; player adds to it and reset empties it.
     */
    public static final List<CraftPlayer> online = new ArrayList<>();
    public static final CraftServer server = mock(CraftServer.class);
    /**
     * Scheduled tasks never run by themselves, asynchronous database updates included; tests
     * capture runnables and call run.
     */
    public static final CraftScheduler scheduler = mock(CraftScheduler.class);
    public static final ConsoleCommandSender console = mock(ConsoleCommandSender.class);
    public static final CraftWorld world = mock(CraftWorld.class);
    /**
     * A real map, so commands that ExecutorCaller registers through getCommandMap are dispatched
     * for real.
     */
    public static final SimpleCommandMap commands = new SimpleCommandMap(server);

    static {
        DispenserRegistry.c();
        AsyncCatcher.enabled = false; // there is no server thread
        CraftScoreboardManager scoreboards = new CraftScoreboardManager(minecraftServer(), new Scoreboard());
        BukkitTask task = mock(BukkitTask.class);
        when(task.getTaskId()).thenReturn(1);
        // Every timer reports task ID 1, which tests check cancelTask against.
        when(scheduler.runTaskTimer(any(Plugin.class), any(Runnable.class), anyLong(), anyLong())).thenReturn(task);
        when(server.getLogger()).thenReturn(Logger.getLogger("test"));
        when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
        when(server.getScoreboardManager()).thenReturn(scoreboards);
        when(server.getCommandMap()).thenReturn(commands);
        when(server.getPluginManager()).thenReturn(new SimplePluginManager(server, commands));
        when(server.getScheduler()).thenReturn(scheduler);
        when(server.getConsoleSender()).thenReturn(console);
        // The console passes every permission check.
        when(console.hasPermission(anyString())).thenReturn(true);
        // Builds real custom inventories, so tests can read their size, title and items.
        when(server.createInventory(any(), anyInt(), anyString())).thenAnswer(i -> new CraftInventoryCustom((InventoryHolder) i.getArgument(0), (int) i.getArgument(1), (String) i.getArgument(2)));
        when(server.getWorld("world")).thenReturn(world);
        // CraftServer declares getOnlinePlayers() as a List and as the old Player[], and Mockito may name either
        // for the call: an answer is the one stubbing that it does not check against the return type
        doAnswer(i -> online).when(server).getOnlinePlayers();
        when(world.getName()).thenReturn("world");
        Bukkit.setServer(server);

        // A partial mock: onEnable is real, while the parts JavaPlugin normally gets from its
        // loader are stubbed.
        Main main = mock(Main.class, CALLS_REAL_METHODS);
        doNothing().when(main).saveDefaultConfig();
        // The bundled config.yml supplies the database settings.
        doReturn(YamlConfiguration.loadConfiguration(new InputStreamReader(Main.class.getResourceAsStream("/config.yml")))).when(main).getConfig();
        doReturn(server).when(main).getServer();
        // The plugin manager refuses listeners from a disabled plugin.
        doReturn(true).when(main).isEnabled();
        // registerEvents builds the listener executors through the plugin's loader.
        doReturn(new JavaPluginLoader(server)).when(main).getPluginLoader();
        doReturn(new PluginDescriptionFile("OneForAll", "1.0", Main.class.getName())).when(main).getDescription();
        main.onEnable();
    }

    /** An NMS server with no players, for the scoreboards' packets. */
    private static MinecraftServer minecraftServer() {
        // A mock's fields are unset, so the public players list is filled with an empty list by
        // reflection.
        PlayerList players = mock(PlayerList.class);
        try {
            Field field = PlayerList.class.getField("players");
            field.setAccessible(true);
            field.set(players, new ArrayList<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MinecraftServer minecraftServer = mock(MinecraftServer.class);
        when(minecraftServer.getPlayerList()).thenReturn(players);
        return minecraftServer;
    }

    /** Forgets the arenas, users, online players, lobby and scheduled tasks of the test before. */
    public static void reset() {
        ArenaManager.getArenas().clear();
        UserManager.getUsers().clear();
        online.clear();
        // Lobby tests rely on it starting unset.
        Main.getInstance().setLobby(null);
        // Without this, verify on the scheduler would count calls made by earlier tests.
        clearInvocations(scheduler);
    }

    public static Location at(double x, double y, double z) {
        return new Location(world, x, y, z);
    }

    /** An online player at 10, 64, 10 with an NMS connection, an inventory, an open view and these permissions. */
    public static CraftPlayer player(String name, String... permissions) {
        CraftPlayer player = mock(CraftPlayer.class);
        UUID uuid = UUID.randomUUID();
        when(player.getUniqueId()).thenReturn(uuid);
        when(player.getName()).thenReturn(name);
        when(player.getWorld()).thenReturn(world);
        // An answer builds a new Location per call, so a caller changing the one it got cannot
        // move the player.
        when(player.getLocation()).thenAnswer(i -> at(10, 64, 10));
        EntityPlayer handle = mock(EntityPlayer.class);
        // A public field, set directly; packets sent to it can be verified.
        handle.playerConnection = mock(PlayerConnection.class);
        when(player.getHandle()).thenReturn(handle);
        when(player.getInventory()).thenReturn(mock(PlayerInventory.class));
        when(player.getOpenInventory()).thenReturn(mock(InventoryView.class));
        for (String permission : permissions) {
            // Permissions not listed stay false, the mock default.
            when(player.hasPermission(permission)).thenReturn(true);
        }
        // Lets Bukkit.getPlayer, and so User.getPlayer, find this mock by UUID.
        when(server.getPlayer(uuid)).thenReturn(player);
        online.add(player);
        return player;
    }

    /** The sidebar last sent to the player as it shows: the title, then the lines top-down. */
    public static List<String> sidebar(CraftPlayer player) {
        ArgumentCaptor<org.bukkit.scoreboard.Scoreboard> board = ArgumentCaptor.forClass(org.bukkit.scoreboard.Scoreboard.class);
        // getValue gives the last captured board, the one shown now.
        verify(player, atLeastOnce()).setScoreboard(board.capture());
        Objective sidebar = board.getValue().getObjective(DisplaySlot.SIDEBAR);
        List<String> lines = new ArrayList<>(board.getValue().getEntries());
        // Highest score first, e.g. scores 9 down to 1 from a nine-line build put its first line
        // on top.
        lines.sort((a, b) -> sidebar.getScore(b).getScore() - sidebar.getScore(a).getScore());
        lines.add(0, sidebar.getDisplayName());
        // Removes colours and the invisible suffix SimpleScoreboard adds to each line.
        lines.replaceAll(ChatColor::stripColor);
        return lines;
    }

    public static int rows(int mapId) throws SQLException {
        ResultSet rs = Main.getMCDatabase().query("select count(*) from oneforall_arenas where mapId='" + mapId + "'");
        // count(*) yields exactly one row, holding 0 or more for that map ID.
        rs.next();
        return rs.getInt(1);
    }
}
