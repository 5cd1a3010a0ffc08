/*
 * Rebuilds the arena list from the oneforall_arenas table: the shared list is emptied, one Arena
 * is built per row from its map id, player limit and serialized lobby, and the resulting list size
 * is logged.
 */
package net.talrovio.oneforall.loader;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.talrovio.oneforall.Main;
import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.util.LocationUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/*
 * Loads all arenas on the database.
 */
public class ArenaLoader {

    public static void loadArenas() {
        ArenaManager.getArenas().clear();
        try {

            ResultSet rs = Main.getMCDatabase().query("select * from oneforall_arenas");
            while (rs.next()) {
                int mapId = rs.getInt("mapId");
                int maxPlayers = rs.getInt("maxPlayers");
                Location lobby = LocationUtils.deserialize(rs.getString("lobby"));
                new Arena(mapId, maxPlayers, lobby);
            }
        } catch (SQLException e) {
            // A query or read failure ends the loop early, and the count below still logs whatever
            // was read before it.
            e.printStackTrace();
        }
        Bukkit.getConsoleSender().sendMessage("[ArenaLoader] Loaded " + ArenaManager.getArenas().size() + " arenas.");
    }

}
