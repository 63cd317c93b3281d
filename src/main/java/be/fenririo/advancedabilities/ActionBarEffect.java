/*
 * Sends a resolved message to one player through the server adapter. packArgs builds the array
 * that apply unpacks, and the text is the first configured argument resolved against the target,
 * player and depth.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class ActionBarEffect extends AbstractEffect {

   /**
    * Fetched once when the class loads, so the plugin instance and its adapter must exist by then.
    */
   private static final ServerAdapter handler = AdvancedAbilities.getInstance().getServerAdapter();


   public ActionBarEffect(AbilityManager manager, AbilityArguments ability) {
      super(manager, ability);
   }

   // Expects the array built by packArgs: context, player, depth.
   @Override
   public void apply(Object args) {
      try {
         // The player's data is loaded by UUID and name when it is not already held.
         PlayerData holder = OnlinePlayerRegistry.getOrLoad(((Player)((Object[])args)[1]).getUniqueId(), ((Player)((Object[])args)[1]).getName());
         handler.showMessage(holder, this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue()));
      } catch (Exception e) {
         // Any failure, including a wrongly shaped argument array, is logged and swallowed.
         this.getOwner().getNotifier().logException(e);
      }

   }

   public final Object packArgs(AbstractTarget context, Player entity, int depth) {
      return new Object[]{context, entity, Integer.valueOf(depth)};
   }
}
