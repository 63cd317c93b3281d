// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.Objects;
import org.bukkit.Color;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class StubLeatherArmorMeta extends StubItemMeta implements LeatherArmorMeta {
    private static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);
    private Color color = DEFAULT_LEATHER_COLOR;

    @Override
    public Color getColor() { return color; }

    @Override
    public void setColor(final Color color) { this.color = color == null ? DEFAULT_LEATHER_COLOR : color; }

    @Override
    public boolean isEmpty() { return super.isEmpty() && DEFAULT_LEATHER_COLOR.equals(color); }

    @Override
    public StubLeatherArmorMeta clone() { return (StubLeatherArmorMeta) super.clone(); }

    @Override
    public boolean equals(final Object o) { return super.equals(o) && Objects.equals(color, ((StubLeatherArmorMeta) o).color); }

    @Override
    public int hashCode() { return super.hashCode() * 31 + color.hashCode(); }
}
