// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.inventory;

import java.util.Map;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.stub.StubItemMeta;

public class ItemStack implements Cloneable {
    private Material type = Material.AIR;
    private int amount;
    private short durability;
    private MaterialData data;
    private ItemMeta meta;

    protected ItemStack() {
    }

    public ItemStack(final Material type) { this(type, 1); }

    public ItemStack(final Material type, final int amount) { this(type, amount, (short) 0); }

    @Deprecated
    public ItemStack(final int type, final int amount, final short damage) { this(Material.getMaterial(type), amount, damage); }

    public ItemStack(final Material type, final int amount, final short damage) { this(type, amount, damage, null); }

    @Deprecated
    public ItemStack(final Material type, final int amount, final short damage, final Byte data) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
        this.durability = damage;
        if (data != null) {
            this.data = new MaterialData(type, data);
            this.durability = data;
        }
    }

    public ItemStack(final ItemStack stack) {
        this.type = stack.type;
        this.amount = stack.amount;
        this.durability = stack.durability;
        this.data = stack.data == null ? null : stack.data.clone();
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() { return type; }

    public void setType(final Material type) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        // Any existing item meta is kept unchanged here, while Bukkit converts it for the new
        // material through its item factory and rebuilds the material data.
        this.data = null;
    }

    public int getAmount() { return amount; }

    public void setAmount(final int amount) { this.amount = amount; }

    public MaterialData getData() {
        if (data == null) {
            // Always builds a plain MaterialData from the durability, while Bukkit asks the
            // material for its own data subclass and may return null.
            data = new MaterialData(type, (byte) durability);
        }
        return data;
    }

    public void setData(final MaterialData data) {
        // Stores a copy and mirrors its data byte into the durability, while Bukkit keeps the
        // given object, leaves durability alone and rejects data whose class does not match the
        // material.
        this.data = data == null ? null : data.clone();
        if (data != null) {
            this.durability = data.getData();
        }
    }

    @Deprecated
    public void setDurability(final short durability) { this.durability = durability; }

    @Deprecated
    public short getDurability() { return durability; }

    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public ItemMeta getItemMeta() {
        return meta == null ? StubItemMeta.forMaterial(type) : meta.clone();
    }

    public boolean hasItemMeta() { return meta != null && !((StubItemMeta) meta).isEmpty(); }

    public boolean setItemMeta(final ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        // Always reports success and stores the meta whatever the material, while Bukkit returns
        // false for meta that cannot apply to this type.
        return true;
    }

    public boolean containsEnchantment(final Enchantment ench) { return meta != null && meta.hasEnchant(ench); }

    public int getEnchantmentLevel(final Enchantment ench) { return meta == null ? 0 : meta.getEnchantLevel(ench); }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? java.util.Collections.emptyMap() : meta.getEnchants();
    }

    public void addEnchantments(final Map<Enchantment, Integer> enchantments) {
        for (final Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            addEnchantment(e.getKey(), e.getValue());
        }
    }

    public void addEnchantment(final Enchantment ench, final int level) {
        if (level < ench.getStartLevel() || level > ench.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are "
                    + ench.getStartLevel() + " to " + ench.getMaxLevel() + ")");
        }
        if (!ench.canEnchantItem(this)) {
            throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
        }
        addUnsafeEnchantment(ench, level);
    }

    public void addUnsafeEnchantments(final Map<Enchantment, Integer> enchantments) {
        for (final Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            addUnsafeEnchantment(e.getKey(), e.getValue());
        }
    }

    public void addUnsafeEnchantment(final Enchantment ench, final int level) {
        if (meta == null) {
            meta = StubItemMeta.forMaterial(type);
        }
        meta.addEnchant(ench, level, true);
    }

    public int removeEnchantment(final Enchantment ench) {
        final int level = getEnchantmentLevel(ench);
        if (meta != null) {
            meta.removeEnchant(ench);
        }
        return level;
    }

    public boolean isSimilar(final ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.type && durability == stack.durability && hasItemMeta() == stack.hasItemMeta()
                && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemStack)) {
            return false;
        }
        final ItemStack stack = (ItemStack) obj;
        return amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Uses the enum constant's identity hash, so hash codes can differ from one run to the
        // next, while Bukkit mixes in the numeric type id.
        hash = hash * 31 + type.hashCode();
        hash = hash * 31 + amount;
        hash = hash * 31 + (durability & 0xffff);
        hash = hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
        return hash;
    }

    @Override
    public ItemStack clone() {
        try {
            final ItemStack stack = (ItemStack) super.clone();
            if (meta != null) {
                stack.meta = meta.clone();
            }
            if (data != null) {
                stack.data = data.clone();
            }
            return stack;
        } catch (final CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
