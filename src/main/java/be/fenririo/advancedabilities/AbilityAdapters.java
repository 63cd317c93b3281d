/*
 * Holds one static, replaceable list of abilities. setAbilities clears it and adds the new ones,
 * so a call replaces the whole content rather than merging. getEntries returns a read-only view of
 * the same list, so it reflects later replacements.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class AbilityAdapters {
    private static final List<Ability2> entries = new ArrayList<>();

    public static void setAbilities(final Collection<Ability2> abilities) {
        entries.clear();
        entries.addAll(abilities);
    }

    public static Collection<Ability2> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
