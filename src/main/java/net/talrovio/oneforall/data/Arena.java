/*
 * Holds one arena's map id, player cap, lobby location, player lists and game state, with Lombok
 * generating a getter and setter for every field. Constructing an arena registers it in
 * ArenaManager's in-memory list, while insert, update and delete mirror it to the oneforall_arenas
 * table through Main's database.
 */
package net.talrovio.oneforall.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.talrovio.oneforall.Main;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.type.GameState;
import net.talrovio.oneforall.util.LocationUtils;

import org.bukkit.Location;
import org.bukkit.block.Sign;

@Setter @Getter
public class Arena {

	private int mapId, maxPlayers;
	private List<User> playersInGame, deads;
	/**
	 * Field initializers run before the constructor body, so endTime is computed while startTime
	 * is still 0: 0 + 1000*60*5 = 300000, five minutes in milliseconds.
	 */
	private long startTime, endTime = startTime + (1000 * 60 * 5);
	private Location lobby;
	private boolean started;
	private GameState state;
	private Sign sign;

	public Arena(int mapId, int maxPlayers, Location lobby) {
		this.mapId = mapId;
		this.maxPlayers = maxPlayers;
		this.playersInGame = new ArrayList<>();
		this.deads = new ArrayList<>();
		this.startTime = 0;
		this.lobby = lobby;
		this.started = false;
		// New arenas begin WAITING and not started, with no sign attached.
		this.state = GameState.WAITING;
		this.sign = null;

		ArenaManager.getArenas().add(this);
	}

	public void insert() {
		Main.getMCDatabase().update(true, "insert into oneforall_arenas (mapId, maxPlayers, lobby) values ('" + mapId + "', '" + maxPlayers + "', '" + LocationUtils.serialize(lobby) + "')");
	}

	/**
	 * The now flag is handed to the database's update call, while insert and delete always pass
	 * true; the row is matched by mapId, so mapId itself is never changed here.
	 */
	public void update(boolean now) {
		Main.getMCDatabase().update(now, "update oneforall_arenas set maxPlayers='" + maxPlayers + "', lobby='" + LocationUtils.serialize(lobby) + "' where mapId='" + mapId + "'");
	}

	public void delete() {
		Main.getMCDatabase().update(true, "delete from oneforall_arenas where mapId='" + mapId + "'");
	}
}
