/*
 * Stores the calling player's current location as the lobby in Main and accepts no arguments;
 * console senders and extra arguments are ignored without a reply.
 */
package net.talrovio.oneforall.command;

import net.talrovio.oneforall.Main;
import net.talrovio.oneforall.command.util.Executor;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetlobbyCommand implements Executor {
	
	@Override
	public void execute(CommandSender src, String[] args) {
		if (args.length > 0) {
			return;
		}
		
		if (!(src instanceof Player)) {
			return;
		}
		
		Player player = (Player)src;
		
		// LobbyCommand refuses to teleport while Main.getInstance().getLobby() returns null, and
		// this is the call here that sets it.
		Main.getInstance().setLobby(player.getLocation());
		
		src.sendMessage(ChatColor.BLUE + "⊙ " + ChatColor.GREEN + "Lobby successfully set.");
	}
}
