/*
 * Tracks users in a static list and moves them into and out of arenas, redrawing each player's
 * sidebar from arena state. Leave relies on order: the user is removed before the scoreboards
 * update and the message goes out, so remaining players see the lower count and the leaver gets
 * neither.
 */
package net.talrovio.oneforall.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.talrovio.oneforall.Main;
import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.SimpleScoreboard;
import net.talrovio.oneforall.data.User;

import org.bukkit.ChatColor;

public class UserManager {

    private static List<User> users = new ArrayList<>();

    /**
     * Linear search by UUID; returns null when no user matches.
     */
    public static User getUser(UUID uuid) {
        for (User user : users) {
            if (user.getUuid().equals(uuid)) {
                return user;
            }
        }
        return null;
    }

    public static void updateScoreboard(Arena arena) {
        for (User user : arena.getPlayersInGame()) {
            sendScoreboard(user, arena);
        }
    }

    public static void sendScoreboard(User user, Arena arena) {
        // A new board is built on every call; the players line reads like "  3/8" for three of
        // eight.
        SimpleScoreboard scoreboard = new SimpleScoreboard(ChatColor.GOLD + "[1ForAll]");
        scoreboard.add(ChatColor.YELLOW + "Status:");
        scoreboard.add(ChatColor.GREEN + "  " + arena.getState().toString().toLowerCase());
        scoreboard.add(ChatColor.YELLOW + "Players:");
        scoreboard.add(ChatColor.GREEN + "  " + arena.getPlayersInGame().size() + "/" + arena.getMaxPlayers());
        scoreboard.add(ChatColor.YELLOW + "Deads:");
        scoreboard.add(ChatColor.GREEN + "  " + arena.getDeads().size());
        scoreboard.add(ChatColor.YELLOW + "Your kills:");
        scoreboard.add(ChatColor.GREEN + "  " + user.getKills());
        scoreboard.build();
        scoreboard.send(user.getPlayer());
    }

    public static void join(User user, Arena arena) {
        arena.getPlayersInGame().add(user);
        user.getPlayer().teleport(arena.getLobby());
        user.setArena(arena);
    }

    public static void leave(User user, Arena arena) {
        arena.getPlayersInGame().remove(user);
        user.getPlayer().teleport(Main.getInstance().getLobby());
        updateScoreboard(arena);
        ArenaManager.broadcast(arena, ChatColor.YELLOW + user.getNick() + ChatColor.GREEN + " left.");
        // The leaver's own board is removed last, after the teleport to the main lobby.
        SimpleScoreboard.destroy(user.getPlayer());
    }

    public static List<User> getUsers() {
        return users;
    }
}
