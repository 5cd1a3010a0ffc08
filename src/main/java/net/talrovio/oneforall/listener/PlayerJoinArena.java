/*
 * Decides whether a PlayerJoinArenaEvent goes ahead. Four checks run in order: game active, arena
 * full, last two slots held for VIP users, and user already in game. The first one that matches
 * cancels the event, and all but the last also send the reason. Otherwise the user joins through
 * UserManager, the arena hears the new count, and the scoreboard is refreshed. If the count
 * reaches the threshold while the arena is WAITING, the state becomes COUNTDOWN and a Countdown
 * task starts.
 */
package net.talrovio.oneforall.listener;

import net.talrovio.oneforall.Main;
import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.event.PlayerJoinArenaEvent;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.manager.UserManager;
import net.talrovio.oneforall.runnable.Countdown;
import net.talrovio.oneforall.type.GameState;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PlayerJoinArena implements Listener {

    @EventHandler
    public void onJoin(final PlayerJoinArenaEvent event) {
        final User user = event.getUser();
        Arena arena = event.getArena();
        if(arena.getState().equals(GameState.ACTIVE)) {
            user.getPlayer().sendMessage(ChatColor.RED + "The game has started..");
            event.setCancelled(true);
        }else if(arena.getPlayersInGame().size() >= arena.getMaxPlayers()) {
            user.getPlayer().sendMessage(ChatColor.RED + "Arena is full of players!");
            event.setCancelled(true);
        }else if(arena.getPlayersInGame().size() >= arena.getMaxPlayers() - 2 && !user.isVip()) {
            user.getPlayer().sendMessage(ChatColor.RED + "Arena is full for normal players!");
            user.getPlayer().sendMessage(ChatColor.GREEN + "Buy VIP account!");
            event.setCancelled(true);
        }else if(arena.getPlayersInGame().contains(user)) {
            event.setCancelled(true);
        }else {
            UserManager.join(user, arena);

            ArenaManager.broadcast(arena,ChatColor.RED + user.getNick() + ChatColor.GRAY + " joined the game. " + ChatColor.DARK_GRAY + "[" + arena.getPlayersInGame().size() + "/" + arena.getMaxPlayers() + "]");

            UserManager.updateScoreboard(arena);

            // The countdown starts when the count equals max minus two, for example 8 of 10.
            // Requiring WAITING stops a second Countdown from starting if the count reaches that
            // value again.
            if(arena.getPlayersInGame().size() + 2 == arena.getMaxPlayers() && arena.getState().equals(GameState.WAITING)) {
                arena.setState(GameState.COUNTDOWN);
                // There is no initial delay, then the task repeats every 20 ticks, which is one
                // second.
                new Countdown(arena).runTaskTimer(Main.getInstance(), 0, 20L);
                UserManager.updateScoreboard(arena);
            }
        }
    }
}
