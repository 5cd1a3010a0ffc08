/*
 * Walks the sign-driven game through events fired at the real plugin manager: an admin's sign
 * edit, right-clicks on the sign to join, the join limits, the countdown captured from the
 * scheduler mock and run tick by tick, and deaths that count kills and end the game. Each test
 * starts from reset with a new arena for map 3 that has four places and its lobby at 0, 70, 0.
 */
package net.talrovio.oneforall;

import static net.talrovio.oneforall.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.ArrayList;
import java.util.Arrays;

import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PacketPlayOutUpdateSign;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.UserManager;
import net.talrovio.oneforall.runnable.Countdown;
import net.talrovio.oneforall.type.GameState;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class GameTest {

    private Arena arena;

    @BeforeEach
    void arena() {
        reset();
        // The Arena constructor registers it, so the listeners find it by map ID.
        arena = new Arena(3, 4, at(0, 70, 0));
    }

    @Test
    void signChangeMakesTheJoinSign() {
        CraftPlayer admin = player("Admin");
        Block block = signBlock(3);
        SignChangeEvent event = new SignChangeEvent(block, admin, new String[] {"[1forall]", "3", "", ""});
        Bukkit.getPluginManager().callEvent(event);

        assertArrayEquals(new String[] {ChatColor.GOLD + "[1ForAll]", ChatColor.AQUA + "Map: " + ChatColor.YELLOW + 3,
                ChatColor.RED + "0/4", ChatColor.BLUE + "WAITING"}, event.getLines());
        verify(admin).sendMessage(ChatColor.YELLOW + "The sign for map: " + ChatColor.GREEN + 3 + ChatColor.YELLOW + " has created.");
        // The listener stores the sign's block state on the arena.
        assertSame(block.getState(), arena.getSign());

        SignChangeEvent unknown = new SignChangeEvent(block, admin, new String[] {"[1forall]", "8", "", ""});
        Bukkit.getPluginManager().callEvent(unknown);
        assertArrayEquals(new String[] {"[1forall]", "8", "", ""}, unknown.getLines());
    }

    @Test
    void aClickOnTheSignJoinsTheArena() {
        CraftPlayer bystander = player("Bystander");
        CraftPlayer alex = player("Alex");
        click(alex, 3);

        User user = UserManager.getUser(alex.getUniqueId());
        assertEquals(Arrays.asList(user), arena.getPlayersInGame());
        assertSame(arena, user.getArena());
        // The bystander is in no arena yet still gets the sign update packet, so the refresh goes
        // to every online player.
        verify(connection(bystander)).sendPacket(any(PacketPlayOutUpdateSign.class));
        verify(alex).teleport(at(0, 70, 0));
        verify(alex).sendMessage(ChatColor.RED + "Alex" + ChatColor.GRAY + " joined the game. " + ChatColor.DARK_GRAY + "[1/4]");
        assertEquals(Arrays.asList("[1ForAll]", "Status:", "  waiting", "Players:", "  1/4", "Deads:", "  0", "Your kills:", "  0"), sidebar(alex));
    }

    @Test
    void joinRefusesARunningGameAFullArenaAndNonVipsOnTheLastTwoPlaces() {
        CraftPlayer a = player("A");
        click(a, 3);
        // A second click by a player already inside adds nothing.
        click(a, 3);
        assertEquals(1, arena.getPlayersInGame().size());
        click(player("B"), 3);
        CraftPlayer plain = player("Plain");
        // With 2 of 4 places taken, the last two are kept for VIPs, so a plain player is refused
        // while two VIPs then fill places 3 and 4.
        click(plain, 3);
        verify(plain).sendMessage(ChatColor.RED + "Arena is full for normal players!");
        click(player("Vip1", "oneforall.vip"), 3);
        click(player("Vip2", "oneforall.vip"), 3);
        assertEquals(4, arena.getPlayersInGame().size());

        CraftPlayer vip = player("Vip3", "oneforall.vip");
        click(vip, 3);
        verify(vip).sendMessage(ChatColor.RED + "Arena is full of players!");

        // Emptying the list before setting ACTIVE shows that the refusal comes from the state, not
        // from the player count.
        arena.getPlayersInGame().clear();
        arena.setState(GameState.ACTIVE);
        CraftPlayer late = player("Late");
        click(late, 3);
        verify(late).sendMessage(ChatColor.RED + "The game has started..");
        assertTrue(arena.getPlayersInGame().isEmpty());
        assertNull(UserManager.getUser(plain.getUniqueId()).getArena());
    }

    @Test
    void countdownStartsTheGameWithTheKits() {
        Main.getInstance().setLobby(at(0, 100, 0));
        CraftPlayer alex = player("Alex");
        click(alex, 3);
        CraftPlayer bob = player("Bob", "oneforall.lobby");
        click(bob, 3);
        commands.dispatch(bob, "lobby");
        click(bob, 3);
        assertEquals(GameState.COUNTDOWN, arena.getState());

        ArgumentCaptor<Runnable> countdown = ArgumentCaptor.forClass(Runnable.class);
        // Verified exactly once despite the leave and rejoin above; a delay of 0 and a period of
        // 20 ticks give one run a second.
        verify(scheduler).runTaskTimer(eq(Main.getInstance()), countdown.capture(), eq(0L), eq(20L));
        assertInstanceOf(Countdown.class, countdown.getValue());
        // Thirty runs give the eight announcements at 30, 15, 10, 5, 4, 3, 2 and 1 seconds, each
        // with a sound, while the state stays COUNTDOWN; the thirty-first run starts the game.
        for (int i = 0; i < 30; i++) {
            countdown.getValue().run();
        }
        for (int seconds : new int[] {30, 15, 10, 5, 4, 3, 2, 1}) {
            verify(alex).sendMessage(ChatColor.YELLOW + "The game will begin in " + ChatColor.GREEN + seconds + ChatColor.YELLOW + " seconds.");
        }
        verify(alex, times(8)).playSound(any(), eq(Sound.ORB_PICKUP), eq(0f), eq(1f));
        assertEquals(GameState.COUNTDOWN, arena.getState());

        countdown.getValue().run();
        assertEquals(GameState.ACTIVE, arena.getState());
        // Task ID 1 is what TestServer's task mock reports for every timer.
        verify(scheduler).cancelTask(1);
        verify(alex).teleport(at(10, 69, 10));
        verify(alex).sendMessage(ChatColor.YELLOW + "The game has started!");
        PlayerInventory inv = alex.getInventory();
        // These are the items of KitUtils' ARCHER case, plus the bread.
        verify(inv).setChestplate(new ItemStack(Material.GOLD_CHESTPLATE));
        verify(inv).setBoots(new ItemStack(Material.GOLD_BOOTS));
        verify(inv).addItem(new ItemStack(Material.BOW), new ItemStack(Material.ARROW, 15));
        verify(inv).addItem(new ItemStack(Material.BREAD, 32));
    }

    @Test
    void killsCountAndTheLastOneStandingWins() {
        // no SignChange: the arena knows its sign only from the click, as one loaded from the database
        Main.getInstance().setLobby(at(0, 100, 0));
        // With five places the two reserved ones are places 4 and 5, so all three non-VIP players
        // can join.
        arena.setMaxPlayers(5);
        CraftPlayer bystander = player("Bystander");
        CraftPlayer alex = player("Alex"), bob = player("Bob"), carl = player("Carl");
        click(alex, 3);
        click(bob, 3);
        click(carl, 3);

        PlayerDeathEvent kill = death(carl, alex);
        // A kill inside the arena clears the drops and experience that death put in the event.
        assertTrue(kill.getDrops().isEmpty());
        assertEquals(0, kill.getDroppedExp());
        User killer = UserManager.getUser(alex.getUniqueId());
        assertEquals(1, killer.getKills());
        assertEquals(Arrays.asList(UserManager.getUser(carl.getUniqueId())), arena.getDeads());
        verify(bob).sendMessage(ChatColor.GOLD + "Carl" + ChatColor.DARK_AQUA + " was killed by " + ChatColor.GOLD + "Alex" + ChatColor.DARK_AQUA + ".");
        // Index 6 is the value under Deads:, after the title and the Status, Players and Deads
        // lines with their values.
        assertEquals("  1", sidebar(bob).get(6));
        // Two players are still alive, so no title is sent yet.
        verify(connection(alex), never()).sendPacket(any(PacketPlayOutTitle.class));

        // Forgets the bystander's earlier packets, so the verify below counts only the refresh
        // after the win.
        clearInvocations(connection(bystander));
        death(bob, alex);
        verify(connection(alex), times(2)).sendPacket(any(PacketPlayOutTitle.class));
        // The last one standing ends the game: the arena goes back to WAITING and empties, and the
        // winner goes to the lobby set above.
        assertEquals(GameState.WAITING, arena.getState());
        assertTrue(arena.getPlayersInGame().isEmpty());
        verify(alex).teleport(at(0, 100, 0));
        verify(alex).sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.GREEN + "Congratulations! You won the game.");
        verify(server).broadcastMessage(ChatColor.GOLD + "1ForAll " + ChatColor.YELLOW + "\u00BB " + ChatColor.GRAY + "Alex " + ChatColor.RED + "won the game on arena: " + ChatColor.GRAY + "3.");
        verify(connection(bystander)).sendPacket(any(PacketPlayOutUpdateSign.class));
    }

    @Test
    void deathsWithoutAKillerOrAcrossArenasChangeNothing() {
        // A second arena, map 4, puts the two players in different games.
        new Arena(4, 4, at(50, 70, 0));
        CraftPlayer alex = player("Alex"), bob = player("Bob");
        click(alex, 3);
        click(bob, 4);

        PlayerDeathEvent across = death(bob, alex);
        PlayerDeathEvent fall = death(alex, null);
        // Each event kept its one dirt drop, because neither a killer in another arena nor a death
        // without a killer is handled.
        assertEquals(1, across.getDrops().size());
        assertEquals(1, fall.getDrops().size());
        assertEquals(0, UserManager.getUser(alex.getUniqueId()).getKills());
        assertEquals(1, arena.getPlayersInGame().size());
        assertTrue(arena.getDeads().isEmpty());
        assertNotNull(UserManager.getUser(bob.getUniqueId()).getArena());
    }

    /**
     * A wall sign already in its formatted shape, at 1, 65, 1, with the map ID on its second line.
     */
    private static Block signBlock(int mapId) {
        Sign sign = mock(Sign.class);
        when(sign.getLine(0)).thenReturn(ChatColor.GOLD + "[1ForAll]");
        when(sign.getLine(1)).thenReturn(ChatColor.AQUA + "Map: " + ChatColor.YELLOW + mapId);
        when(sign.getLocation()).thenReturn(at(1, 65, 1));
        Block block = mock(Block.class);
        when(block.getType()).thenReturn(Material.WALL_SIGN);
        when(block.getState()).thenReturn(sign);
        when(block.getLocation()).thenReturn(at(1, 65, 1));
        return block;
    }

    private static void click(CraftPlayer player, int mapId) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, null, signBlock(mapId), BlockFace.NORTH));
    }

    private static PlayerDeathEvent death(CraftPlayer player, CraftPlayer killer) {
        when(player.getKiller()).thenReturn(killer);
        // One dirt drop and 5 experience, so tests can see whether the listener cleared them.
        PlayerDeathEvent event = new PlayerDeathEvent(player, new ArrayList<>(Arrays.asList(new ItemStack(Material.DIRT))), 5, "died");
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    private static PlayerConnection connection(CraftPlayer player) {
        return player.getHandle().playerConnection;
    }
}
