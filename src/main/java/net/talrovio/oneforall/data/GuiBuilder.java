/*
 * Builds the 36-slot kit selection inventory for a user, with three labelled kit items in the
 * middle of the second row, framed by filler panes. The item stacks and their names and lore are
 * set up for each instance before either constructor body runs. A second, no-argument constructor
 * only records a shared instance for getInstance, which creates one when none exists.
 */
package net.talrovio.oneforall.data;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@Getter
public class GuiBuilder {

	private static GuiBuilder inst;

	@Setter
	private User owner;
	@Setter
	private Inventory inv;

	public GuiBuilder(User user) {
		this.owner = user;
		inv = Bukkit.createInventory(owner.getPlayer(), 36, ChatColor.BLACK + "Choose your kit!");

		// Slots 0–11, 15–19 and 25–35 get the filler pane, leaving 12–14 for kits and 20–24 empty;
		// with 9 slots per row, the kits sit in the centre of row two.
		for (int i = 0; i < 12; i ++) {
			inv.setItem(i, blank);
		}

		for (int i = 15; i < 20; i ++) {
			inv.setItem(i, blank);
		}

		for (int i = 25; i < 36; i ++) {
			inv.setItem(i, blank);
		}

		inv.setItem(12, warrior);
		inv.setItem(13, archer);
		inv.setItem(14, ender);
	}

	/**
	 * This constructor builds no inventory, so inv and owner stay null on the shared instance;
	 * only the item stacks are set up.
	 */
	public GuiBuilder() {
		inst = this;
	}

	/**
	 * Although declared below the constructors, these initializers and the block after them run
	 * before each constructor body, so blank and the kit items exist when the slots are filled;
	 * blank uses pane data value 5.
	 */
	@Getter
	private ItemStack blank = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)5),
			warrior = new ItemStack(Material.IRON_SWORD),
			archer = new ItemStack(Material.BOW),
			ender = new ItemStack(Material.ENDER_PEARL);

	{
		// Each kit item gets a display name and lore listing the kit's contents, and the meta must
		// be written back with setItemMeta to take effect.
		ItemMeta im = warrior.getItemMeta();
		im.setDisplayName(ChatColor.GOLD + "Warrior!");
		im.setLore(Arrays.asList(ChatColor.YELLOW + "⊙ Leather armor", ChatColor.YELLOW + "⊙ Stone sword", ChatColor.YELLOW + "⊙ Bread " + ChatColor.WHITE + "(x32)"));
		warrior.setItemMeta(im);

		ItemMeta im1 = archer.getItemMeta();
		im1.setDisplayName(ChatColor.YELLOW + "Archer!");
		im1.setLore(Arrays.asList(ChatColor.GOLD + "⊙ Gold chestplate & boots", ChatColor.GOLD + "⊙ Arrows " + ChatColor.WHITE + "(x15)", ChatColor.GOLD + "⊙ Bow", ChatColor.GOLD + "⊙ Bread " + ChatColor.WHITE + "(x32)"));
		archer.setItemMeta(im1);

		ItemMeta im2 = ender.getItemMeta();
		im2.setDisplayName(ChatColor.GOLD + "Ender!");
		im2.setLore(Arrays.asList(ChatColor.YELLOW + "⊙ Gold helmet", ChatColor.YELLOW + "⊙ Leather chestplate", ChatColor.YELLOW + "⊙ Ender pearls " + ChatColor.WHITE + "(x5)", ChatColor.YELLOW + "⊙ Stone axe", ChatColor.YELLOW + "⊙ Bread " + ChatColor.WHITE + "(x32)"));
		ender.setItemMeta(im2);
	}

	public static GuiBuilder getInstance() {
		if (inst != null) {
			return inst;
		} else {
			return new GuiBuilder();
		}
	}
}
