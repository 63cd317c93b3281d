// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** What an entity holds and wears: its own slots, or a player's inventory. */
public class StubEntityEquipment implements EntityEquipment {
    private final Entity holder;
    private final PlayerInventory inventory;
    private final ItemStack[] slots = new ItemStack[EquipmentSlot.values().length];

    public StubEntityEquipment(final Entity holder) {
        this(holder, null);
    }

    public StubEntityEquipment(final Entity holder, final PlayerInventory inventory) {
        this.holder = holder;
        this.inventory = inventory;
    }

    private ItemStack get(final EquipmentSlot slot) {
        if (inventory != null) {
            switch (slot) {
                case HAND:
                    return inventory.getItemInMainHand();
                case OFF_HAND:
                    return inventory.getItemInOffHand();
                case HEAD:
                    return inventory.getHelmet();
                case CHEST:
                    return inventory.getChestplate();
                case LEGS:
                    return inventory.getLeggings();
                default:
                    return inventory.getBoots();
            }
        }
        // Without a player inventory this returns the stored stack itself, so changing the
        // returned item changes the slot; CraftBukkit returns a copy, so changes to it leave the
        // entity's equipment as it was.
        final ItemStack item = slots[slot.ordinal()];
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }

    private void set(final EquipmentSlot slot, final ItemStack item) {
        if (inventory != null) {
            inventory.setItem(slot, item);
        } else {
            slots[slot.ordinal()] = item == null ? null : item.clone();
        }
    }

    @Override
    public ItemStack getItemInMainHand() { return get(EquipmentSlot.HAND); }

    @Override
    public void setItemInMainHand(final ItemStack item) { set(EquipmentSlot.HAND, item); }

    @Override
    public ItemStack getItemInOffHand() { return get(EquipmentSlot.OFF_HAND); }

    @Override
    public void setItemInOffHand(final ItemStack item) { set(EquipmentSlot.OFF_HAND, item); }

    @Override
    public ItemStack getItemInHand() { return getItemInMainHand(); }

    @Override
    public void setItemInHand(final ItemStack stack) { setItemInMainHand(stack); }

    @Override
    public ItemStack getHelmet() { return get(EquipmentSlot.HEAD); }

    @Override
    public void setHelmet(final ItemStack helmet) { set(EquipmentSlot.HEAD, helmet); }

    @Override
    public ItemStack getChestplate() { return get(EquipmentSlot.CHEST); }

    @Override
    public void setChestplate(final ItemStack chestplate) { set(EquipmentSlot.CHEST, chestplate); }

    @Override
    public ItemStack getLeggings() { return get(EquipmentSlot.LEGS); }

    @Override
    public void setLeggings(final ItemStack leggings) { set(EquipmentSlot.LEGS, leggings); }

    @Override
    public ItemStack getBoots() { return get(EquipmentSlot.FEET); }

    @Override
    public void setBoots(final ItemStack boots) { set(EquipmentSlot.FEET, boots); }

    @Override
    public ItemStack[] getArmorContents() { return new ItemStack[] {getBoots(), getLeggings(), getChestplate(), getHelmet()}; }

    @Override
    public void setArmorContents(final ItemStack[] items) {
        setBoots(items.length > 0 ? items[0] : null);
        setLeggings(items.length > 1 ? items[1] : null);
        setChestplate(items.length > 2 ? items[2] : null);
        setHelmet(items.length > 3 ? items[3] : null);
    }

    @Override
    public void clear() {
        for (final EquipmentSlot slot : EquipmentSlot.values()) {
            set(slot, null);
        }
    }

    @Override
    public Entity getHolder() { return holder; }
}
