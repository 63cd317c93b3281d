/*
 * Raises players to minimum ability levels according to permission nodes read from the main
 * config, with a default list for players who hold none of them. loadConfig fills three
 * collections: the ordered node list, a map from each node to its ability levels, and the default
 * levels. It runs from the constructor only when the config's allowed flag is true, and again on
 * reload regardless of that flag. Both apply methods walk the nodes in config order, use only the
 * first node the player holds, and fall back to the defaults otherwise. Which apply method acts
 * depends on a static flag read once when the class loads.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.event.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PermissionAbilities
{
    
    /**
     * Acts only when the static flag is false; applyLevelsIfEnabled acts only when it is true, so
     * for any flag value exactly one of the two does work. With nodes [a, b] and a player holding
     * both, only a's levels apply because of the early return.
     */
    public final void applyLevels(PlayerData data) {
        if (! enabled) {
        	for (String perm : permissionNodes) {
                if (data.getSession().getPlayer().hasPermission(perm)) {
                    // loadConfig adds each node to the list and the map together, so this lookup
                    // finds a list for every node in permissionNodes.
                    for (AbilityLevel a : permissionLevels.get(perm)) {
                        // Levels are only raised: a player at level 5 stays at 5 when the node
                        // grants 3, while a player at 1 goes to 3.
                        if (data.getLevelTracker().getLevel(a.ability) < a.level)
                            data.getLevelTracker().setLevel(
                            a.ability, a.level, true
                            );
                    }
                    return;
                }
            }
            // Reached only when the player holds none of the nodes.
            for (AbilityLevel a : this.defaultLevels) {
                if (data.getLevelTracker().getLevel(a.ability) < a.level)
                    data.getLevelTracker().setLevel(
                    a.ability, a.level, true
                    );
            }
        }
    }
    public final void applyLevelsIfEnabled(PlayerData data) {
        if (enabled) {
        	
        	for (String perm : permissionNodes) {
            if (data.getSession().getPlayer().hasPermission(perm)) {
                // Same first-match rule as applyLevels: the return below skips later nodes and the
                // defaults.
                for (AbilityLevel a : permissionLevels.get(perm)) {
                    if (data.getLevelTracker().getLevel(a.ability) < a.level)
                    	data.getLevelTracker().setLevel(
                					a.ability, a.level, true
                					);
                }
                return;
            }
        }
        for (AbilityLevel a : defaultLevels)
        	if (data.getLevelTracker().getLevel(a.ability) < a.level)
        		data.getLevelTracker().setLevel(
        				a.ability, a.level, true
        				);
    }
    }
    /**
     * Set once in the static initializer, so reload does not change which apply method is active.
     */
    private static final boolean enabled;
    static {
    	enabled = Config.MAIN.getBoolean(PlayerAbilityApi.decodeString(""));
    }

    /**
     * When this is false the constructor skips loading, and the collections stay empty until
     * reload is called.
     */
    private final boolean allowed;
    private final List<String> permissionNodes;
    private final List<AbilityLevel> defaultLevels;
    /**
     * Priority between nodes comes from the order of permissionNodes; this map is only used to
     * look up a node's levels.
     */
    private final Map<String, List<AbilityLevel>> permissionLevels
    = new HashMap<>();

    public PermissionAbilities()
    {
        this.defaultLevels = new ArrayList<>();
        this.permissionNodes = new ArrayList<>();
        if(allowed = Config.MAIN.getBoolean(Target.decodeString(""))) {
            loadConfig(Config.MAIN);
        }

    }

    public final boolean isAllowed()
    {
        return allowed;
    }

    public final void reload()
    {
        loadConfig(Config.MAIN);
    }

    private void loadConfig(VersionedConfigFile c) {
        // Clearing first makes a reload replace the previous lists instead of appending to them.
        // Nothing registered earlier with the permission registrar is removed here.
        permissionNodes.clear();
        permissionLevels.clear();
        defaultLevels.clear();

        for(String pall : ConfigSections.getShallowConfigKeys(c,
        		PlayerAbilityApi.decodeString(""))) {
            // One key under the section, equal to a fixed decoded name, is not treated as a
            // permission entry.
            if(pall.equals(Target.decodeString("")))
                continue;

        		String perm = c.getStringUnchecked(PlayerAbilityApi.decodeString("") + pall +
        				Target.decodeString(""));
        		
                // Two entries that resolve to the same permission string share one node and one
                // list, so their levels end up merged in that list.
                if(! permissionNodes.contains(perm)) {
                    permissionNodes.add(perm);
                }
                if(! permissionLevels.containsKey(perm)) {
                    permissionLevels.put(perm, new ArrayList<
                            AbilityLevel>());
                }
                for(String l : c
                        .getStringList(new StringBuilder().insert(0,
                        		PlayerAbilityApi.decodeString("")).append(pall)
                                .append(Target.decodeString("")).toString())) {
                    try {
                        // Each line is split into an ability name and a level. The level is parsed
                        // as a double and truncated, so "2.9" gives 2. A line without a second
                        // part throws, and the catch below reports the whole line. An unknown
                        // ability name is logged and reported, but skips only that line.
                        String[] arr = l.split(
                        		PlayerAbilityApi.decodeString(""));
                        Ability2 a = AbilityRegistry.getAbility(arr[0]);
                        if(a != null) {
                            permissionLevels.get(perm).add(
                            		new AbilityLevel(a,
                                    Double.valueOf(arr[1])
                                    		.intValue()));
                        } else {
                            AdvancedAbilities
                            .getInstance()
                            .getPluginLogger()
                            .log(PluginLogger.LoggerType.WARNING,
                                    new StringBuilder().insert(0,
                                            Target.decodeString(""))
                                            .append(arr[0])
                                            .append(
                                                    PlayerAbilityApi.decodeString(""))
                                            .toString());
                            AdvancedAbilities
                            .getInstance()
                            .getNotifier()
                            .report(new StringBuilder().insert(0,
                                    Target.decodeString("")).append(arr[0])
                                    .append(PlayerAbilityApi.decodeString(""))
                                    .toString());
                        }
                    } catch(Exception e) {
                        AdvancedAbilities
                        .getInstance()
                        .getPluginLogger()
                        .log(PluginLogger.LoggerType.WARNING,
                                new StringBuilder()
                                        .insert(0, Target.decodeString(""))
                                        .append(l)
                                        .append(PlayerAbilityApi.decodeString(""))
                                        .toString());
                        AdvancedAbilities.getInstance().getNotifier().report(
                                new StringBuilder()
                                        .insert(0, Target.decodeString(""))
                                        .append(l)
                                        .append(PlayerAbilityApi.decodeString(""))
                                        .toString());
                    }
                }
                // The node is registered after its lines are parsed, even if none of them were
                // valid.
                AdvancedAbilities.getInstance()
                        .getPermissionRegistrar()
                        .registerPermission(perm);
            }

        for(String l : c
                .getStringList(Target.decodeString(""))) {
            try {
                String[] arr = l.split(
                		PlayerAbilityApi.decodeString(""));
                // Here requireNonNull turns an unknown ability into an exception, so it goes
                // through the same catch as a malformed line. The level comes from a separate
                // split of the line using its own separator string.
                defaultLevels.add(new AbilityLevel(
                		Objects.requireNonNull(AbilityRegistry.getAbility(arr[0])),
                        Double.valueOf(l.split(
                        		Target.decodeString(""))[1])
                        		.intValue()));
            } catch(Exception e) {
                AdvancedAbilities
                .getInstance()
                .getPluginLogger()
                .log(PluginLogger.LoggerType.WARNING, new StringBuilder()
                        .insert(0, PlayerAbilityApi.decodeString("")).append(l)
                        .append(Target.decodeString("")).toString());
                AdvancedAbilities.getInstance().getNotifier().report(
                        new StringBuilder()
                                .insert(0, PlayerAbilityApi.decodeString(""))
                                .append(l).append(Target.decodeString(""))
                                .toString());
            }
        }
    }

    /**
     * Non-static inner class pairing an ability with a minimum level. Both fields are final, so
     * instances do not change.
     */
    private class AbilityLevel
    {
        private final Ability2 ability;
        private final int level;
        private AbilityLevel(Ability2 a, int l)
        {
            this.ability = a;
            this.level = l;
        }

    }

}
