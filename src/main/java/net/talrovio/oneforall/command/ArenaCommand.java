/*
 * Handles the arena command. With no arguments it lets ArenaManager send its listing to any
 * sender. A player can also create an arena from a map id, a player cap and their current
 * position, delete an arena by map id, or leave their current arena.
 */
package net.talrovio.oneforall.command;

import net.talrovio.oneforall.command.util.Executor;
import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.manager.UserManager;
import net.talrovio.oneforall.util.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ArenaCommand implements Executor {

	@Override
	public void execute(CommandSender src, String[] args) {
		// No arguments is the only form the console may use, and ArenaManager.send receives the
		// raw sender.
		if (args.length == 0) {
			ArenaManager.send(src);
			return;
		}
		
		if (!(src instanceof Player)) {
			src.sendMessage(ChatColor.RED + "You must be player.");
			return;
		}
		
		Player player = (Player)src;
		// The user may be null here; only the leave branch reads it, and that branch returns early
		// when it is null.
		User user = UserManager.getUser(player.getUniqueId());
		
		if (args.length == 3) {
			// Both numbers must pass StringUtils.isNumeric before parseInt runs; any other
			// three-argument form falls through with no reply.
			if (args[0].equalsIgnoreCase("create") && StringUtils.isNumeric(args[1], args[2])) {
				int mapId = Integer.parseInt(args[1]);
				int maxPlayers = Integer.parseInt(args[2]);
				
				// The Arena constructor already adds the arena to ArenaManager's list, so insert
				// only writes it to the database.
				Arena arena = new Arena(mapId, maxPlayers, player.getLocation());
				arena.insert();
				
				String loc = player.getWorld().getName() + ", " + arena.getLobby().getX() + ", " + arena.getLobby().getY() + ", " + arena.getLobby().getZ();
				player.sendMessage(ChatColor.GREEN + "New map has created.");
				player.sendMessage(ChatColor.BLUE + "⊙ " + ChatColor.YELLOW + "Location: " + ChatColor.GOLD + loc);
				player.sendMessage(ChatColor.BLUE + "⊙ " + ChatColor.YELLOW + "Map ID: " + ChatColor.GOLD + arena.getMapId());
				player.sendMessage(ChatColor.BLUE + "⊙ " + ChatColor.YELLOW + "Status: " + ChatColor.GOLD + arena.getState().toString().toLowerCase());
				player.sendMessage(ChatColor.BLUE + "⊙ " + ChatColor.YELLOW + "Max players: " + ChatColor.GOLD + arena.getMaxPlayers());
			}
		} else if (args.length == 2) {
			if (args[0].equalsIgnoreCase("delete") && StringUtils.isNumeric(args[1])) {
				int mapId = Integer.parseInt(args[1]);
				
				// An unknown map id returns silently. Otherwise the arena leaves the in-memory
				// list first, and then its database row is removed.
				Arena arena = ArenaManager.getArena(mapId);
				if (arena == null) {
					return;
				}
				
				ArenaManager.getArenas().remove(arena);
				arena.delete();
				player.sendMessage(ChatColor.YELLOW + "The map with id: " + ChatColor.GREEN + mapId + ChatColor.YELLOW + " has deleted.");
			}
		} else if (args.length == 1) {
			if (args[0].equalsIgnoreCase("leave")) {
				if (user == null) {
					return;
				}
				if (user.getArena() == null) {
					return;
				}
				 
				// UserManager.leave runs while the user still points at the arena, and only
				// afterwards is that link cleared.
				UserManager.leave(user, user.getArena());
				user.setArena(null);
			}
		}	
	}
}
