/*
 * Condition that compares a supplied number against a threshold resolved from the first configured
 * argument; isPersistent chooses the direction of the comparison.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class ThresholdCondition extends Condition {
   public ThresholdCondition(ConditionFactory executor, AbilityArguments arguments) {
      super(executor, arguments);
   }

   // Passes when the value is above the threshold (persistent) or below it (otherwise).
   @Override
   public final boolean check(Object rawArgs) {
      // Array layout from packArgs: 0 is the value, 1 the player, 2 the context, 3 the level. Both
      // comparisons are strict, so a value equal to the threshold fails either way: threshold "10"
      // with value 10 returns false.
      if (getArguments().isPersistent()) {
        if ((Double) ((Object[]) rawArgs)[0] > Double.valueOf(
           getArguments().resolveMessage(String.valueOf(
              getArguments().getArgumentsArray()[0]),
                 (AbstractTarget) ((Object[]) rawArgs)[2],
                 (Player) ((Object[]) rawArgs)[1],
                 (Integer) ((Object[]) rawArgs)[3]))) {
           return true;
        }
        return false;
      } else {
        if ((Double) ((Object[]) rawArgs)[0] < Double.valueOf(
           getArguments().resolveMessage(String.valueOf(
              getArguments().getArgumentsArray()[0]),
                 (AbstractTarget) ((Object[]) rawArgs)[2],
                 (Player) ((Object[]) rawArgs)[1],
                 (Integer) ((Object[]) rawArgs)[3]))) {
           return true;
        }
        return false;
      }
   }

   /**
    * The value comes first in the array although the player comes first in the signature; check
    * reads this array order.
    */
   public final Object packArgs(Player player, double value, AbstractTarget context, int level) {
      return new Object[]{value, player, context, level};
   }
}
