package net.talrovio.oneforall.runnable;

import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.ArenaManager;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

public class Countdown extends BukkitRunnable {

    private int i;
    private Arena arena;

    public Countdown(Arena arena) {
        this.arena = arena;
        i = 30;
    }

    @Override
    public void run() {
        if (i == 0) {
            this.cancel();
            ArenaManager.start(arena);
            return;
        }

        if (i == 30 || i == 15 || i == 10 || i < 6) {
            ArenaManager.broadcast(arena, ChatColor.YELLOW + "The game will begin in " + ChatColor.GREEN + i + ChatColor.YELLOW + " seconds.");
            for (User user : arena.getPlayersInGame()) {
                user.getPlayer().playSound(user.getPlayer().getLocation(), Sound.ORB_PICKUP, 0, 1);
            }
        }
        i--;
    }

}
