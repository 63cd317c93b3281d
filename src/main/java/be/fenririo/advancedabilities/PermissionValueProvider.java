/*
 * Reads permissions, each with a number, from the settings file. On apply, it stores the number
 * for the first permission the player holds into the player's value map. resolve takes a creator
 * ability's level XP or a handle ability's level value and applies a percent reduction. The
 * reduction uses a value read from that same map. formatValue then returns the result as an
 * Integer when whole, or rounded to one place otherwise. When the enabled flag is off, nothing is
 * loaded, so apply finds no permissions and stores nothing.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PermissionValueProvider implements AbilityAction {
    /**
     * Number for each permission; its keys are exactly the entries added to permissions.
     */
    private final Map<String, Double> values = new HashMap<>();
    /**
     * Kept as a list so apply checks permissions in insertion order and the first held one wins.
     */
    private final List<String> permissions = new ArrayList<>();
    private final boolean enabled;

    @Override
    public final void apply(PlayerData playerData) {
        // Stops at the first permission held. If the player holds none, the map is not touched, so
        // any value stored earlier stays.
        Iterator iterator = this.permissions.iterator();
        while (iterator.hasNext()) {
            String permission = (String)iterator.next();
            if (!playerData.getSession().getPlayer().hasPermission(permission)) continue;
            playerData.getValues().put(ConfigFile.unscramble(""), this.values.get(permission));
            return;
        }
    }

    private Object formatValue(double d) {
        // Whole numbers come back as an Integer, e.g. 40.0 becomes 40. Others go through roundTo
        // with one place, e.g. 12.34. The int cast clamps values beyond the int range.
        if (d % 1.0 == 0.0) {
            return (int)d;
        }
        return RoundingUtil.roundTo(1, d);
    }

    @Override
    public final Object resolve(PlayerData playerData, Ability2 ability, int level) {
        double d;
        // Any ability type other than CREATOR and HANDLE resolves to the Integer 0.
        switch (ability.getAbilityType()) {
            case CREATOR: {
                d = ((LevelSettings)((AbilityCreator)ability).getLevelConfiguration(level)).getXp();
                d = MathUtils.applyPercentReduction(d, (Double)playerData.getValues().get(PotionUtil.decode("")));
                return this.formatValue(d);
            }
            case HANDLE: {
                // The level value is parsed from its toString text, so it must print as a number,
                // or NumberFormatException is thrown.
                d = Double.valueOf(((AbilityHandle)ability).getLevelValue(level).toString());
                d = MathUtils.applyPercentReduction(d, (Double)playerData.getValues().get(ConfigFile.unscramble("")));
                return this.formatValue(d);
            }
        }
        return 0;
    }

    @Override
    public final boolean canUse(PlayerData playerData) {
        // getValue unboxes the stored entry, so it throws NullPointerException unless this returns
        // true first.
        return playerData.getValues().containsKey(PotionUtil.decode(""));
    }

    @Override
    public final Object getValue(PlayerData playerData) {
        return this.formatValue((Double)playerData.getValues().get(PotionUtil.decode("")));
    }

    @Override
    public final boolean isActive() {
        return this.enabled;
    }

    public PermissionValueProvider() {
        VersionedConfigFile config = Config.settings;
        // When disabled, both collections stay empty and no permission is registered.
        this.enabled = config.getBoolean(PotionUtil.decode(""));
        if (this.enabled) {
            // permissions come either from one map section or from one config entry per key
            if (config.getBoolean(ConfigFile.unscramble(""))) {
                // Map form: each entry's key is a permission and its value that permission's
                // number, and each permission is also registered with the plugin's registrar.
                Map permissionValueMap = AbilityTargets.collectTargetValues(config, PotionUtil.decode(""), ConfigFile.unscramble(""), PotionUtil.decode(""));
                Iterator iterator = permissionValueMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry rate = (Map.Entry)iterator.next();
                    ((List)this.permissions).add(rate.getKey());
                    ((Map)this.values).put(rate.getKey(), rate.getValue());
                    AdvancedAbilities.getInstance().getPermissionRegistrar().registerPermission((String)rate.getKey());
                }
            } else {
                // Key form: each shallow key under a section names one entry. Its permission and
                // its number are read from paths built as prefix + key + suffix.
                Iterable keys = ConfigSections.getShallowConfigKeys(config, ConfigFile.unscramble(""));
                Iterator iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String permissionConfigKey = (String)iterator.next();
                    String perm = config.getStringUnchecked(PotionUtil.decode("") + permissionConfigKey + ConfigFile.unscramble(""));
                    this.permissions.add(perm);
                    // If two keys name the same permission, the list holds it twice and the map
                    // keeps the later number.
                    this.values.put(perm, config.getDouble(PotionUtil.decode("") + permissionConfigKey + ConfigFile.unscramble("")));
                    AdvancedAbilities.getInstance().getPermissionRegistrar().registerPermission(perm);
                }
            }
        }
    }
}
