package be.fenririo.advancedabilities;

import org.bukkit.entity.Creature;
import org.bukkit.entity.Player;

public final class MarkTargetSkill extends AbstractAbilityHandler {
    public MarkTargetSkill(final AbilityManager2 owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    public final Object createArgs(final AbilityContext2 context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void execute(final Object args) {
        final AbilityContext2 context = (AbilityContext2) ((Object[]) args)[0];
        if (context.getEntity() instanceof Creature) {
            ((Creature) context.getEntity()).setTarget((Player) ((Object[]) args)[1]);
        }
    }
}
