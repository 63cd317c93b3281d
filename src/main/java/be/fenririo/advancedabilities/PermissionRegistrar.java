/*
 * Registers permission names with Bukkit's plugin manager and keeps them in a static list so they
 * can all be removed later. registerPermission adds a name only when neither the list nor the
 * plugin manager already has it, and removeAllPermissions unregisters each listed name, then
 * empties the list. Because the list is static, every instance shares it.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;

import org.bukkit.Bukkit;

public final class PermissionRegistrar extends AbilityModule2 {
    /**
     * Removes all permissions registered by this class
     */
    @Override
    public final void removeAllPermissions() {
        // Only names in the list are removed; permissions that other code added are left alone.
        for (String name: registeredPermissions) {
            Bukkit.getPluginManager().removePermission(name);
        }
        registeredPermissions.clear();
    }

    public PermissionRegistrar() {
        super(PRIORITY.I, PRIORITY.G);
    }
    private static final AdvancedAbilities plugin =
            AdvancedAbilities.getInstance();


    private static final ArrayList<String> registeredPermissions =
            new ArrayList<>();



    /**
     * Nothing needs preparing here.
     */
    @Override
    public final void init() {
    }

    /**
     * Registers the permission with Bukkit if it is not known yet and logs the result.
     * @param permission the permission name
     */
    public final void registerPermission(final String permission) {
        // The list is checked first, so a name seen before skips the plugin manager lookup.
        if (!registeredPermissions.contains(permission)) {
            if (Bukkit.getPluginManager().getPermission(permission) == null) {
                try {
                    // Because the name is listed before addPermission, a name whose addPermission
                    // throws stays listed and is still passed to removePermission later.
                    registeredPermissions.add(permission);
                    Bukkit.getPluginManager().addPermission(new org.bukkit.permissions.Permission(permission));
                    plugin.getPluginLogger().log(PluginLogger.LoggerType.H, (StringDecoder.decodeString("")) + permission + (ObjectStringDecoder.decodeString((Object) "")));
                } catch (Exception e) {
                    plugin.getPluginLogger().log(PluginLogger.LoggerType.H, (StringDecoder.decodeString("")) + permission + (ObjectStringDecoder.decodeString((Object) "")));
                }
            }
        }
    }

}
