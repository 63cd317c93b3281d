/*
 * An ability effect that plays a configured sound either at a target's location or to the target
 * alone, handing playback to SoundManager.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class SoundEffect extends AbstractEffect
{

    private final SoundManager sender;

    public SoundEffect(SoundManager api,
            AbilityManager a,
            AbilityArguments arg)
    {
        super(a, arg);
        this.sender = api;
    }

    /**
     * Expects the array built by packArguments: target, player, then an Integer passed to
     * resolveMessage. Argument 0 is resolved and read with Boolean.valueOf, so only the text true,
     * in any case, plays the sound at the location through playSoundAt. Otherwise a target that is
     * a Player hears it privately, and any other target hears nothing. Arguments 2 and 3 are
     * resolved and become volume and pitch.
     */
    @Override
    public
    void apply(Object o)
    {
        try {
            Player p = (Player)((Object[])o)[1];
            AbstractTarget e = ((AbstractTarget)((Object[])o)[0]);
            Location l = e.getLocation();
            String sound = (String) getArguments().getArgumentsArray()[1];
            double vol = Double.valueOf(getArguments().resolveMessage(
            		String.valueOf(getArguments().getArgumentsArray()[2]), e,
                    p, ((Integer)((Object[])o)[2]).intValue()));
            double pitch = Double.valueOf(getArguments().resolveMessage(
            		String.valueOf(getArguments().getArgumentsArray()[3]), e,
            		p, ((Integer)((Object[])o)[2]).intValue()));
            if(Boolean.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
                    e, p, ((Integer)((Object[])o)[2]).intValue()))) {
                this.sender.playSoundAt(l, sound, vol, pitch);
            } else if(e.getEntity() instanceof Player) {
                Player t = (Player)e.getEntity();
                this.sender.playSoundTo(t, sound, vol, pitch);
            } else {
                return;
            }
        } catch(Exception e) {
            // Any failure, such as a non-numeric volume or an array of the wrong shape, goes to
            // the owner's notifier instead of propagating.
            getOwner().getNotifier().handleException(e);
        }
    }

	public final Object packArguments(AbstractTarget a0, Player p, int i) {
		return new Object[] {a0, p, i};
	}
}
