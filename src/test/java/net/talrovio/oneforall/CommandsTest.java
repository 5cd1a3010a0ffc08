/*
 * Dispatches commands through TestServer's real command map as the mocked console or players, then
 * checks the exact messages, the in-memory arenas and users, and the database rows. It covers the
 * arena help, create, delete and leave subcommands with their refusals, setting the lobby and
 * returning to it, and the kit chooser, where a fired click event reaches the registered
 * InventoryClick listener.
 */
package net.talrovio.oneforall;

import static net.talrovio.oneforall.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.sql.SQLException;

import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.GuiBuilder;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.manager.UserManager;
import net.talrovio.oneforall.type.KitType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class CommandsTest {

    /**
     * Permission for /arena; a player without it gets the denial text, as the refusal test shows.
     */
    private static final String ARENA = "oneforall.arena";

    @BeforeEach
    @AfterEach
    void clean() {
        reset();
        // Map ID 7 is the only one these tests write to the table.
        Main.getMCDatabase().update(true, "delete from oneforall_arenas where mapId='7'");
    }

    @Test
    void arenaWithoutArgumentsShowsTheHelp() {
        // ar is an alias of arena; the console passes every permission check, and with no
        // arguments the help lines print.
        commands.dispatch(console, "ar");
        verify(console).sendMessage(ChatColor.RED + "Commands for /arena:");
        verify(console).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.GOLD + "/arena " + ChatColor.DARK_AQUA + "create <mapId> <maxPl>");
        verify(console).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.GOLD + "/arena " + ChatColor.DARK_AQUA + "delete <mapId>");
        verify(console).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.GOLD + "/arena " + ChatColor.DARK_AQUA + "leave");
    }

    @Test
    void arenaCreateThenDelete() throws SQLException {
        CraftPlayer admin = player("Admin", ARENA);
        // Players from TestServer.player stand at 10, 64, 10 in world, so that becomes the new
        // arena's lobby and the location line below.
        commands.dispatch(admin, "arena create 7 4");

        Arena arena = ArenaManager.getArena(7);
        assertEquals(at(10, 64, 10), arena.getLobby());
        assertEquals(4, arena.getMaxPlayers());
        // The row is counted right after dispatch, so create must have written it before
        // returning.
        assertEquals(1, rows(7));
        verify(admin).sendMessage(ChatColor.GREEN + "New map has created.");
        verify(admin).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Location: " + ChatColor.GOLD + "world, 10.0, 64.0, 10.0");
        verify(admin).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Map ID: " + ChatColor.GOLD + "7");
        verify(admin).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Status: " + ChatColor.GOLD + "waiting");
        verify(admin).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Max players: " + ChatColor.GOLD + "4");

        commands.dispatch(admin, "arena delete 7");
        assertNull(ArenaManager.getArena(7));
        assertEquals(0, rows(7));
        verify(admin).sendMessage(ChatColor.YELLOW + "The map with id: " + ChatColor.GREEN + "7" + ChatColor.YELLOW + " has deleted.");
    }

    @Test
    void arenaRefusesConsoleBadIdsUnknownIdsAndTheUnpermitted() throws SQLException {
        // The console has every permission but is refused before anything is created.
        commands.dispatch(console, "arena create 7 4");
        verify(console).sendMessage(ChatColor.RED + "You must be player.");

        CraftPlayer admin = player("Admin", ARENA);
        commands.dispatch(admin, "arena create seven 4");
        // Built directly, not by command, so the failed deletes below can be seen to leave it
        // alone.
        Arena kept = new Arena(8, 4, at(0, 70, 0));
        commands.dispatch(admin, "arena delete eight");
        commands.dispatch(admin, "arena delete 9");
        assertEquals(1, ArenaManager.getArenas().size());
        assertSame(kept, ArenaManager.getArena(8));
        // Matches both the has created and the has deleted success texts, so neither was sent for
        // the non-numeric IDs or the unknown ID 9.
        verify(admin, never()).sendMessage(contains("has"));

        CraftPlayer player = player("Alex");
        commands.dispatch(player, "arena create 7 4");
        // ExecutorCaller.execute runs the executor only after testPermission, which sends this
        // default Bukkit text when no permission message is set.
        verify(player).sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        assertNull(ArenaManager.getArena(7));
        assertEquals(0, rows(7));
    }

    @Test
    void setlobbyThenLobbyLeavesTheArena() {
        CraftPlayer admin = player("Admin", "oneforall.setlobby");
        // slobby reaches setlobby, which stores the sender's location, here 10, 64, 10.
        commands.dispatch(admin, "slobby");
        assertEquals(at(10, 64, 10), Main.getInstance().getLobby());

        Arena arena = new Arena(5, 6, at(0, 70, 0));
        CraftPlayer alex = player("Alex", "oneforall.lobby");
        CraftPlayer bob = player("Bob", "oneforall.lobby");
        User user = joined(alex, arena);
        // A second player in the arena receives the leave notice.
        joined(bob, arena);

        // hub is an alias of lobby.
        commands.dispatch(alex, "hub");
        verify(alex, atLeastOnce()).teleport(Main.getInstance().getLobby());
        assertFalse(arena.getPlayersInGame().contains(user));
        assertNull(user.getArena());
        verify(alex).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Welcome in: " + ChatColor.GREEN + "Lobby.");
        verify(bob).sendMessage(ChatColor.YELLOW + "Alex" + ChatColor.GREEN + " left.");
        // Matches SimpleScoreboard.destroy, which restores the main scoreboard.
        verify(alex).setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }

    @Test
    void lobbyRefusesOutsideAnArenaAndWithoutALobby() {
        CraftPlayer alex = player("Alex", "oneforall.lobby");
        // A User with no arena, so lobby is refused.
        new User(alex.getUniqueId(), KitType.WARRIOR);
        commands.dispatch(alex, "lobby");
        verify(alex).sendMessage(ChatColor.RED + "You must be in arena to run this command.");

        CraftPlayer bob = player("Bob", "oneforall.lobby");
        User user = joined(bob, new Arena(5, 6, at(0, 70, 0)));
        commands.dispatch(bob, "lobby");
        // reset left the lobby null, so the user stays in the arena.
        verify(bob).sendMessage(ChatColor.RED + "The lobby location is not set.");
        assertNotNull(user.getArena());
    }

    @Test
    void arenaLeaveGoesBackToTheLobby() {
        Main.getInstance().setLobby(at(0, 100, 0));
        Arena arena = new Arena(5, 6, at(0, 70, 0));
        CraftPlayer alex = player("Alex", ARENA, "oneforall.lobby");
        User user = joined(alex, arena);

        // arena leave takes the same exit as lobby, so a lobby call afterwards finds no arena.
        commands.dispatch(alex, "arena leave");
        assertTrue(arena.getPlayersInGame().isEmpty());
        verify(alex, atLeastOnce()).teleport(at(0, 100, 0));
        assertNull(user.getArena());
        commands.dispatch(alex, "lobby");
        verify(alex).sendMessage(ChatColor.RED + "You must be in arena to run this command.");
    }

    @Test
    void kitOpensTheChooserAndAClickPicksTheKit() {
        CraftPlayer alex = player("Alex", "oneforall.kit");
        User user = new User(alex.getUniqueId(), KitType.WARRIOR);
        commands.dispatch(alex, "kit");

        ArgumentCaptor<Inventory> chooser = ArgumentCaptor.forClass(Inventory.class);
        verify(alex).openInventory(chooser.capture());
        Inventory inv = chooser.getValue();
        // 36 slots are four rows of nine; slots 12, 13 and 14 are the middle three of the second
        // row.
        assertEquals(36, inv.getSize());
        assertEquals(ChatColor.BLACK + "Choose your kit!", inv.getTitle());
        assertEquals(GuiBuilder.getInstance().getWarrior(), inv.getItem(12));
        assertEquals(GuiBuilder.getInstance().getArcher(), inv.getItem(13));
        assertEquals(GuiBuilder.getInstance().getEnder(), inv.getItem(14));

        // Real InventoryView methods on a mock let the event map raw slots: below 36 is the
        // chooser, higher is the player's own inventory.
        InventoryView view = mock(InventoryView.class, CALLS_REAL_METHODS);
        doReturn(inv).when(view).getTopInventory();
        doReturn(alex.getInventory()).when(view).getBottomInventory();
        doReturn(alex).when(view).getPlayer();
        doReturn(InventoryType.CHEST).when(view).getType();
        when(alex.getInventory().getName()).thenReturn("container.inventory");

        // Raw slot 49 is past the chooser's 36 slots, so the listener neither cancels the click
        // nor changes the kit.
        InventoryClickEvent elsewhere = new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, 49, ClickType.LEFT, InventoryAction.PICKUP_ALL);
        Bukkit.getPluginManager().callEvent(elsewhere);
        assertFalse(elsewhere.isCancelled());
        assertEquals(KitType.WARRIOR, user.getType());

        // Raw slot 13 holds the archer item in the chooser.
        InventoryClickEvent click = new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, 13, ClickType.LEFT, InventoryAction.PICKUP_ALL);
        Bukkit.getPluginManager().callEvent(click);
        assertEquals(KitType.ARCHER, user.getType());
        verify(alex).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Choosen kit: " + ChatColor.RESET + "ARCHER");
        assertTrue(click.isCancelled());
        // The open view is the per-player mock from TestServer.player.
        verify(alex.getOpenInventory()).close();
    }

    /**
     * Joins through UserManager directly, without a sign click, with the warrior kit.
     */
    private static User joined(CraftPlayer player, Arena arena) {
        User user = new User(player.getUniqueId(), KitType.WARRIOR);
        UserManager.join(user, arena);
        return user;
    }
}
