/*
 * Ability handler that builds an item from a resolved text spec and adds it to the target's
 * inventory. execute unpacks the array from packArguments (target, player, int), resolves the
 * plugin's first argument against them and hands the text to parseItem. parseItem splits the text
 * into material, data, amount and optional enchantments. When it returns null, no item is given.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.target.Target;

import java.util.HashMap;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class ItemGiveAbility
extends AbstractAbilityHandler {
    public final Object packArguments(AbstractTarget abilityContext2, Player player, int n) {
        return new Object[]{abilityContext2, player, n};
    }

    @Override
    public void execute(Object object) {
        try {
            ItemStack itemStack;
            if ((itemStack = this.parseItem(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])object)[0], (Player)((Object[])object)[1], ((Integer)((Object[])object)[2]).intValue()))) == null) return;
            ((InventoryHolder)((AbstractTarget)((Object[])object)[0]).getEntity()).getInventory().addItem(new ItemStack[]{itemStack});
            return;
        }
        catch (Exception e) {
            this.getOwner().getNotifier().logError(e);
        }
    }

    public ItemGiveAbility(HandlerLineFactory abilityFactory, AbilityArguments ability8) {
        super(abilityFactory, ability8);
    }

    /**
     * Returns true only when every argument parses with Double.valueOf, so "2.5" passes and is
     * later truncated.
     */
    private boolean isNumeric(Object ... objectArray) {
        try {
            for (Object aObjectArray : objectArray) {
                Double.valueOf(aObjectArray.toString());
            }
            return true;
        }
        catch (NumberFormatException numberFormatException) {
            return false;
        }
    }

    private ItemStack parseItem(String string) {
        String[] parts = string.contains(EventStrings.decode("")) ? string.split(Target.decodeString("")) : new String[]{};
        // Text without the separator yields an empty array, so it returns null just like a spec
        // with fewer than three parts.
        if (parts.length < 3) {
            return null;
        }
        HashMap hashMap = new HashMap();
        // The text after the fourth part's first split holds one or more name and level pairs.
        // Enchantment.getByName gives null for unknown names. An entry whose level is not an
        // integer, or that has no second piece, throws and is skipped.
        if (parts.length >= 4 && parts[3].contains(EventStrings.decode(""))) {
            String enchantments = parts[3].split(Target.decodeString(""))[1];
            if (enchantments.contains(EventStrings.decode(""))) {
                String[] entries = enchantments.split(Target.decodeString(""));
                int n = entries.length;
                for (int i = 0; i < n; ++i) {
                    String entry = entries[i];
                    if (entry.contains(EventStrings.decode(""))) {
                        String[] pair = entry.split(Target.decodeString(""));
                        try {
                            hashMap.put(Enchantment.getByName(pair[0]), Integer.valueOf(pair[1]));
                        }
                        catch (Exception exception) {
                            // malformed enchantment entries are skipped
                        }
                    }
                }
            } else if (enchantments.contains(EventStrings.decode(""))) {
                String[] pair = enchantments.split(Target.decodeString(""));
                try {
                    hashMap.put(Enchantment.getByName(pair[0]), Integer.valueOf(pair[1]));
                }
                catch (Exception exception) {
                    // malformed enchantment entries are skipped
                }
            }
        }
        String material = parts[0];
        String data = parts[1];
        String amount = parts[2];
        if (!this.isNumeric(data, amount)) {
            return null;
        }
        try {
            ItemStack itemStack;
            (itemStack = new ItemStack(MaterialParser.parse(material), Double.valueOf(amount).intValue(), Double.valueOf(data).byteValue())).addUnsafeEnchantments(hashMap);
            return itemStack;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
