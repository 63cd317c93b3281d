/*
 * Marks a player in their temp data as under a timed effect. When the time runs out, it fires a
 * follow-up event through an AbilityListener and removes the marks. apply expects the four-element
 * array from packArguments: the target, the player, the listener, and an integer that is passed on
 * to resolveMessage and fireEvent. Every key is built by putting a prefix string before the plugin
 * title, sometimes with a suffix.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.target.Target;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class TimedEffectAbility extends AbstractEffect
{
	public TimedEffectAbility(final AbilityManager abilityManager3, final AbilityArguments abilityArguments) {
		super(abilityManager3, abilityArguments);
	}
	
	@Override
	public void apply(final Object o) {
		try {
			final Player player = (Player)((Object[])o)[1];
			// The resolved argument 0 is treated as seconds. For 2.5, the expiry below adds 2 ×
			// 1000 ms because longValue truncates first, while the task delay is (long)(2.5 × 20)
			// = 50 ticks.
			final Double value = Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])o)[0], (Player)((Object[])o)[1], (int)((Object[])o)[3]));
			final PlayerData holder;
			(holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName())).getTempData().put(new String(new StringBuilder().insert(0, ProgressBar.decodeString("")).append(this.getPlugin().getTitle()).toString()), Boolean.valueOf(true));
			// This stores an absolute expiry time in epoch milliseconds, which is now plus whole
			// seconds times 1000.
			holder.getTempData().put(new String(new StringBuilder().insert(0, VersionChecker.decodeString("")).append(this.getPlugin().getTitle()).toString()), System.currentTimeMillis() + value.longValue() * 1000L);
			// The third key, which has an extra suffix, keeps the unrounded duration as a Double.
			holder.getTempData().put(new String(new StringBuilder().insert(0, ProgressBar.decodeString("")).append(this.getPlugin().getTitle()).append(VersionChecker.decodeString("")).toString()), value);
			// The delay is converted from seconds to ticks at 20 per second and then truncated.
			new ScheduledTask(false, (long)(value * 20.0)) {
				@Override
				public void run() {
					((AbilityListener)((Object[])o)[2]).fireEvent(TimedEffectAbility.this.getPlugin().getDisplayName(), TimedEffectAbility.this.getPlugin().getPrefix(), AbilityArguments.decode(""), (Player)((Object[])o)[1], new Entity[0], null, 0.0, null, null, -1.0, null, null, null, null, (int)((Object[])o)[3], TimedEffectAbility.this.getPlugin().isSilent());
					// The three keys are removed only after the event has been fired.
					holder.getTempData().remove(new String(new StringBuilder().insert(0, Target.decodeString("")).append(TimedEffectAbility.this.getPlugin().getTitle()).toString()));
					holder.getTempData().remove(new String(new StringBuilder().insert(0, AbilityArguments.decode("")).append(TimedEffectAbility.this.getPlugin().getTitle()).toString()));
					holder.getTempData().remove(new String(new StringBuilder().insert(0, Target.decodeString("")).append(TimedEffectAbility.this.getPlugin().getTitle()).append(AbilityArguments.decode("")).toString()));
				}
			};
		}
		catch (Exception ex) {
			this.getOwner().getNotifier().logException(ex);
		}
	}
	
	public final Object packArguments(final AbstractTarget abilityContext2, final Player player, final AbilityListener eventDispatcher, final int n) {
		return new Object[] { abilityContext2, player, eventDispatcher, n };
	}
}
