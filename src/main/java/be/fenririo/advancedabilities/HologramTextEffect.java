/*
 * Shows a floating text hologram to the triggering player, then refreshes it once a delay ends.
 * apply expects the target, player, depth array that buildArgs produces. It resolves argument 0
 * into one or more colored lines and argument 1 into a duration, then places the hologram at the
 * location computeTarget derives and schedules one update. Any failure is caught and logged
 * instead of thrown, such as a bad cast or an unparsable number.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class HologramTextEffect extends AbstractEffect {
   private static final ServerAdapter scheduler = AdvancedAbilities.getInstance().getServerAdapter();

   @Override
   public void apply(Object args) {
      ArrayList lines = new ArrayList();
      String text;
      // Color codes are translated after placeholders are resolved, so & codes inside a resolved
      // value are colored too. Text that holds the separator becomes several lines; anything else
      // stays a single line.
      if ((text = ChatColor.translateAlternateColorCodes('&', this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue()))).contains(ExpressionParser.decrypt(""))) {
         lines.addAll(Arrays.asList(text.split(AbilityGroup.xorDecode(""))));
      } else {
         lines.add(text);
      }

      try {
         PlayerHologram ability = scheduler.createAbility(OnlinePlayerRegistry.getOrLoad(((Player)((Object[])args)[1]).getUniqueId(), ((Player)((Object[])args)[1]).getName()), lines);
         Location target = (Location)this.getPlugin().computeTarget(((AbstractTarget)((Object[])args)[0]).getLocation(), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue(), null, false);
         // Only x, y and z are copied, so the hologram keeps whatever world its own location
         // already had.
         ability.getLocation().setX(target.getX());
         ability.getLocation().setY(target.getY());
         ability.getLocation().setZ(target.getZ());
         ability.activate();
         // configured duration in seconds, converted to ticks
         long duration = (long)(Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue())).doubleValue() * 20.0D);
         // The long cast truncates the tick count, so 2.5 seconds gives 50 ticks and 0.33 seconds
         // gives 6.
         new ScheduledTask(false, duration) {
            @Override
            public void run() {
               ability.update();
            }
         };
      } catch (Exception e) {
         this.getOwner().getNotifier().log(e);
      }
   }

   public final Object buildArgs(AbstractTarget context, Player player, int depth) {
      return new Object[]{context, player, depth};
   }

   public HologramTextEffect(AbilityManager manager, AbilityArguments ability) {
      super(manager, ability);
   }
}
