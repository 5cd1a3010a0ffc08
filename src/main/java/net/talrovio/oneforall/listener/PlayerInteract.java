/*
 * Turns a right-click on a join sign into a PlayerJoinArenaEvent. The handler checks that the
 * block is a sign whose first line is the gold [1ForAll] header and reads the map id from the
 * digits of the second line. It then looks up the arena, stores the sign on it, and sends every
 * online player a sign-update packet with the count and state. Last, it fires the join event so
 * the PlayerJoinArena listener can accept or refuse the join.
 */
package net.talrovio.oneforall.listener;

import java.util.Scanner;

import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.event.PlayerJoinArenaEvent;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.manager.UserManager;
import net.talrovio.oneforall.type.KitType;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutUpdateSign;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteract implements Listener {

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        User user = UserManager.getUser(player.getUniqueId());
        // A player with no stored user gets a new User with the ARCHER kit, so the join event
        // always carries a user.
        if(user == null) user = new User(player.getUniqueId(), KitType.ARCHER);
        if(event.getClickedBlock() == null)  return;
        if(event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block block = event.getClickedBlock();
        if(event.getClickedBlock().getType() != Material.SIGN && event.getClickedBlock().getType() != Material.SIGN_POST && event.getClickedBlock().getType() != Material.WALL_SIGN) return;
        Sign sign = (Sign) block.getState();
        // This matches only signs already rewritten by the SignChange listener, because the header
        // must include the gold colour code.
        if (!sign.getLine(0).equalsIgnoreCase(ChatColor.GOLD + "[1ForAll]")) return;
        CraftWorld world = (CraftWorld) event.getClickedBlock().getLocation().getWorld();
        BlockPosition bpos = new BlockPosition(event.getClickedBlock().getX(), event.getClickedBlock().getY(), event.getClickedBlock().getZ());
        // Every non-digit is removed. The aqua and yellow colour codes are letters, so a line
        // showing "Map: 3" yields 3. If no digits remain, nextInt throws NoSuchElementException
        // and the handler stops.
        Scanner scanner = new Scanner(sign.getLine(1).replaceAll("[^0-9]", ""));
        int mapId = scanner.nextInt();
        Arena arena = ArenaManager.getArena(mapId);
        if(arena == null) return;
        arena.setSign(sign);
        // The count counts the clicker before the join is decided. For example, 3 players in a
        // 10-slot arena show 4/10, even if the join is then refused.
        PacketPlayOutUpdateSign packet = new PacketPlayOutUpdateSign(world.getHandle(), bpos, new IChatBaseComponent[]{ IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.GOLD + "[1ForAll]" + "\"}"), IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.AQUA + "Map: " + ChatColor.YELLOW + mapId + "\"}"), IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.RED + (arena.getPlayersInGame().size() + 1) + "/" + arena.getMaxPlayers() + "\"}"), IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.BLUE + arena.getState().toString().toUpperCase() + "\"}")});
        for(Player online : Bukkit.getOnlinePlayers()) {
            ((CraftPlayer) online).getHandle().playerConnection.sendPacket(packet);
        }
        // The event is fired after the sign is refreshed, and its cancelled flag is not read
        // afterwards.
        PlayerJoinArenaEvent pjaEvent = new PlayerJoinArenaEvent(user, arena);
        Bukkit.getPluginManager().callEvent(pjaEvent);
    }
}
