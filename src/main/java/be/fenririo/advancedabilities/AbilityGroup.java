/*
 * Named, growable list of Condition objects. getAbilities returns the live list, so entries added
 * through addAbility are visible to every holder of it. string and xorDecode both just cast their
 * argument to String, and a non-String argument throws ClassCastException.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.List;

public final class AbilityGroup {
    private final String name;
    private final List<Condition> abilities = new ArrayList<>();

    public AbilityGroup(final String name) {
        this.name = name;
    }

    public final void addAbility(final Condition ability) {
        this.abilities.add(ability);
    }

    public final List<Condition> getAbilities() {
        return this.abilities;
    }

    public static String string(final Object value) {
        return (String) value;
    }

    public static String xorDecode(final Object value) {
        return (String) value;
    }
}
