/*
 * Opens the kit selection inventory for a player who runs the command without arguments and is
 * known to UserManager. Any argument, a console sender or an unknown user ends it, and only the
 * console gets a message.
 */
package net.talrovio.oneforall.command;

import net.talrovio.oneforall.command.util.Executor;
import net.talrovio.oneforall.data.GuiBuilder;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.UserManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KitCommand implements Executor {
	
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
		
		if (args.length == 0) {
			// A fresh GuiBuilder is built on every call, so each player gets their own inventory,
			// with their player as its holder.
			GuiBuilder builder = new GuiBuilder(user);
			player.openInventory(builder.getInv());
			player.sendMessage(ChatColor.GREEN + "Choose kit.");
		}
	}
}
