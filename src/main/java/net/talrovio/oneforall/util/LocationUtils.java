package net.talrovio.oneforall.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class LocationUtils {

    public static Location serialize(String loc) {
        String[] deserialized = loc.split(";");
        return new Location(Bukkit.getWorld(deserialized[0]), Integer.valueOf(deserialized[1]), Integer.valueOf(deserialized[2]),
                Integer.valueOf(deserialized[3]));
    }

    public static String deserialize(Location location) {
        return location.getWorld().getName() + ";" + location.getBlockX() + ";" + location.getBlockY() + ";" + location.getBlockZ
                ();
    }
}
