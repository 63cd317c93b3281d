package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;

public final class EntityDeadCondition extends Condition {

    /**
     * @param args the entity to check
     * @return true if the entity's dead state differs from the persistent flag
     */
    @Override
    public final boolean check(Object args) {
        return getArguments().isPersistent() != ((Entity) ((Object[]) args)[0]).isDead();
    }

    public final Object createArgs(Entity defender) {
        return new Object[]{defender};
    }



    public EntityDeadCondition(ConditionFactory factory, AbilityArguments arguments) {
        super(factory, arguments);
    }
}
