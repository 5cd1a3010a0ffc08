/*
 * Contract for a command handler that receives the sender and the argument array passed on by its
 * caller.
 */
package net.talrovio.oneforall.command.util;

import org.bukkit.command.CommandSender;

public interface Executor {

	 void execute(CommandSender src, String[] args);
	
}
