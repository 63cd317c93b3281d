/*
 * Maps configured permission nodes to per-player limit values and writes the chosen value into a
 * PlayerData's parameter map. The constructor reads the nodes once from Config.configFile, taking
 * them either from target values or from a config section and keeping them in order.
 * applyPermissionLimit then uses the first node the player holds, or the default value. It may
 * also clear the player's level tracker so its entry count agrees with that value. resetLevel
 * refills the tracker for players whose node carries a special string value.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AbilityPermissions {

    /**
     * Both flags are read once when the class loads, so config changes made after that do not
     * reach them.
     */
    private static final boolean limitEnabled = Config.configFile.getBoolean(AbilityModule2.decodeString(""));
    private static final boolean pointsEnabled = Config.configFile.getBoolean(Abilities.decodeString(""));
    /**
     * Nodes are kept in config order. applyPermissionLimit checks them in this order and stops at
     * the first one the player has, so the order decides which value wins.
     */
    private final List<String> permissionKeys;
    /**
     * Each node's value is an Integer, or the decoded string for the special target value handled
     * below.
     */
    private final HashMap<String, Object> permissionValues;
    private final int defaultValue;
    private final Settings typeConfig;

    public AbilityPermissions() {
        this.defaultValue = Config.configFile.getIntValue(AbilityModule2.decodeString(""));
        this.permissionValues = new HashMap<>();
        this.permissionKeys = new ArrayList<>();
        this.typeConfig = AdvancedAbilities.getInstance().getSettings();
        VersionedConfigFile cfg = Config.configFile;
        // With the permission type disabled, both collections stay empty and every player gets the
        // default value.
        if (isTypeEnabled()) {
            if (cfg.getBoolean(Abilities.decodeString(""))) {
                for (Map.Entry<String, Double> e2 : AbilityTargets.collectTargetValues(cfg, AbilityModule2.decodeString(""), Abilities.decodeString(""), AbilityModule2.decodeString(""), Abilities.decodeString("")).entrySet()) {
                    this.permissionKeys.add(e2.getKey());
                    // An exact target value of 6914.4 stores a string instead of a number. Any
                    // other value is truncated toward zero, so 5.9 becomes 5 and -2.7 becomes -2.
                    if (e2.getValue() == 6914.4D) {
                        this.permissionValues.put(e2.getKey(), AbilityModule2.decodeString(""));
                        continue;
                    }
                    this.permissionValues.put(e2.getKey(), (int) (double) e2.getValue());
                }
            } else {
                // In section form, each child key except one is a group. Its permission node and
                // integer value are read from paths built from a prefix, the child name and a
                // suffix.
                for (String perm : ConfigSections.getShallowConfigKeys(cfg, Abilities.decodeString(""))) {
                    if (!perm.equals(AbilityModule2.decodeString(""))) {
                        String permission = cfg.getStringUnchecked(Abilities.decodeString("") + perm + AbilityModule2.decodeString(""));
                        this.permissionKeys.add(permission);
                        this.permissionValues.put(permission, cfg.getIntValue(Abilities.decodeString("") + perm + AbilityModule2.decodeString("")));
                    }
                }
            }
        }
    }

    /**
     * Runs only while the player's parameters lack a given entry, so a value that is already set
     * is left alone.
     */
    public final void applyPermissionLimit(PlayerData holder) {
        if (!holder.getParameters().containsKey(AbilityModule2.decodeString(""))) {
            for (String perm : this.permissionKeys) {
                if (holder.getSession().getPlayer().hasPermission(perm)) {
                    // The stored value is parsed back into an Integer from its string form.
                    holder.getParameters().put(Abilities.decodeString(""), Integer.valueOf(this.permissionValues.get(perm).toString()));
                    if (pointsEnabled) {
                        if ((!holder.getParameters().containsKey(AbilityModule2.decodeString(""))) && (!holder.getParameters().containsKey(Abilities.decodeString("")))) {
                            // Without the limit flag, the level tracker's entry count is compared
                            // with a stored limit. Fewer entries sets a parameter to 1, more
                            // entries clears the tracker and sets it to 1, and an equal count
                            // changes nothing. For a limit of 3 and 5 entries, the tracker is
                            // emptied.
                            if (!limitEnabled) {
                                if (holder.getLevelTracker().getEntries().size() < (int) holder.getParameters().get(AbilityModule2.decodeString(""))) {
                                    holder.getParameters().put(Abilities.decodeString(""), 1);
                                } else if (holder.getLevelTracker().getEntries().size() > (int) holder.getParameters().get(AbilityModule2.decodeString(""))) {
                                    holder.getLevelTracker().setEntries(new ArrayList<>(), true);
                                    holder.getParameters().put(Abilities.decodeString(""), 1);
                                }
                            } else {
                                if (holder.getParameters().containsKey(AbilityModule2.decodeString(""))) {
                                    if ((int) holder.getParameters().get(Abilities.decodeString("")) < (int) holder.getParameters().get(AbilityModule2.decodeString(""))) {
                                        holder.getParameters().put(Abilities.decodeString(""), 1);
                                    } else {
                                        if ((int) holder.getParameters().get(AbilityModule2.decodeString("")) > (int) holder.getParameters().get(Abilities.decodeString(""))) {
                                            holder.getLevelTracker().setEntries(new ArrayList<>(), true);
                                            holder.getParameters().put(AbilityModule2.decodeString(""), 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Returning here skips the default branch below. That branch repeats the same
                    // reconciliation with the default value, so a change to one copy must also be
                    // made in the other.
                    return;
                }
            }

            holder.getParameters().put(Abilities.decodeString(""), this.defaultValue);
            if (pointsEnabled) {
                if ((!holder.getParameters().containsKey(AbilityModule2.decodeString(""))) && (!holder.getParameters().containsKey(Abilities.decodeString("")))) {
                    if (!limitEnabled) {
                        if (holder.getLevelTracker().getEntries().size() < (int) holder.getParameters().get(AbilityModule2.decodeString(""))) {
                            holder.getParameters().put(Abilities.decodeString(""), 1);
                        } else if (holder.getLevelTracker().getEntries().size() > (int) holder.getParameters().get(AbilityModule2.decodeString(""))) {
                            holder.getLevelTracker().setEntries(new ArrayList<>(), true);
                            holder.getParameters().put(Abilities.decodeString(""), 1);
                        }
                    } else {
                        if (holder.getParameters().containsKey(AbilityModule2.decodeString(""))) {
                            if ((int) holder.getParameters().get(Abilities.decodeString("")) < (int) holder.getParameters().get(AbilityModule2.decodeString(""))) {
                                holder.getParameters().put(Abilities.decodeString(""), 1);
                            } else {
                                if ((int) holder.getParameters().get(AbilityModule2.decodeString("")) > (int) holder.getParameters().get(Abilities.decodeString(""))) {
                                    holder.getLevelTracker().setEntries(new ArrayList<>(), true);
                                    holder.getParameters().put(AbilityModule2.decodeString(""), 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each held node whose configured value equals the decoded string stores two parameters and
     * refills the tracker with all registered abilities. There is no early return, so several
     * matching nodes repeat the same writes.
     */
    public final void resetLevel(PlayerData holder) {
        for (String key : this.permissionKeys) {
            if (holder.getSession().getPlayer().hasPermission(key)) {
                if (this.permissionValues.get(key).equals(AbilityModule2.decodeString(""))) {
                    holder.getParameters().put(Abilities.decodeString(""), AbilityModule2.decodeString(""));
                    holder.getParameters().put(Abilities.decodeString(""), 1);
                    holder.getLevelTracker().setEntries(AbilityRegistry.getAbilities(), false);
                }
            }
        }
    }

    /**
     * Reads the plugin settings captured when this object was constructed.
     */
    public final boolean isTypeEnabled() {
        return typeConfig.isEnabled(Settings.TYPES.PERMISSIONS);
    }

    /**
     * Checks only that the entry exists, not its value.
     */
    public final boolean hasPlayerLimit(PlayerData holder) {
        return holder.getParameters().containsKey(Abilities.decodeString(""));
    }
}
