// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class StubThrownPotion extends StubProjectile implements ThrownPotion {
    private ItemStack item = new ItemStack(Material.SPLASH_POTION, 1);
    private final Collection<PotionEffect> effects = new ArrayList<>();

    public StubThrownPotion(final Location location) {
        super(EntityType.SPLASH_POTION, location);
    }

    @Override
    public Collection<PotionEffect> getEffects() { return new ArrayList<>(effects); }

    /** The effects this potion carries (the stand-in keeps them apart from the item). */
    public void addEffect(final PotionEffect effect) { effects.add(effect); }

    @Override
    public ItemStack getItem() { return item.clone(); }

    @Override
    public void setItem(final ItemStack item) {
        if (item.getType() != Material.SPLASH_POTION && item.getType() != Material.LINGERING_POTION) {
            throw new IllegalArgumentException("ItemStack must be a lingering or splash potion. This item stack was " + item.getType() + ".");
        }
        this.item = item.clone();
    }
}
