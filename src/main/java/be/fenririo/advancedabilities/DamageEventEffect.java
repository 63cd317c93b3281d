/*
 * Forwards a packed damage context to the listener's fireEventWithArgs, adding four values
 * resolved from the configured arguments for the current target, player and level. pack builds the
 * fourteen-element array that apply reads back by fixed index, so the two must keep the same
 * order; index 13 holds the level as an Integer. The display name and prefix come straight from
 * the argument holder.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public final class DamageEventEffect extends AbstractEffect {
    public final Object pack(AbstractTarget context, Player player, AbilityListener listener, Entity[] entities, BlockDropInfo dropInfo, double chance, EntityDamageEvent event, EntityDamageEvent.DamageCause cause, double modifier, Cancellable cancellable, ItemStack item, StringHolder holder, String name, int level) {
        return new Object[]{context, player, listener, entities, dropInfo, chance, event, cause, modifier, cancellable, item, holder, name, level};
    }

    @Override
    public void apply(Object context) {
        AbstractTarget context2 = (AbstractTarget)((Object[])context)[0];
        Player player = (Player)((Object[])context)[1];
        // Argument 3 becomes the force and argument 2 the durability. Double.valueOf throws
        // NumberFormatException on non-numeric text, so apply fails here before any event is
        // fired.
        double force = Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[3]), context2, player, ((Integer)((Object[])context)[13]).intValue()));
        // The following call also resolves argument 0 as text and argument 1 as a boolean.
        // Boolean.valueOf gives false for anything other than a case-insensitive "true".
        double durability = Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[2]), context2, player, ((Integer)((Object[])context)[13]).intValue()));
        ((AbilityListener)((Object[])context)[2]).fireEventWithArgs(this.getPlugin().getDisplayName(), this.getPlugin().getPrefix(), BlockDropInfo.decodeString(""), player, (Entity[])((Object[])context)[3], (BlockDropInfo)((Object[])context)[4], (double)((Double)((Object[])context)[5]), (EntityDamageEvent)((Object[])context)[6], (EntityDamageEvent.DamageCause)((Object[])context)[7], (double)((Double)((Object[])context)[8]), (Cancellable)((Object[])context)[9], (ItemStack)((Object[])context)[10], (StringHolder)((Object[])context)[11], (String)((Object[])context)[12], this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), context2, player, ((Integer)((Object[])context)[13]).intValue()), Boolean.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), context2, player, ((Integer)((Object[])context)[13]).intValue())).booleanValue(), durability, force, ((Integer)((Object[])context)[13]).intValue());
    }

    public DamageEventEffect(AbilityManager handler, AbilityArguments config) {
        super(handler, config);
    }
}
