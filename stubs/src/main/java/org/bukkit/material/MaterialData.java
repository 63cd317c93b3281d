// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData implements Cloneable {
    private final Material type;
    private byte data;

    public MaterialData(final Material type) { this(type, (byte) 0); }

    @Deprecated
    public MaterialData(final Material type, final byte data) {
        this.type = type;
        this.data = data;
    }

    @Deprecated
    public MaterialData(final int type) { this(Material.getMaterial(type)); }

    @Deprecated
    public MaterialData(final int type, final byte data) { this(Material.getMaterial(type), data); }

    @Deprecated
    public byte getData() { return data; }

    @Deprecated
    public void setData(final byte data) { this.data = data; }

    public Material getItemType() { return type; }

    @Override
    public String toString() { return type + "(" + data + ")"; }

    /**
     * A null type hashes as 0 here, where Bukkit's MaterialData calls hashCode on the type itself
     * and would throw.
     */
    @Override
    public int hashCode() { return (type == null ? 0 : type.hashCode()) << 8 ^ data; }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof MaterialData && ((MaterialData) obj).type == type && ((MaterialData) obj).data == data;
    }

    @Override
    public MaterialData clone() {
        try {
            return (MaterialData) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
