/*
 * Per-player game state keyed by UUID: kit, current arena (null outside one) and kills; each new
 * User adds itself to UserManager's list.
 */
package net.talrovio.oneforall.data;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import net.talrovio.oneforall.manager.UserManager;
import net.talrovio.oneforall.type.KitType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@Setter @Getter
public class User {

	private UUID uuid;
	private KitType type;
	private Arena arena;
	private int kills;

	public User(UUID uuid, KitType type) {
		this.uuid = uuid;
		this.type = type;
		this.arena = null;
		this.kills = 0;

		UserManager.getUsers().add(this);
	}

	public Player getPlayer() {
		// Bukkit.getPlayer returns null when the player is offline, so getNick and isVip need an
		// online player.
		return Bukkit.getPlayer(uuid);
	}

	public String getNick() {
		return getPlayer().getName();
	}

	public boolean isVip() {
		return getPlayer().hasPermission("oneforall.vip");
	}
}
