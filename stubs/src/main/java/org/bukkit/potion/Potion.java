// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.potion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

@Deprecated
public class Potion {
    private static final int EXTENDED_BIT = 0x40;
    private static final int POTION_BIT = 0xF;
    private static final int SPLASH_BIT = 0x4000;
    private static final int TIER_BIT = 0x20;
    private static final int TIER_SHIFT = 5;

    private final PotionType type;
    private int level = 1;
    private boolean extended;
    private boolean splash;

    public Potion(final PotionType type) {
        if (type == null) {
            throw new IllegalArgumentException("Null PotionType");
        }
        this.type = type;
    }

    public Potion(final PotionType type, final int level) {
        this(type);
        if (level <= 0 || level >= 3) {
            throw new IllegalArgumentException("Level must be 1 or 2");
        }
        this.level = level;
    }

    public Potion(final PotionType type, final int level, final boolean splash) {
        this(type, level);
        this.splash = splash;
    }

    public Potion(final PotionType type, final int level, final boolean splash, final boolean extended) {
        this(type, level, splash);
        this.extended = extended;
    }

    public void apply(final ItemStack to) {
        if (to == null) {
            throw new IllegalArgumentException("itemstack cannot be null");
        }
        if (to.getType() != Material.POTION && to.getType() != Material.SPLASH_POTION) {
            throw new IllegalArgumentException("given itemstack is not a potion");
        }
        to.setDurability(toDamageValue());
    }

    @Deprecated
    public short toDamageValue() {
        short damage = (short) (type.getEffectType() == null ? 0 : type.getEffectType().getId() & POTION_BIT);
        damage |= (level - 1) << TIER_SHIFT & TIER_BIT;
        if (splash) {
            damage |= SPLASH_BIT;
        }
        if (extended) {
            damage |= EXTENDED_BIT;
        }
        return damage;
    }
}
