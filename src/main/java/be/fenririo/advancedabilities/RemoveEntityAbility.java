/*
 * Effect that removes an entity from the world; wrap returns the entity unchanged as the Object
 * that apply casts back.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;

public final class RemoveEntityAbility extends AbstractEffect {

    public RemoveEntityAbility(final AbilityManager owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    @Override
    public void apply(final Object data) {
        ((Entity) data).remove();
    }

    public final Object wrap(Entity entity) {
        return entity;
    }
}
