/*
 * Adds to DamageAbilityEffect one abstract execute that takes untyped arguments, a depth, an
 * action name and the active-event map, and each subclass casts the arguments to its own type.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

public abstract class AbstractStubAbility extends DamageAbilityEffect {
    public AbstractStubAbility(final AbilityListener listener, final SubTriggerSection ability, final String... names) {
        super(listener, ability, names);
    }

    public abstract void execute(Object args, int depth, String action, Map<String, AbilityEffect> activeEvents);
}
