/*
 * Tests whether a target entity wears or holds an item that matches a configured description.
 * check unpacks the three-element array built by packArgs (target, player, depth), resolves
 * argument 0 into an equipment slot number and argument 1 into an ItemStack through parseItem,
 * then compares the chosen slot or slots with sameItem, which in turn asks matchesEnchantments
 * whether argument 2 demands equal enchantments. The static legacyHand flag is set once when the
 * class loads and switches every hand lookup to the single-hand getItemInHand call. A persistent
 * condition returns the inverse of the match.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.HashMap;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public final class EquippedItemCondition extends Condition
{
    /**
     * Computed once in the static block from the server adapter's version string; when true the
     * entity's equipment is read as one hand instead of separate main and off hands.
     */
    private static boolean legacyHand;
    
    /**
     * Both stacks must be non-null and agree on type, data, exact amount and, when requested,
     * enchantments, so a worn stack of 2 never matches a description of 1. A null item or a null
     * parsed description gives false, which is why the fixed-slot branches in check can pass an
     * empty armor slot straight in.
     */
    private boolean sameItem(final Object[] args, final ItemStack item, final ItemStack expected) {
        if (item != null && expected != null && item.getType() == expected.getType() && Objects.equals(item.getData(), expected.getData()) && item.getAmount() == expected.getAmount() && this.matchesEnchantments(args, item, expected)) {
            return true;
        }
        return false;
    }
    
    /**
     * Parses every value as a double and reports false at the first one that does not parse; "1.5"
     * and "-3" count as numeric, "abc" does not.
     */
    private boolean isNumeric(final Object... variads) {
        try {
            for (Object value : variads) {
                Double.valueOf(value.toString());
            }
            return true;
        }
        catch (NumberFormatException ee) {
            return false;
        }
    }
    
    /**
     * Relies on the layout from packArgs: index 0 an AbstractTarget whose entity is a
     * LivingEntity, index 1 a Player, index 2 an Integer depth. Any other layout throws and is
     * logged below, leaving the match false.
     */
    @Override
    public final boolean check(final Object obj) {
        boolean same = false;
        try {
            // The resolved text is parsed as a double and truncated toward zero, so "2.9" selects
            // slot 2 (leggings) and "-0.5" becomes 0 (helmet) rather than the search-all case.
            final int slot = Double.valueOf(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[0]), (AbstractTarget)((Object[])obj)[0], (Player)((Object[])obj)[1], (int)((Object[])obj)[2])).intValue();
            final LivingEntity le = (LivingEntity)((AbstractTarget)((Object[])obj)[0]).getEntity();
            final EntityEquipment inv = le.getEquipment();
            // parseItem returns null when the description cannot be read; sameItem then rejects
            // every slot.
            final ItemStack check = this.parseItem(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[1]), (AbstractTarget)((Object[])obj)[0], (Player)((Object[])obj)[1], (int)((Object[])obj)[2]));
            // Any negative slot searches helmet, chestplate, leggings and boots and then the hands
            // in that order, stopping at the first match; empty armor slots are passed over.
            if (slot < 0) {
                if (inv.getHelmet() != null && this.sameItem((Object[])obj, inv.getHelmet(), check)) {
                    same = true;
                }
                else if (inv.getChestplate() != null && this.sameItem((Object[])obj, inv.getChestplate(), check)) {
                    same = true;
                }
                else if (inv.getLeggings() != null && this.sameItem((Object[])obj, inv.getLeggings(), check)) {
                    same = true;
                }
                else if (inv.getBoots() != null && this.sameItem((Object[])obj, inv.getBoots(), check)) {
                    same = true;
                }
                else if (EquippedItemCondition.legacyHand && this.sameItem((Object[])obj, inv.getItemInHand(), check)) {
                    same = true;
                }
                else if (this.sameItem((Object[])obj, inv.getItemInMainHand(), check) || this.sameItem((Object[])obj, inv.getItemInOffHand(), check)) {
                    same = true;
                }
            }
            else if (slot == 0) {
                same = this.sameItem((Object[])obj, inv.getHelmet(), check);
            }
            else if (slot == 1) {
                same = this.sameItem((Object[])obj, inv.getChestplate(), check);
            }
            else if (slot == 2) {
                same = this.sameItem((Object[])obj, inv.getLeggings(), check);
            }
            else if (slot == 3) {
                same = this.sameItem((Object[])obj, inv.getBoots(), check);
            }
            else if (slot == 4) {
                if (EquippedItemCondition.legacyHand) {
                    same = this.sameItem((Object[])obj, inv.getItemInHand(), check);
                }
                else {
                    same = this.sameItem((Object[])obj, inv.getItemInMainHand(), check);
                }
            }
            else if (slot >= 5) {
                if (EquippedItemCondition.legacyHand) {
                    same = this.sameItem((Object[])obj, inv.getItemInHand(), check);
                }
                else {
                    same = this.sameItem((Object[])obj, inv.getItemInOffHand(), check);
                }
            }
        }
        catch (Exception ee) {
            this.getOwner().getNotifier().logError(ee);
        }
        // A non-persistent condition returns same, a persistent one its inverse, so with
        // persistence a logged exception yields true.
        if (this.getArguments().isPersistent() == !same) {
            return true;
        }
        return false;
    }
    
    /**
     * Splits the description into at least three pieces (material, data value, amount) with an
     * optional fourth piece carrying enchantments. Fewer than three pieces, or a string without
     * the separator, gives null. Pieces naming a material, then 0, then 1 give a single-item stack
     * with data 0.
     */
    private ItemStack parseItem(final String str) {
        final String[] parts = (str.contains(AbilityTargets.decodeString(""))) ? str.split(AbilityTargets.decodeString("")) : new String[0];
        if (parts.length >= 3) {
            final HashMap<Enchantment, Integer> enchantments = new HashMap<Enchantment, Integer>();
            // The enchantment text is whatever follows the fourth piece's key separator; a fourth
            // piece without that separator leaves the map empty.
            if (parts.length >= 4 && parts[3].contains(AbilityTargets.decodeString(""))) {
                final String enchants = parts[3].split(AbilityTargets.decodeString(""))[1];
                // The first branch splits several entries one by one into name and level; the else
                // branch reads a single name and level pair. Entries lacking a name/level
                // separator are passed over.
                if (enchants.contains(AbilityTargets.decodeString(""))) {
                    final String[] arrParts = enchants.split(AbilityTargets.decodeString(""));
                    for (int arrPos = 0; arrPos < arrParts.length; arrPos++) {
                        final String part = arrParts[arrPos];
                        if (part.contains(AbilityTargets.decodeString(""))) {
                            final String[] keyValue = part.split(AbilityTargets.decodeString(""));
                            try {
                                // A non-numeric level or a missing level index throws, and only
                                // that entry is dropped.
                                enchantments.put(Enchantment.getByName(keyValue[0]), Integer.valueOf(keyValue[1]));
                            }
                            // malformed enchantment entries are skipped
                            catch (Exception ex) {}
                        }
                    }
                }
                else if (enchants.contains(AbilityTargets.decodeString(""))) {
                    // A single pair that fails to parse leaves the map empty, and the item is
                    // still built without enchantments.
                    final String[] split = enchants.split(AbilityTargets.decodeString(""));
                    try {
                        final Enchantment enchantment = Enchantment.getByName(split[0]);
                        enchantments.put(enchantment, Integer.valueOf(split[1]));
                    }
                    catch (Exception ex2) {}
                }
            }
            
            final String mat = parts[0];
            final String time = parts[1];
            final String amount = parts[2];
            try {
                // A non-numeric data value or amount rejects the whole description with null
                // before any material lookup.
                if (!this.isNumeric(time, amount))
                    return null;
                // Both numbers go through double first, so "3.0" is an amount of 3; the data value
                // is narrowed to a byte before widening to short, so 300 becomes 44.
                final ItemStack item = new ItemStack(MaterialParser.parse(mat), Double.valueOf(amount).intValue(), (short)Double.valueOf(time).byteValue());
                // The unsafe variant skips level and item-type limits, so the parsed levels are
                // kept exactly as written for the comparison in matchesEnchantments.
                item.addUnsafeEnchantments(enchantments);
                return item;
            }
            catch (Exception ee) {
                ee.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
    public EquippedItemCondition(final ConditionFactory factory, final AbilityArguments pair) {
        super(factory, pair);
    }

    /**
     * Builds the array that check expects; the order target, player, depth must stay in step with
     * the casts there and in matchesEnchantments.
     */
    public final Object packArgs(final AbstractTarget ctx, final Player pl, final int depth) {
        return new Object[] { ctx, pl, depth };
    }
    
    /**
     * Resolves argument 2 in the same context. Only text that Boolean.valueOf reads as true
     * ("true" in any letter case) turns the comparison on; anything else accepts every enchantment
     * combination.
     */
    private boolean matchesEnchantments(final Object[] args, final ItemStack realItem, final ItemStack newItem) {
        final boolean boolValue = Boolean.valueOf(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[2]), (AbstractTarget)args[0], (Player)args[1], (int)args[2]));
        if (!boolValue) {
            return true;
        }
        // When neither stack has enchantments the method falls through to true. Otherwise the
        // counts must agree and each enchantment on the worn item must appear on the description
        // with the same level, so a level 2 against a level 3 of the same enchantment fails.
        if ((realItem.getEnchantments() != null || newItem.getEnchantments() != null) && (!realItem.getEnchantments().isEmpty() || !newItem.getEnchantments().isEmpty())) {
            if (realItem.getEnchantments().size() != newItem.getEnchantments().size()) {
                return false;
            }
            for (final Enchantment key : realItem.getEnchantments().keySet()) {
                if (newItem.containsEnchantment(key) && newItem.getEnchantments().get(key).equals(realItem.getEnchantments().get(key))) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }
    
    static {
        // Runs once when the class is first loaded, so the plugin instance and its server adapter
        // must exist before any EquippedItemCondition is used; the version is compared with two
        // fixed strings.
        EquippedItemCondition.legacyHand = (AdvancedAbilities.getInstance().getServerAdapter().getVersion().equals(AbilityTargets.decodeString("")) || AdvancedAbilities.getInstance().getServerAdapter().getVersion().equals(AbilityTargets.decodeString("")));
    }
}
