/*
 * Checks whether a player's loaded values map contains the key formed by a fixed prefix followed
 * by the argument title. If the arguments are persistent, the key must be present; otherwise, it
 * must be absent.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class PlayerDataCondition extends Condition {
   /**
    * check expects exactly this shape, a one-element array holding the Player; any other object
    * fails with a ClassCastException.
    */
   public final Object packArgs(Player player) {
      return new Object[]{player};
   }

   @Override
   public final boolean check(Object conditionArgs) {
      return getArguments().isPersistent()
         ? OnlinePlayerRegistry.getOrLoad(((Player) ((Object[]) conditionArgs)[0]).getUniqueId(),
            ((Player) ((Object[]) conditionArgs)[0]).getName())
            .getValues()
            .containsKey((new StringBuilder()).insert(0, ProgressBar.decodeString("")).append(
      getArguments().getTitle()
      ).toString())
         : !OnlinePlayerRegistry.getOrLoad(((Player) ((Object[]) conditionArgs)[0]).getUniqueId(),
            ((Player) ((Object[]) conditionArgs)[0]).getName())
            .getValues()
            .containsKey((new StringBuilder()).insert(0, ProgressBar.decodeString("")).append(
      getArguments().getTitle()
      ).toString());
   }

   public PlayerDataCondition(ConditionFactory factory, AbilityArguments arguments) {
      super(factory, arguments);
   }
}
