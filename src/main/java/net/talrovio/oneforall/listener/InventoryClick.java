/*
 * Turns a click in the kit menu into a kit choice for the clicking user. The clicked item is
 * compared with the three menu items from the GuiBuilder singleton, and on a match the KitType is
 * stored on the user and confirmed in chat. Any click inside that menu, whether it matches or not,
 * is cancelled and closes the view, so items cannot be moved out of it.
 */
package net.talrovio.oneforall.listener;

import net.talrovio.oneforall.data.GuiBuilder;
import net.talrovio.oneforall.data.User;
import net.talrovio.oneforall.manager.UserManager;
import net.talrovio.oneforall.type.KitType;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClick implements Listener {
	
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		final Player player = (Player) event.getWhoClicked();
		final User user = UserManager.getUser(player.getUniqueId());
		
		// Players without a stored user are ignored, so for them the menu behaves like any other
		// inventory.
		if(user == null) return;
		
		// clicks outside of any inventory have no clicked inventory
		if(event.getClickedInventory() == null) return;
		
		// The menu is recognised only by its title, including the black colour prefix, so a
		// different title is not handled here.
		if(event.getClickedInventory().getName().equalsIgnoreCase(ChatColor.BLACK + "Choose your kit!")) {
			if(event.getCurrentItem().equals(GuiBuilder.getInstance().getArcher())) {
				player.sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Choosen kit: " + ChatColor.RESET + "ARCHER");
				user.setType(KitType.ARCHER);
			}else if(event.getCurrentItem().equals(GuiBuilder.getInstance().getEnder())) {
				player.sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Choosen kit: " + ChatColor.RESET + "ENDER");
				user.setType(KitType.ENDER);
			}else if(event.getCurrentItem().equals(GuiBuilder.getInstance().getWarrior())) {
				player.sendMessage(ChatColor.BLUE + "\u2299 " + ChatColor.YELLOW + "Choosen kit: " + ChatColor.RESET + "WARRIOR");
				user.setType(KitType.WARRIOR);
			}
			
			event.setCancelled(true);
			player.getOpenInventory().close();
		}
	}

}
