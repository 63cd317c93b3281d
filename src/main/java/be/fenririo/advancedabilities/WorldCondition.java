/*
 * Condition that compares the context entity's world with a world name resolved from the first
 * configured argument.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class WorldCondition extends Condition {
   public final Object packArgs(AbstractTarget context, Player player, int level) {
      return new Object[]{context, player, level};
   }

   @Override
   public final boolean check(Object rawArgs) {
      // rawArgs is [context, player, level], as built by packArgs.
      Entity entity = ((AbstractTarget) ((Object[]) rawArgs)[0]).getEntity();

      // The name match ignores case. Persistent passes when the entity is in a different world,
      // non-persistent when it is in the named world: a world named "World" against "world" passes
      // only when not persistent.
      if (
               getArguments().isPersistent() ==
                       !entity.getWorld().getName().equalsIgnoreCase(
                               getArguments().resolveMessage(
                                       String.valueOf(
                                               getArguments().getArgumentsArray()[0]), (AbstractTarget)
                                                       ((Object[]) rawArgs)[0], (Player)
                                                       ((Object[]) rawArgs)[1], (Integer)
                                                       ((Object[]) rawArgs)[2]))) {

         return true;
      } else return false;
   }

   public WorldCondition(ConditionFactory executor, AbilityArguments arguments) {
      super(executor, arguments);
   }
}
