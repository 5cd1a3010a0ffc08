/*
 * Counts an arena down from 30, one step per run, announcing the time with a sound at 30, 15, 10
 * and 5 down to 1, then starts the game.
 */
package net.talrovio.oneforall.runnable;

import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.ArenaManager;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

public class Countdown extends BukkitRunnable {

    private int seconds;
    private Arena arena;

    public Countdown(Arena arena) {
        this.arena = arena;
        seconds = 30;
    }

    @Override
    public void run() {
        // At zero the task cancels itself before starting the arena, so start runs only once.
        if (seconds == 0) {
            this.cancel();
            ArenaManager.start(arena);
            return;
        }

        if (seconds == 30 || seconds == 15 || seconds == 10 || seconds < 6) {
            ArenaManager.broadcast(arena, ChatColor.YELLOW + "The game will begin in " + ChatColor.GREEN + seconds + ChatColor.YELLOW + " seconds.");
            for (User user : arena.getPlayersInGame()) {
                user.getPlayer().playSound(user.getPlayer().getLocation(), Sound.ORB_PICKUP, 0, 1);
            }
        }
        // Decremented after the check, so 30 is announced on the first run.
        seconds--;
    }

}
