/*
 * Handles a kill between two players in the same arena. The victim loses drops and experience,
 * leaves the in-game list and joins the dead list, and the killer's kill count rises. The arena is
 * then told of the kill and its scoreboard is refreshed. When exactly one player remains in game,
 * the killer is treated as the winner: they get a placing title, a sound and a firework, the arena
 * is restarted, the win is broadcast to the whole server, and the join sign is redrawn by packet
 * for every online player.
 */
package net.talrovio.oneforall.listener;

import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.ArenaManager;
import net.talrovio.oneforall.manager.UserManager;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PacketPlayOutUpdateSign;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeath implements Listener {

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        final Player player = event.getEntity();
        final Player killer = event.getEntity().getKiller();
        // deaths without a killing player (fall, lava, ...) are ignored
        if(killer == null) return;
        final User user = UserManager.getUser(player.getUniqueId());
        final User kUser = UserManager.getUser(killer.getUniqueId());

        if(user == null || kUser == null) return;

        if(user.getArena() == null || kUser.getArena() == null) return;

        // This is a reference comparison, so both users must hold the same Arena instance, not
        // just equal ones.
        if(user.getArena() != kUser.getArena()) return;
        Arena arena = user.getArena();

        // Clearing drops and experience keeps the victim's items and orbs off the arena floor.
        event.getDrops().clear();
        event.setDroppedExp(0);

        kUser.setKills(kUser.getKills() + 1);
        // The victim is detached and moved to the dead list before the broadcast and scoreboard
        // update, so both already reflect the smaller count.
        user.setArena(null);
        arena.getPlayersInGame().remove(user);
        arena.getDeads().add(user);

        ArenaManager.broadcast(arena, ChatColor.GOLD + player.getName() + ChatColor.DARK_AQUA + " was killed by " + ChatColor.GOLD + killer.getName() + ChatColor.DARK_AQUA + ".");
        UserManager.updateScoreboard(arena);

        // A size of exactly 1 ends the game. For example, with three players, the second kill
        // leaves one player and lands here. Any other size continues the round.
        if(arena.getPlayersInGame().size() == 1) {

            // The title names the killer as first place, and the subtitle names this victim as
            // second.
            IChatBaseComponent title = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.GREEN + "1. " + ChatColor.YELLOW + kUser.getNick() + "\"}");
            IChatBaseComponent subtitle = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.GREEN + "2. " + ChatColor.GOLD + user.getNick() + "\"}");

            PacketPlayOutTitle packetTitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, title);
            PacketPlayOutTitle packetSubtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, subtitle);

            ((CraftPlayer)killer).getHandle().playerConnection.sendPacket(packetTitle);
            ((CraftPlayer)killer).getHandle().playerConnection.sendPacket(packetSubtitle);

            killer.playSound(killer.getLocation(), Sound.LEVEL_UP, 0, 1);
            killer.getWorld().spawnEntity(killer.getLocation(), EntityType.FIREWORK);

            // Restart runs before the sign packet is built, so the count and state written to the
            // sign are read after ArenaManager.restart returns.
            ArenaManager.restart(arena);

            killer.sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.GREEN + "Congratulations! You won the game.");

            Bukkit.broadcastMessage(ChatColor.GOLD + "1ForAll " + ChatColor.YELLOW + "\u00BB " + ChatColor.GRAY + killer.getName() + " " + ChatColor.RED + "won the game on arena: " + ChatColor.GRAY + arena.getMapId() + ".");

            // This relies on a sign already being stored on the arena, which the sign-change and
            // interact listeners set.
            Sign sign = arena.getSign();
            CraftWorld world = (CraftWorld) sign.getLocation().getWorld();
            BlockPosition bpos = new BlockPosition(sign.getX(), sign.getY(), sign.getZ());
            // The count line is the in-game size plus one, the same formula the interact listener
            // uses. The packet only changes what clients display, not the stored sign block.
            PacketPlayOutUpdateSign packet = new PacketPlayOutUpdateSign(world.getHandle(), bpos, new IChatBaseComponent[]{IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.GOLD + "[1ForAll]" + "\"}"), IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.AQUA + "Map: " + ChatColor.YELLOW + arena.getMapId() + "\"}"), IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.RED + (arena.getPlayersInGame().size() + 1) + "/" + arena.getMaxPlayers() + "\"}"), IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + ChatColor.BLUE + arena.getState().toString().toUpperCase() + "\"}")});
            for(Player online : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) online).getHandle().playerConnection.sendPacket(packet);
            }
        }
    }
}
