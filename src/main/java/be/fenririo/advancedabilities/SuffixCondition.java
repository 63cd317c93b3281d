/*
 * A condition that holds when the first resolved argument ends with the second, with isPersistent
 * inverting the result.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class SuffixCondition extends Condition {
   public SuffixCondition(ConditionFactory factory, AbilityArguments ability) {
      super(factory, ability);
   }

   /**
    * Packs context, player and depth in the order check reads them, boxing the int to Integer.
    */
   public final Object buildArgs(AbstractTarget context, Player player, int depth) {
      return new Object[]{context, player, depth};
   }

   @Override
   public final boolean check(Object args) {
      // Both arguments are resolved against the same context, player and depth before comparing.
      // For example, "fireball" and "ball" make endsWith true, so check returns true when
      // isPersistent is false and false when it is true. An args value that is not an Object[]
      // throws ClassCastException.
      return this.getArguments().isPersistent() != this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[0]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue()).endsWith(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[1]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue()));
   }
}
