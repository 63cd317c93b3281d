/*
 * Spawns an experience orb at the target's location and sets its experience from the ability's
 * first argument, resolved for the packed player and level.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;

public final class ExperienceOrbAbility extends AbstractAbilityHandler {

    public final Object packArgs(AbstractTarget cxt, Player dmgr, int level) {
        return new Object[]{cxt, dmgr, level};
    }

    @Override
    public void execute(Object args) {
        AbstractTarget cxt = (AbstractTarget) ((Object[]) args)[0];
        ExperienceOrb exo = (ExperienceOrb) cxt.getLocation().getWorld().spawnEntity(cxt.getLocation(), EntityType.EXPERIENCE_ORB);
        // The resolved text is parsed as a double and truncated, so 7.9 yields 7 experience;
        // non-numeric text throws out of execute.
        exo.setExperience(Double.valueOf(this.getPlugin()
                .resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), cxt, (Player) ((Object[]) args)[1],
                ((Integer) ((Object[]) args)[2]).intValue())).intValue());
    }

    public ExperienceOrbAbility(HandlerLineFactory factory, AbilityArguments arguments) {
        super(factory, arguments);
    }
}
