/*
 * Registers the plugin's four commands, each wrapping an Executor in an ExecutorCaller with its
 * name, permission node and aliases, and keeps a shared instance.
 */
package net.talrovio.oneforall.command;

import java.util.Arrays;

import net.talrovio.oneforall.command.util.ExecutorCaller;

public class Commands {

	private static Commands inst;
	
	public Commands() {
		inst = this;
	}
	
	public void register() {
		new ExecutorCaller(new ArenaCommand(), "arena", "oneforall.arena", Arrays.asList("ar"));
		new ExecutorCaller(new KitCommand(), "kit", "oneforall.kit", Arrays.asList());
		new ExecutorCaller(new SetlobbyCommand(), "setlobby", "oneforall.setlobby", Arrays.asList("slobby"));
		new ExecutorCaller(new LobbyCommand(), "lobby", "oneforall.lobby", Arrays.asList("hub", "lobb", "tplobby"));
	}
	
	/**
	 * Returns the last constructed instance. When none exists, the new one stores itself in inst
	 * through the constructor, so later calls reuse it.
	 */
	public static Commands getInstance() {
		if (inst != null) { 
			return inst;
		} else {
			return new Commands();
		}
	}
}
