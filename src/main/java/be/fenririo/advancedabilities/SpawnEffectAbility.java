/*
 * Spawns something at a computed location when the effect fires. apply unpacks the array from
 * packArgs and asks the plugin arguments for a target location, starting from the target's
 * position. It resolves four configured arguments (a type, display text and two numbers) and
 * passes them to WorldEffectHelper.spawn. Any exception along the way, including a bad number, is
 * caught and logged through the owner's notifier.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class SpawnEffectAbility extends AbstractEffect {
    private final WorldEffectHelper spawner;

    public SpawnEffectAbility(WorldEffectHelper spawner, AbilityManager manager, AbilityArguments config) {
        super(manager, config);
        this.spawner = spawner;
    }

    @Override
    public void apply(Object args) {
        try {
            Object[] raw = (Object[]) args;
            Object[] arr = raw;
            AbstractTarget player = (AbstractTarget) raw[0];
            Player entity = (Player) arr[1];
            int args2 = (Integer) raw[2];
            // The result of computeTarget is cast to Location; any other type throws
            // ClassCastException and ends in the catch block.
            Location target = (Location) this.getPlugin().computeTarget(player.getLocation(), player, entity, args2, null, false);
            org.bukkit.entity.EntityType entityType = spawner.parseType(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), player, entity, args2));
            String display = this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), player, entity, args2);
            // Double.valueOf throws NumberFormatException on non-numeric text, which the catch
            // below handles.
            double value = Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[2]), player, entity, args2));
            double offset = Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[3]), player, entity, args2));
            spawner.spawn(entityType, target, display, value, offset);
        }
        catch( Exception e ) {
            this.getOwner().getNotifier().logException(e);
        }
    }

    public final Object packArgs(AbstractTarget context, Player player, int level) {
        return new Object[]{context, player, level};
    }
}
