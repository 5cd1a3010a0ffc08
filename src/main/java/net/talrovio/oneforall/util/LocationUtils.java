/*
 * Converts a location to and from a "world;x;y;z" string in whole-block coordinates, so a round
 * trip drops fractions, pitch and yaw; deserialize needs four parts.
 */
package net.talrovio.oneforall.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class LocationUtils {

    public static Location deserialize(String loc) {
        String[] parts = loc.split(";");
        return new Location(Bukkit.getWorld(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]),
                Integer.valueOf(parts[3]));
    }

    public static String serialize(Location location) {
        return location.getWorld().getName() + ";" + location.getBlockX() + ";" + location.getBlockY() + ";" + location.getBlockZ();
    }
}
