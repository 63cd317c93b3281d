/*
 * An effect that also acts as a trigger: applying it runs the ability pipeline for its nested
 * SubTriggerSection. It follows the same order as the event triggers. Event data is stored and a
 * record registered, then the tracker runs, the manager and config run only if the tracker returns
 * true, and callbacks run last. Its only gate is isRegistered, and it does not consult canTrigger.
 * The values it forwards come from whoever applied it.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class DamageAbilityEffect extends AbilityEffect implements Trigger {
    /**
     * Filled once from the constructor's varargs; getNames returns this same list, not a copy.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final SubTriggerSection ability;

    public DamageAbilityEffect(final AbilityListener listener, final SubTriggerSection ability, final String... names) {
        super(listener, ability);
        this.ability = ability;
        this.names.addAll(Arrays.asList(names));
    }

    public final SubTriggerSection getAbility() {
        return this.ability;
    }

    @Override
    public final ArrayList<String> getNames() {
        return this.names;
    }

    @Override
    public final void apply(final Player player, final Entity[] entities, final BlockDropInfo block, final double damage, final EntityDamageEvent entityEvent, final EntityDamageEvent.DamageCause cause, final double health, final Cancellable cancellable, final ItemStack stack, final StringHolder string, final String path, final int depth) {
        final AbilityListener listener = getContext();
        // An unregistered player gets nothing, not even the callbacks.
        if (!listener.isRegistered(player)) {
            return;
        }
        final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        // The data key joins the section's tag and name4 with a fixed StringCodec separator;
        // registerRecord and runCallbacks use the same tag and name pair.
        listener.getOwner().getSettings().storeEventData(this.ability.getTag() + StringCodec.decode("") + this.ability.getName4(), damage, health, block, player, stack, path, string, depth);
        listener.registerRecord(this.ability.getTag(), this.ability.getName4(), depth);
        // The manager and config are skipped when the tracker returns false.
        if (listener.getTracker().applyAbilities(this.ability, this, holder, player, damage, cause, block, health, entities, path, cancellable, string, depth, StringCodec.decode(""))) {
            listener.getManager().applyAbilities(this.ability, this, holder, player, block, cancellable, entities, damage, entityEvent, cause, health, path, stack, string, null, depth, StringCodec.decode(""));
            listener.getConfig().applyAbilities(this.ability, this, holder, player, entityEvent, block, entities, path, cancellable, string, depth, StringCodec.decode(""));
        }
        // Runs whether or not the tracker allowed the rest.
        listener.runCallbacks(this.ability.getTag(), this.ability.getName4(), player, depth);
    }
}
