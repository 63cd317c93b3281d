/*
 * Keeps one player's ability levels and progress amounts in maps keyed by ability id, plus a list
 * of selected abilities and a list of disabled ones. Reads of an id that was never written return
 * 0. The level, amount and selection setters feed into changed, which asks the plugin's hologram
 * manager to redraw the holder's display when update is true, the plugin and manager exist, and
 * the holder has a session. Changes to the disabled list never trigger a redraw. Many methods are
 * aliases that delegate to the same core reads and writes.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class AbilityLevelTracker {
    private final PlayerData holder;
    /**
     * Keyed by getId(), so two Ability2 objects that share an id share one level.
     */
    private final Map<String, Integer> levels = new HashMap<>();
    private final Map<String, Double> progress = new HashMap<>();
    /**
     * Kept in insertion order; setEntries copies whatever it is given, duplicates included.
     */
    private final ArrayList<Ability2> selected = new ArrayList<>();
    private final ArrayList<Ability2> disabled = new ArrayList<>();

    public AbilityLevelTracker(final PlayerData holder) {
        this.holder = holder;
    }

    /**
     * With update false, the write is stored without a redraw.
     */
    private void changed(final boolean update) {
        final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
        if (update && plugin != null && plugin.getHologramManager() != null && this.holder.hasSession()) {
            plugin.getHologramManager().updateDisplay(this.holder);
        }
    }

    public final int getLevel(final Ability2 ability) {
        final Integer level = this.levels.get(ability.getId());
        return level != null ? level.intValue() : 0;
    }

    public final int getLevelOf(final Ability2 ability) {
        return this.getLevel(ability);
    }

    public final int getAbilityLevel(final Ability2 ability) {
        return this.getLevel(ability);
    }

    /**
     * No bounds are enforced here; callers such as the admin command check the cap before writing.
     */
    public final void setLevel(final Ability2 ability, final int level, final boolean update) {
        this.levels.put(ability.getId(), level);
        this.changed(update);
    }

    public final void setAbilityLevel(final Ability2 ability, final int level, final boolean update) {
        this.setLevel(ability, level, update);
    }

    public final void setCount(final Ability2 ability, final int level, final boolean update) {
        this.setLevel(ability, level, update);
    }

    public final double getProgress(final Ability2 ability) {
        final Double value = this.progress.get(ability.getId());
        return value != null ? value.doubleValue() : 0.0D;
    }

    public final double getProgressOf(final Ability2 ability) {
        return this.getProgress(ability);
    }

    public final void setAmount(final Ability2 ability, final double amount, final boolean update) {
        this.progress.put(ability.getId(), amount);
        this.changed(update);
    }

    public final void setAbilityProgress(final Ability2 ability, final double amount, final boolean update) {
        this.setAmount(ability, amount, update);
    }

    public final void setValue(final Ability2 ability, final double amount, final boolean update) {
        this.setAmount(ability, amount, update);
    }

    /**
     * A read-modify-write that always passes update true. For example, progress 2.5 plus 1.0
     * stores 3.5; a negative amount lowers it.
     */
    public final void addPower(final Ability2 ability, final double amount) {
        this.setAmount(ability, this.getProgress(ability) + amount, true);
    }

    /**
     * Returns the internal list itself, not a copy, so edits by callers change the tracker without
     * a redraw.
     */
    public final Collection<Ability2> getEntries() {
        return this.selected;
    }

    public final Collection<Ability2> getAbilities() {
        return this.selected;
    }

    public final Collection<Ability2> getEnabledAbilities() {
        return this.selected;
    }

    public final Collection<Ability2> getOrderedAbilities() {
        return this.selected;
    }

    public final Collection<Ability2> getSelectedItems() {
        return this.selected;
    }

    /**
     * Clears before copying, so passing this tracker's own list (from getEntries) leaves the
     * selection empty.
     */
    public final void setEntries(final Collection<Ability2> abilities, final boolean update) {
        this.selected.clear();
        this.selected.addAll(abilities);
        this.changed(update);
    }

    public final void setAbilities(final Collection<Ability2> abilities, final boolean update) {
        this.setEntries(abilities, update);
    }

    public final Collection<Ability2> getDisabled() {
        return this.disabled;
    }

    public final Collection<Ability2> getDisabledAbilities() {
        return this.disabled;
    }

    /**
     * Replaces the disabled list without a redraw.
     */
    public final void setDisabledAbilities(final Collection<Ability2> abilities) {
        this.disabled.clear();
        this.disabled.addAll(abilities);
    }

    /**
     * contains uses equals, so an ability already present is not added twice.
     */
    public final void disable(final Ability2 ability) {
        if (!this.disabled.contains(ability)) {
            this.disabled.add(ability);
        }
    }

    /**
     * Removes the first equal entry, if there is one, and never redraws.
     */
    public final void enable(final Ability2 ability) {
        this.disabled.remove(ability);
    }
}
