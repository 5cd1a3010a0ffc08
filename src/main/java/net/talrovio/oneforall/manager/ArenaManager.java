/*
 * Keeps the static arena list and a per-user integer map, and drives an arena's game: lookup by
 * map id, chat to everyone in it, start and restart. Start and restart both set the state first
 * and then act on the arena's player collection.
 */
package net.talrovio.oneforall.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.talrovio.oneforall.Main;
import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.type.GameState;
import net.talrovio.oneforall.util.KitUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/*
 * Api to manager an arena.
 */
public class ArenaManager {

    private static List<Arena> arenas = new ArrayList<>();
    private static Map<User, Integer> topMap = new HashMap<>();

    /**
     * Linear search by map id; returns the first match, or null when no arena has that id.
     */
    public static Arena getArena(int mapId) {
        for (Arena arena : arenas) {
            if (arena.getMapId() == mapId) {
                return arena;
            }
        }
        return null;
    }

    public static void send(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "Commands for /arena:");
        sender.sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.GOLD + "/arena " + ChatColor.DARK_AQUA + "create <mapId> <maxPl>");
        sender.sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.GOLD + "/arena " + ChatColor.DARK_AQUA + "delete <mapId>");
        sender.sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.GOLD + "/arena " + ChatColor.DARK_AQUA + "leave");
    }

    public static void broadcast(Arena arena, String s) {
        for (User user : arena.getPlayersInGame()) {
            Player player = user.getPlayer();
            player.sendMessage(s);
        }
    }

    public static void start(Arena arena) {
        arena.setState(GameState.ACTIVE);
        for (User user : arena.getPlayersInGame()) {
            // Lifts each player five blocks above where they stand, for example from y 64 to y 69,
            // before giving the kit.
            user.getPlayer().teleport(user.getPlayer().getLocation().add(0,5,0));
            user.getPlayer().sendMessage(ChatColor.YELLOW + "The game has started!");
            KitUtils.loadKit(user);
        }
        // Runs after the loop and after the state change, so every board shows active.
        UserManager.updateScoreboard(arena);
    }

    public static void restart(Arena arena) {
        arena.setState(GameState.WAITING);
        for (User user : arena.getPlayersInGame()) {
            user.getPlayer().teleport(Main.getInstance().getLobby());
        }
        // Cleared only after the loop, since removing while iterating the same collection would
        // break the loop.
        arena.getPlayersInGame().clear();
    }

    public static List<Arena> getArenas() {
        return arenas;
    }

    public static Map<User, Integer> getTopMap() {
        return topMap;
    }
}
