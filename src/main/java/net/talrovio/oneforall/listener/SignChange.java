/*
 * Turns a newly written sign into a join sign when its first line is "[1forall]" in any case and
 * its second line is a known numeric map id. The four lines are rewritten with the header, map,
 * player count and state, the writer is told, and the sign block is stored on the arena. A
 * non-numeric id or an unknown map leaves the sign as typed.
 */
package net.talrovio.oneforall.listener;

import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.util.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class SignChange implements Listener {

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        final Player player = event.getPlayer();
        if(event.getLine(0).equalsIgnoreCase("[1forall]")) {
            if(StringUtils.isNumeric(event.getLine(1))) {
                int mapId = Integer.parseInt(event.getLine(1));
                Arena arena = ArenaManager.getArena(mapId);
                if(arena == null) return;
                // This gold header is exactly what the interact listener checks to recognise a
                // join sign.
                event.setLine(0, ChatColor.GOLD + "[1ForAll]");
                event.setLine(1, ChatColor.AQUA + "Map: " + ChatColor.YELLOW + mapId);
                // Unlike the interact and death packets, this count has no plus one, so an empty
                // 10-slot arena reads 0/10.
                event.setLine(2, ChatColor.RED + "" + arena.getPlayersInGame().size() + "/" + arena.getMaxPlayers());
                event.setLine(3, ChatColor.BLUE + arena.getState().toString().toUpperCase());
                player.sendMessage(ChatColor.YELLOW + "The sign for map: " + ChatColor.GREEN + mapId + ChatColor.YELLOW + " has created.");
                Block block = event.getBlock();
                Sign sign = (Sign) block.getState();
                arena.setSign(sign);
            }
        }
    }
}
