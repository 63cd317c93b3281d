package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class EconomyCostEffect extends AbstractEffect {
    private final AbilityHelper adapter;
    private final AbilityHandle ability;

    public EconomyCostEffect(final AbilityHelper adapter, final AbilityHandle ability, final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
        this.adapter = adapter;
        this.ability = ability;
    }

    @Override
    public void apply(final Object args) {
        final Player target = (Player) args;
        if (!OnlinePlayerRegistry.isRegistered(target.getUniqueId(), target.getName())) {
            return;
        }
        final AbilityHolder2 holder = OnlinePlayerRegistry.getOrLoad(target.getUniqueId(), target.getName());
        final String description = this.ability.getDescription(holder.getActionHandler().getLevel(this.ability));
        if (description != null) {
            this.adapter.showMessage(holder, description);
        }
    }
}
