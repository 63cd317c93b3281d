/*
 * Fires a damage-related ability event with values captured at trigger time: packDamageArgs stores
 * fourteen values in a fixed order, and apply unpacks them by index, adds the message, flag and
 * duration resolved from the ability's three arguments, and passes everything to the listener's
 * fireEventWithArgs.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public final class EntityDamageAbility extends AbstractEffect {
    @Override
    public void apply(Object args) {
        AbstractTarget cxt = (AbstractTarget) ((Object[]) args)[0];
        Player dmgr = (Player) ((Object[]) args)[1];
        // Duration comes from the third argument, parsed as a double and truncated, so 40.5 gives
        // 40; a non-numeric result throws out of apply, which catches nothing.
        long duration = Double.valueOf(this.getPlugin()
                .resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[2]), cxt, dmgr, ((Integer) ((Object[]) args)[13]).intValue()))
                .longValue();
        ((AbilityListener) ((Object[]) args)[2])
                .fireEventWithArgs(this.getPlugin().getDisplayName(), this.getPlugin().getPrefix(), AbilityBackendSelector.decrypt(""), dmgr,
                (Entity[]) ((Object[]) args)[3], (BlockDropInfo) ((Object[]) args)[4],
                ((Double) ((Object[]) args)[5]).doubleValue(), (EntityDamageEvent) ((Object[]) args)[6],
                (EntityDamageEvent.DamageCause) ((Object[]) args)[7],
                ((Double) ((Object[]) args)[8]).doubleValue(), (Cancellable) ((Object[]) args)[9],
                (ItemStack) ((Object[]) args)[10], (StringHolder) ((Object[]) args)[11],
                (String) ((Object[]) args)[12],
                this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), cxt, dmgr, ((Integer) ((Object[]) args)[13]).intValue()),
                Boolean.valueOf(this.getPlugin()
                .resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), cxt, dmgr, ((Integer) ((Object[]) args)[13]).intValue()))
                .booleanValue(), duration, 0.0D, ((Integer) ((Object[]) args)[13]).intValue());
    }

    /**
     * Slot order must match the indexes apply reads, 0 to 13 with level last; amount and other are
     * boxed to Double and level to Integer, which the casts in apply rely on.
     */
    public final Object packDamageArgs(AbstractTarget cxt, Player dmgr, AbilityListener listener, Entity[] vic, BlockDropInfo cause, double amount, EntityDamageEvent old, EntityDamageEvent.DamageCause event, double other, Cancellable inventory, ItemStack item, StringHolder sk, String propString, int level) {
        return new Object[]{cxt, dmgr, listener, vic, cause, amount, old, event, other, inventory, item, sk, propString, level};
    }

    public EntityDamageAbility(AbilityManager manager, AbilityArguments arguments) {
        super(manager, arguments);
    }
}
