/*
 * Default ServerAdapter that answers with plain Bukkit calls and forwards display work to helper
 * objects. Action bar messages go through ActionBarPacketFactory, stored values through
 * TitlePacketFactory and progress bars through BossBarHelper, all created in the constructor.
 * Holograms come from a HologramFactory that is fetched lazily from the plugin instance and then
 * kept in a static field.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BaseServerAdapter extends ParameterMap implements ServerAdapter
{
    private final BossBarHelper dataStore;
    private final TitlePacketFactory executor;
    private final ActionBarPacketFactory invoker;
    /**
     * Static and filled on the first createAbility call, so every adapter shares one factory after
     * that.
     */
    private static HologramFactory regionHook;
    
    @Override
    public ItemStack getOffHandItem(final Player player) {
        // Returns a new AIR stack of amount 0 for every player instead of reading an off-hand
        // slot.
        return new ItemStack(Material.AIR, 0);
    }
    
    @Override
    public String getVersion() {
        return ConfigKeyFilter.xorText("");
    }
    
    @Override
    public final PlayerHologram createAbility(final PlayerData h, final ArrayList<String> args) {
        if (BaseServerAdapter.regionHook == null) {
            BaseServerAdapter.regionHook = AdvancedAbilities.getInstance().getHologramFactory();
        }
        // The hologram is created at the location of the holder's session player. It is then
        // described with args, applied to the holder and activated, in that order.
        final PlayerHologram abilityTarget = BaseServerAdapter.regionHook.create(h.getSession().getPlayer().getLocation(), -1);
        abilityTarget.describe(args);
        abilityTarget.apply(h);
        abilityTarget.activate();
        return abilityTarget;
    }
    
    @Override
    public final String getDescription(final PlayerData h) {
        // Always returns null, so callers must handle a missing description.
        return null;
    }
    
    @Override
    public final void showMessage(final PlayerData h, final String arg) {
        this.invoker.runAbility(h, new Object[] { arg });
    }
    
    @Override
    public ItemStack getItemInHand(final Player player) {
        return player.getItemInHand();
    }
    
    public BaseServerAdapter() {
        this.invoker = new ActionBarPacketFactory(this);
        this.executor = new TitlePacketFactory(this);
        this.dataStore = new BossBarHelper();
    }
    
    @Override
    public final void showProgress(final PlayerData abilityHolder, final String details, final double health, final String textColor, final String barColor, final int maxTime, final boolean save, final boolean filter) {
        this.dataStore.showBossBar(abilityHolder, details, health, textColor, barColor, maxTime, save, filter);
    }
    
    @Override
    public final boolean isEntityType(final String name) {
        EntityType[] values;
        // Linear scan over all EntityType constants, comparing their toString form
        // case-sensitively; a null name throws NullPointerException.
        for (int length = (values = EntityType.values()).length, i = 0; i < length; ++i) {
            final EntityType type = values[i];
            if (name.equals(type.toString())) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final String translate(final String affix) {
        // Returns the AbilityModule2 prefix followed by affix. Inserting at index 0 of an empty
        // builder has the same effect as appending.
        return new StringBuilder().insert(0, AbilityModule2.decodeString("")).append(affix).toString();
    }
    
    @Override
    public final void storeValue(final PlayerData owner, final String args, final String line) {
        this.executor.runAbility(owner, new Object[] { args, line });
    }
}
