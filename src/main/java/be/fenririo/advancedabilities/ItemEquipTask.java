/*
 * Equips a living target with an item built from a configured text, in a slot chosen by a
 * configured number. execute resolves both arguments against the target, player and level passed
 * in the packed array, parseItem turns the item text into an ItemStack, and the slot number
 * selects the equipment setter. On servers matched by legacyHand both hand slots use the
 * single-hand setter. Errors while equipping are logged through the owner's notifier.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.HashMap;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public final class ItemEquipTask extends AbstractAbilityHandler {
    
    /**
     * Worked out once when the class loads by comparing the server version against two fixed
     * values; it is never recomputed.
     */
    private static boolean legacyHand = (AdvancedAbilities.getInstance().getServerAdapter().getVersion().equals(AbilityBuilder.decodeString((Object) "")) || AdvancedAbilities.getInstance().getServerAdapter().getVersion().equals(StorageLoader.writeFile("")));
    
    public ItemEquipTask(final HandlerLineFactory factory, final AbilityArguments config) {
        super(factory, config);
    }
    
    /**
     * Returns true only if every value parses as a double, and true for no values at all. A null
     * value throws NullPointerException, which is not caught here.
     */
    private boolean isNumeric(final Object... values) {
        try {
            for(final Object value : values) {
                Double.valueOf(value.toString());
            }
            return true;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }
    
    private ItemStack parseItem(final String text) {
        // Text without the separator gives no parts, so the method returns null.
        final String[] parts = text.contains(AbilityBuilder.decodeString((Object) "")) ? text.split(StorageLoader.writeFile("")) : new String[0];
        if(parts.length >= 3) {
            ItemStack item = null;
            final HashMap enchantments = new HashMap();
            if(parts.length >= 4 && parts[3].contains(AbilityBuilder.decodeString((Object) ""))) {
                // Only the second piece after splitting the fourth part is read; a fourth part
                // that splits into a single piece throws ArrayIndexOutOfBoundsException, which is
                // not caught in this method.
                final String enchantmentPart = parts[3].split(StorageLoader.writeFile(""))[1];
                if(enchantmentPart.contains(AbilityBuilder.decodeString((Object) ""))) {
                    for(final String entry : enchantmentPart.split(StorageLoader.writeFile(""))) {
                        if(entry.contains(AbilityBuilder.decodeString((Object) ""))) {
                            final String[] pair = entry.split(StorageLoader.writeFile(""));
                            try {
                                // Enchantment.getByName returns null for an unknown name; a
                                // missing or non-integer level is skipped silently.
                                enchantments.put(Enchantment.getByName(pair[0]), Integer.valueOf(pair[1]));
                            }
                            catch(Exception ex) {}
                        }
                    }
                }
                else if(enchantmentPart.contains(AbilityBuilder.decodeString((Object) ""))) {
                    final String[] pair = enchantmentPart.split(StorageLoader.writeFile(""));
                    try {
                        enchantments.put(Enchantment.getByName(pair[0]), Integer.valueOf(pair[1]));
                    }
                    catch(Exception ex2) {}
                }
            }
            final String material = parts[0];
            final String data = parts[1];
            final String amount = parts[2];
            // If data or amount is not numeric, item stays null and null is returned.
            if(this.isNumeric(data, amount)) {
                try {
                    // The amount is truncated, so "2.9" gives 2. The data value wraps through byte
                    // before widening, so "3" gives 3 while "300" gives 44.
                    item = new ItemStack(MaterialParser.parse(material), Double.valueOf(amount).intValue(), (short)Double.valueOf(data).byteValue());
                    item.addEnchantments(enchantments);
                }
                catch(Exception e) {
                    // A failure while building the item, such as an unknown material, prints the
                    // trace and yields null rather than a partial item.
                    e.printStackTrace();
                    return null;
                }
            }
            return item;
        }
        return null;
    }
    
    public final Object packArgs(final AbstractTarget target, final Player player, final int level) {
        return new Object[]{target, player, level};
    }
    
    @Override
    public void execute(final Object args) {
        try {
            // Integer.valueOf rejects text such as "1.0"; the exception is logged and nothing is
            // equipped.
            final int slot = Integer.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), ((AbstractTarget)((Object[])args)[0]), (Player)((Object[])args)[1], (int)((Object[])args)[2]));
            // A target whose entity is not a LivingEntity throws ClassCastException here, which is
            // logged.
            final EntityEquipment equipment = ((LivingEntity)((AbstractTarget)((Object[])args)[0]).getEntity()).getEquipment();
            final ItemStack item = this.parseItem(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), ((AbstractTarget)((Object[])args)[0]), (Player)((Object[])args)[1], (int)((Object[])args)[2]));
            // Values below zero count as the helmet and values above five as the off hand, so -3
            // sets the helmet and 9 sets the off hand. A null item from parseItem is passed to the
            // setter as it is.
            if(slot <= 0) {
                equipment.setHelmet(item);
            }
            else if(slot == 1) {
                equipment.setChestplate(item);
            }
            else if(slot == 2) {
                equipment.setLeggings(item);
            }
            else if(slot == 3) {
                equipment.setBoots(item);
            }
            else if(slot == 4) {
                if(ItemEquipTask.legacyHand) {
                    equipment.setItemInHand(item);
                }
                else {
                    equipment.setItemInMainHand(item);
                }
            }
            else if(slot >= 5) {
                if(ItemEquipTask.legacyHand) {
                    equipment.setItemInHand(item);
                }
                else {
                    equipment.setItemInOffHand(item);
                }
            }
        }
        catch(Exception e) {
            this.getOwner().getNotifier().logError(e);
        }
    }
    
}
