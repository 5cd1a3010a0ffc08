package net.talrovio.oneforall.command.util;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

/*
 * A command registered in the server's command map at run time, handing on to its executor.
 */
public class ExecutorCaller extends Command {

	private Executor executor;

	/**
	 * Constructing one also registers it in the server's command map under the "oneforall" prefix,
	 * so no further step is needed.
	 */
	public ExecutorCaller(Executor executor, String name, String permission, List<String> aliases) {
		super(name, "", "/" + name, aliases);
		this.executor = executor;
		setPermission(permission);

		((CraftServer) Bukkit.getServer()).getCommandMap().register("oneforall", this);
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// testPermission sends the refusal message itself. Returning true every time stops Bukkit
		// from printing the usage line.
		if (testPermission(sender)) {
			executor.execute(sender, args);
		}
		return true;
	}
}
