/*
 * Starts the plugin: it stores itself in a static field, opens the database from config values,
 * ensures the arena table exists, loads saved arenas, then registers the commands and five
 * listeners. Other classes reach the plugin and the database through the static getters, so both
 * are null until onEnable runs.
 */
package net.talrovio.oneforall;

import lombok.Getter;
import lombok.Setter;

import net.talrovio.oneforall.command.Commands;
import net.talrovio.oneforall.data.MCDatabase;
import net.talrovio.oneforall.listener.InventoryClick;
import net.talrovio.oneforall.listener.PlayerDeath;
import net.talrovio.oneforall.listener.PlayerInteract;
import net.talrovio.oneforall.listener.PlayerJoinArena;
import net.talrovio.oneforall.listener.SignChange;
import net.talrovio.oneforall.loader.ArenaLoader;

import org.bukkit.Location;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	@Getter
	private static Main instance;
	private static MCDatabase database;

	@Getter @Setter
	private Location lobby;

	@Override
	public void onEnable() {
		// Set first, because asynchronous database updates look the plugin up through getInstance.
		instance = this;
		saveDefaultConfig();

		database = new MCDatabase(getConfig().getString("host"), getConfig().getInt("port"), getConfig().getString("database"), getConfig().getString("user"), getConfig().getString("password"));
		// Runs synchronously, so the table exists before loadArenas reads it on the next line.
		database.update(true, "create table if not exists oneforall_arenas (mapId int, maxPlayers int, lobby varchar(255))");
		ArenaLoader.loadArenas();

		Commands.getInstance().register();

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new InventoryClick(), this);
		pm.registerEvents(new PlayerDeath(), this);
		pm.registerEvents(new PlayerInteract(), this);
		pm.registerEvents(new PlayerJoinArena(), this);
		pm.registerEvents(new SignChange(), this);
	}

	public static MCDatabase getMCDatabase() {
		return database;
	}
}
