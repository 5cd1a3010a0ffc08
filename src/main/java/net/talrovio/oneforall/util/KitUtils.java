/*
 * Equips a user's online player by kit type: armour goes straight into its slot, replacing what
 * was there, while weapons and consumables are added to free slots, and every call ends with 32
 * bread.
 */
package net.talrovio.oneforall.util;

import net.talrovio.oneforall.data.User;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/*
 * Gives the kits as their lore in GuiBuilder lists them.
 */
public class KitUtils {

    public static void loadKit(User user) {
        PlayerInventory inv = user.getPlayer().getInventory();
        // A kit type with no case here gets only the bread; a null type throws from the switch.
        switch (user.getType()) {
            case WARRIOR:
                inv.setHelmet(new ItemStack(Material.LEATHER_HELMET));
                inv.setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
                inv.setLeggings(new ItemStack(Material.LEATHER_LEGGINGS));
                inv.setBoots(new ItemStack(Material.LEATHER_BOOTS));
                inv.addItem(new ItemStack(Material.STONE_SWORD));
                break;
            case ARCHER:
                inv.setChestplate(new ItemStack(Material.GOLD_CHESTPLATE));
                inv.setBoots(new ItemStack(Material.GOLD_BOOTS));
                inv.addItem(new ItemStack(Material.BOW), new ItemStack(Material.ARROW, 15));
                break;
            case ENDER:
                inv.setHelmet(new ItemStack(Material.GOLD_HELMET));
                inv.setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
                inv.addItem(new ItemStack(Material.ENDER_PEARL, 5), new ItemStack(Material.STONE_AXE));
                break;
        }
        // Outside the switch, so it runs for every type; nothing here clears the inventory first.
        inv.addItem(new ItemStack(Material.BREAD, 32));
    }
}
