// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player's inventory: 36 storage slots (0-8 the hotbar), then boots, leggings, chestplate, helmet (36-39) and the off hand (40). */
public class StubPlayerInventory extends StubInventory implements PlayerInventory {
    private static final int BOOTS = 36;
    private static final int OFF_HAND = 40;
    private final HumanEntity owner;
    private int heldItemSlot;

    public StubPlayerInventory(final HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, "container.inventory");
        this.owner = owner;
    }

    @Override
    protected int getStorageSize() { return 36; }

    @Override
    public HumanEntity getHolder() { return owner; }

    private static ItemStack orAir(final ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }

    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(BOOTS), getItem(BOOTS + 1), getItem(BOOTS + 2), getItem(BOOTS + 3)};
    }

    @Override
    public ItemStack[] getExtraContents() { return new ItemStack[] {getItem(OFF_HAND)}; }

    @Override
    public ItemStack getHelmet() { return getItem(BOOTS + 3); }

    @Override
    public ItemStack getChestplate() { return getItem(BOOTS + 2); }

    @Override
    public ItemStack getLeggings() { return getItem(BOOTS + 1); }

    @Override
    public ItemStack getBoots() { return getItem(BOOTS); }

    @Override
    public void setItem(final EquipmentSlot slot, final ItemStack item) {
        switch (slot) {
            case HAND:
                setItemInMainHand(item);
                break;
            case OFF_HAND:
                setItemInOffHand(item);
                break;
            case FEET:
                setBoots(item);
                break;
            case LEGS:
                setLeggings(item);
                break;
            case CHEST:
                setChestplate(item);
                break;
            // Every slot not named above, HEAD and any other, lands in the helmet slot here;
            // CraftBukkit's player inventory sets the helmet only for HEAD and throws
            // IllegalArgumentException for any slot it does not handle.
            default:
                setHelmet(item);
        }
    }

    @Override
    public void setArmorContents(final ItemStack[] items) {
        if (items.length > 4) {
            throw new IllegalArgumentException("Invalid inventory size; expected 4 or less");
        }
        for (int i = 0; i < 4; i++) {
            setItem(BOOTS + i, i < items.length ? items[i] : null);
        }
    }

    @Override
    public void setHelmet(final ItemStack helmet) { setItem(BOOTS + 3, helmet); }

    @Override
    public void setChestplate(final ItemStack chestplate) { setItem(BOOTS + 2, chestplate); }

    @Override
    public void setLeggings(final ItemStack leggings) { setItem(BOOTS + 1, leggings); }

    @Override
    public void setBoots(final ItemStack boots) { setItem(BOOTS, boots); }

    @Override
    public ItemStack getItemInMainHand() { return orAir(getItem(heldItemSlot)); }

    @Override
    public void setItemInMainHand(final ItemStack item) { setItem(heldItemSlot, item); }

    @Override
    public ItemStack getItemInOffHand() { return orAir(getItem(OFF_HAND)); }

    @Override
    public void setItemInOffHand(final ItemStack item) { setItem(OFF_HAND, item); }

    @Override
    public ItemStack getItemInHand() { return getItemInMainHand(); }

    @Override
    public void setItemInHand(final ItemStack stack) { setItemInMainHand(stack); }

    @Override
    public int getHeldItemSlot() { return heldItemSlot; }

    @Override
    public void setHeldItemSlot(final int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        this.heldItemSlot = slot;
    }
}
