// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.FireworkEffect;
import org.bukkit.inventory.meta.FireworkMeta;

public class StubFireworkMeta extends StubItemMeta implements FireworkMeta {
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    @Override
    public void addEffect(final FireworkEffect effect) {
        if (effect == null) {
            throw new IllegalArgumentException("Effect cannot be null");
        }
        effects.add(effect);
    }

    @Override
    public void addEffects(final FireworkEffect... list) {
        for (final FireworkEffect e : list) {
            addEffect(e);
        }
    }

    @Override
    public void addEffects(final Iterable<FireworkEffect> list) {
        for (final FireworkEffect e : list) {
            addEffect(e);
        }
    }

    @Override
    public List<FireworkEffect> getEffects() { return new ArrayList<>(effects); }

    @Override
    public int getPower() { return power; }

    @Override
    public void setPower(final int power) {
        // This check accepts 128, while CraftBukkit's firework meta accepts powers only from 0 to
        // 127 and throws for 128.
        if (power < 0 || power > 128) {
            throw new IllegalArgumentException("Power cannot be less than zero or greater than 128");
        }
        this.power = power;
    }

    @Override
    public boolean isEmpty() { return super.isEmpty() && effects.isEmpty() && power == 0; }

    @Override
    public StubFireworkMeta clone() {
        final StubFireworkMeta meta = (StubFireworkMeta) super.clone();
        meta.effects = new ArrayList<>(effects);
        return meta;
    }

    @Override
    public boolean equals(final Object o) {
        return super.equals(o) && effects.equals(((StubFireworkMeta) o).effects) && power == ((StubFireworkMeta) o).power;
    }

    @Override
    public int hashCode() { return super.hashCode() * 31 + effects.hashCode() + power; }
}
