/*
 * A condition that checks the block one above a computed location against a material pattern taken
 * from the first argument. Its persistence flag inverts the result.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class BlockCheck extends Condition {
   public BlockCheck(ConditionFactory ability, AbilityArguments args) {
      super(ability, args);
   }

   /**
    * The array layout (target, player, depth) matches the indices that `check` casts back.
    */
   public final Object packArgs(AbstractTarget ctx, Player player, int depth) {
      return new Object[]{ctx, player, Integer.valueOf(depth)};
   }

   @Override
   public final boolean check(Object args) {
      try {
         // `subtract` with a negative y moves the cloned point one block up. The clone keeps the
         // target's own location unchanged.
         Location e = (Location) getArguments().computeTarget(((AbstractTarget) ((Object[]) args)[0]).getLocation().clone().subtract(0.0d, -1.0d, 0.0d), (AbstractTarget) ((Object[]) args)[0], (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[2]).intValue(), null, false);
        // Returns true when the persistence flag differs from the match result. With the flag
        // false, a matching block passes; with it true, only a non-matching block passes.
        if (getArguments().isPersistent() != (e.getBlock() != null && MaterialParser.matches(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args)[0], (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[2]).intValue()), e.getBlock().getType().name()))) {
            return true;
        }
        return false;
      } catch (Exception ex) {
         // A cast, lookup or parse failure is logged and counts as a failed condition.
         getOwner().getNotifier().logException(ex);
         return false;
      }
   }
}
