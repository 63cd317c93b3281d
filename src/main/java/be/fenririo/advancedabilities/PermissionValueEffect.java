/*
 * Gives a player a configured number chosen by the first permission they hold. The constructor,
 * when the config flag is set, fills an ordered permission list and a permission-to-amount map
 * from one of two config layouts and registers each permission. apply then writes the matching
 * amount into the holder's data map, and canUse and getValue read a data entry back under one
 * shared key.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PermissionValueEffect implements AbilityAction {
    /**
     * Amount per permission; a permission read twice keeps the amount read last.
     */
    private final Map<String, Double> amounts = new HashMap();

    @Override
    public final void apply(PlayerData holder) {
        // List order decides priority: only the first held permission is written, and if none is
        // held the data map is left unchanged.
        for (String perm : this.permissions) {
            if (holder.getSession().getPlayer().hasPermission(perm)) {
                holder.getData().put(AbilityArguments.decode(""), this.amounts.get(perm));
                break;
            }
        }
    }

    @Deprecated
    @Override
    public final Object resolve(PlayerData holder, Ability2 ability, int amplifier) {
        return null;
    }

    @Override
    public final boolean canUse(PlayerData player) {
        return player.getData().containsKey(ConfigKeyFilter.xorText(""));
    }

    @Override
    public final boolean isActive() {
        return this.enabled;
    }

    @Override
    public final Object getValue(PlayerData player) {
        return player.getData().get(ConfigKeyFilter.xorText(""));
    }

    /**
     * Kept apart from amounts so the config order survives for the first-match scan in apply.
     */
    private final List<String> permissions = new ArrayList();
    private final boolean enabled;

    public PermissionValueEffect() {
        VersionedConfigFile config = Config.config;
        boolean enabled = config.getBoolean(ConfigKeyFilter.xorText(""));
        this.enabled = enabled;
        if (enabled) {
            // One layout reads each child key's permission and amount from paths built as prefix
            // plus key plus suffix; the other takes a ready map and keeps that map's iteration
            // order.
            if (!config.getBoolean(AbilityArguments.decode(""))) {
                Iterator<String> keys = ConfigSections.getShallowConfigKeys(config, AbilityArguments.decode("")).iterator();
                while (keys.hasNext()) {
                    String perm, key = keys.next();
                    this.permissions.add(perm = config.getStringUnchecked(new StringBuilder().insert(0, ConfigKeyFilter.xorText(""))
                            .append(key).append(AbilityArguments.decode("")).toString()));
                    this.amounts.put(perm, config.getDouble(new StringBuilder().insert(0, ConfigKeyFilter.xorText(""))
                            .append(key).append(AbilityArguments.decode("")).toString()));
                    AdvancedAbilities.getInstance().getPermissionRegistrar().registerPermission(perm);
                }
            } else {
                Map<String, Double> perms = AbilityTargets.collectTargetValues(config, ConfigKeyFilter.xorText(""), AbilityArguments.decode(""), ConfigKeyFilter.xorText(""));
                Iterator<Map.Entry<String, Double>> entries = perms.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Double> entry = entries.next();
                    this.permissions.add(entry.getKey());
                    this.amounts.put(entry.getKey(), entry.getValue());
                    AdvancedAbilities.getInstance().getPermissionRegistrar().registerPermission(entry.getKey());
                }
            }
        }
    }
}
