/*
 * Controls the experience bar directly. The constructor registers a listener that sets every
 * experience gain to zero, and setLevelAndExp writes the level and bar progress from a given
 * value.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

public final class ExpLevelSetter
{
    public final void setLevelAndExp(final PlayerData h, final Double exp, final double increment) {
        final Player p = h.getSession().getPlayer();
        p.setLevel(exp.intValue());
        // The level is exp truncated toward zero and the progress is exp / increment as a float.
        // For example, 3.5 and 10 give level 3 and progress 0.35, and an increment of 0 gives
        // infinity or NaN.
        p.setExp((float)(exp / increment));
    }
    
    public ExpLevelSetter() {
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public final void onExpChange(final PlayerExpChangeEvent event) {
                event.setAmount(0);
            }
        }, AdvancedAbilities.getInstance());
    }
}
