/*
 * Sends a player who is in an arena back to the configured lobby. It refuses with a message when
 * they are not in an arena or no lobby is set, and ends silently on arguments or an unknown user.
 */
package net.talrovio.oneforall.command;

import net.talrovio.oneforall.Main;
import net.talrovio.oneforall.command.util.Executor;
import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.UserManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LobbyCommand implements Executor {
	
	@Override
	public void execute(CommandSender src, String[] args) {
		if (args.length > 0) {
			return;
		}
		
		if (!(src instanceof Player)) {
			src.sendMessage(ChatColor.RED + "You must be player.");
			return;
		}
		Player player = (Player)src;
		User user = UserManager.getUser(player.getUniqueId());
		
		if (user == null) {
			return;
		}
		
		if (user.getArena() == null) {
			src.sendMessage(ChatColor.RED + "You must be in arena to run this command.");
			return;
		}
		
		if (Main.getInstance().getLobby() == null) {
			src.sendMessage(ChatColor.RED + "The lobby location is not set.");
			return;
		}
		
		Arena arena = user.getArena();
		// The arena's scoreboard is refreshed before the user is detached from it.
		UserManager.updateScoreboard(arena);
		
		// The user's arena link is cleared and the player is teleported before UserManager.leave
		// is told which arena was left, using the reference saved above.
		user.setArena(null);
		player.teleport(Main.getInstance().getLobby());
		UserManager.leave(user, arena);
		src.sendMessage(ChatColor.BLUE + "⊙ " + ChatColor.YELLOW + "Welcome in: " + ChatColor.GREEN + "Lobby.");
	}
}
