/*
 * Keeps a configured item locked in a player's inventory while the player is in an enabled world,
 * and runs a command when it is right-clicked. The item is recognised only by a display name equal
 * to itemName, which is built once in the constructor. Join, respawn and world changes place the
 * item through giveItemToSlot. The drop, inventory-click, swap and death handlers keep it from
 * leaving the inventory. The swap handler lives in the separate listener object, which is built
 * only when a probed class loads.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class BoundItemAbility extends AbilityModule {
    /**
     * Every handler compares display names against this one string, so it must match the name
     * createItem gives the item.
     */
    private final String itemName;
    /**
     * The preferred inventory slot; findEmptySlot also returns it to mean that no slot is free.
     */
    private final int slot;
    private final List<String> worlds;
    /**
     * Handlers place only clones of this template, so the template itself never enters an
     * inventory.
     */
    private final ItemStack item;

    public static boolean isActiveFor(final BoundItemAbility boundItemAbility, final Player player) {
        return boundItemAbility.isActiveInWorld(player);
    }

    public BoundItemAbility() {
        final String displayName = Config.messages.translate(AbilityModule2.decode(""));
        // ChatColor.WHITE.toString() is two characters long, so substring(2) drops exactly that
        // leading colour code before the red suffix is added.
        if (displayName.startsWith(ChatColor.WHITE.toString())) {
            this.itemName = displayName.substring(2) + ChatColor.RED + StringCodec.xorReverse("");
        } else {
            this.itemName = displayName + ChatColor.RED
                    + AbilityModule2.decode("");
        }
        this.slot = Config.config.getInt(StringCodec.xorReverse(""));
        this.worlds =
				Config.config.getStringList(AbilityModule2.decode(""));
        this.item = createItem();
		boolean isBoundItemAbilityAvailable;
		try {
			// Any exception here, not only ClassNotFoundException, leaves out the swap handler and
			// puts an empty listener in its place.
			Class.forName(StringCodec.xorReverse(""));
			isBoundItemAbilityAvailable = true;
		} catch (Exception e) {
			isBoundItemAbilityAvailable = false;
		}
		if (isBoundItemAbilityAvailable) {
			this.listener = new Listener() {
				@EventHandler(
						ignoreCancelled = true
				)
				public final void onSwapHandItems(final PlayerSwapHandItemsEvent playerSwapHandItemsEvent) {
					if (isActiveFor(BoundItemAbility.this, playerSwapHandItemsEvent.getPlayer())) {
						try {
							if (playerSwapHandItemsEvent.getMainHandItem().getItemMeta().getDisplayName()
									.equals(getItemName(BoundItemAbility.this))) {
								playerSwapHandItemsEvent.setCancelled(true);
							}
						} catch (NullPointerException ignored) {
						}
						// This is a separate try, so a null main-hand item, meta or name swallowed
						// above does not skip the off-hand check.
						try {
							if (playerSwapHandItemsEvent.getOffHandItem().getItemMeta().getDisplayName()
									.equals(getItemName(BoundItemAbility.this))) {
								playerSwapHandItemsEvent.setCancelled(true);
							}
						} catch (NullPointerException ignored) {
						}
					}
				}
			};
		} else {
			this.listener = new Listener() {
			};
		}

    }

    /**
     * Returns the first null slot, or the configured slot when none is free. The caller treats
     * that value as failure, which works because it only calls this when the configured slot is
     * occupied.
     */
    private int findEmptySlot(final Player object) {
		for (int i = 0; i < object.getInventory().getSize(); i++) {
			if (object.getInventory().getItem(i) == null)
				return i;
		}
        return slot;
    }

    @EventHandler(priority = EventPriority.NORMAL)
	public final void onPlayerDeath(final PlayerDeathEvent playerDeathEvent) {
		if (isActiveInWorld(playerDeathEvent.getEntity())) {
			// A matching drop is turned into air instead of being removed from the list, so it
			// does not fall on death.
			for (final ItemStack itemStack : playerDeathEvent.getDrops()) {
				try {
					if (itemStack.getItemMeta() != null
							&& itemStack.getItemMeta().getDisplayName().equals(this.itemName)) {
						itemStack.setType(Material.AIR);
					}
				} catch (final NullPointerException ignored) {
				}
			}
		}
	}

    @EventHandler(priority = EventPriority.NORMAL)
	public final void onPlayerJoin(final PlayerJoinEvent playerJoinEvent) {
		this.giveItemToSlot(playerJoinEvent.getPlayer());
	}

    /**
     * An empty slot gets a clone directly, and a slot that already holds the bound item is left
     * alone. A slot holding another named item has that item moved to the first free slot; when no
     * slot is free, nothing changes. A slot holding an item with null meta is overwritten.
     */
    private void giveItemToSlot(final Player player) {
        try {
			if (!isActiveInWorld(player)) {
				return;
			}
            if (player.getInventory().getItem(this.slot) == null) {
                player.getInventory().setItem(this.slot, this.item.clone());
            } else {
                final ItemStack current = player.getInventory().getItem(this.slot);
                if (current != null && current.getItemMeta() != null) {
                    if (!current.getItemMeta().getDisplayName().equals(this.itemName)) {
                        final int emptySlot = this.findEmptySlot(player);
                        if (emptySlot != this.slot) {
                            // The copy is taken before the original is set to air, so the moved
                            // item keeps its type.
                            final ItemStack clone = current.clone();
                            current.setType(Material.AIR);
                            player.getInventory().setItem(emptySlot, clone);
                            player.getInventory().setItem(this.slot, this.item.clone());
                        }
                    }
                } else {
                    player.getInventory().setItem(this.slot, this.item.clone());
                }
            }
        } catch (NullPointerException ignored) {
            // A null anywhere along the way is logged as an error instead of failing the event.
            AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.ERROR,
                StringCodec.xorReverse(""));
        }
    }

    /**
     * Finds the first stack carrying the bound name and remembers its slot. Leaving an enabled
     * world removes that stack, and arriving in one without the item gives it back; otherwise the
     * inventory is untouched.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public final void onWorldChange(final PlayerChangedWorldEvent playerChangedWorldEvent) {
        ItemStack i = null;
        int j = this.slot;
        final Inventory playerInventory = playerChangedWorldEvent.getPlayer().getInventory();
        for (int i2 = 0; i2 < playerInventory.getSize(); ++i2) {
            try {
                if (playerInventory.getItem(i2) != null && playerInventory.getItem(i2).getItemMeta()
                    .getDisplayName().equals(this.itemName)) {
                    i = playerInventory.getItem(i2);
                    j = i2;
                    break;
                }
            } catch (final NullPointerException ex) {
            }
        }
        if (i != null) {
            if (!this.isActiveInWorld(playerChangedWorldEvent.getPlayer()))
                playerChangedWorldEvent.getPlayer().getInventory().setItem(j, new ItemStack(Material.AIR));
        } else if (this.isActiveInWorld(playerChangedWorldEvent.getPlayer()))
            this.giveItemToSlot(playerChangedWorldEvent.getPlayer());
    }

    /**
     * A world counts as enabled when the configured list holds either the fixed entry from
     * AbilityModule2.decode or the player's current world name.
     */
    private boolean isActiveInWorld(final Player player) {
		return worlds.contains(AbilityModule2.decode(""))
					|| worlds.contains(player.getWorld().getName());
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public final void onInteract(final PlayerInteractEvent playerInteractEvent) {
        if (this.isActiveInWorld(playerInteractEvent.getPlayer())) {
            if (Action.RIGHT_CLICK_AIR == playerInteractEvent.getAction()
                || Action.RIGHT_CLICK_BLOCK == playerInteractEvent.getAction()) {
                String itemMeta;
                try {
                    itemMeta = playerInteractEvent.getItem().getItemMeta()
                        .getDisplayName();
                } catch (final NullPointerException ex) {
					// With no item or meta the name falls back to a fixed string. String.valueOf
					// below also turns a null display name into the text "null", so the comparison
					// cannot throw.
					itemMeta = AbilityModule2.decode("");
                }
                if (String.valueOf(itemMeta).equals(this.itemName)) {
                    playerInteractEvent.setCancelled(true);
					// The event is cancelled first so the click has no other effect, then the
					// command runs as the player.
					Bukkit.dispatchCommand(playerInteractEvent.getPlayer(), StringCodec.xorReverse(""));
                }
            }
        }
    }

    public static String getItemName(final BoundItemAbility boundItemAbility) {
        return boundItemAbility.itemName;
    }

    /**
     * Builds the template item from configuration. The material spec is split on a separator, or a
     * built-in three-part default is used when the separator is absent. Index 0 is the material,
     * index 1 the byte data and index 2 the amount. A parse failure, or a spec with fewer than
     * three parts, is reported as a ConfigException and yields one bedrock with the same name and
     * lore.
     */
    public static ItemStack createItem() {
		final String str = Config.messages
				.translate(AbilityModule2.decode(""))
				+ ChatColor.RED + StringCodec.xorReverse("");
		final String[] array;
		if (Config.config.getString(AbilityModule2.decode(""))
				.contains(StringCodec.xorReverse(""))) {
			array = Config.config.getString(
					AbilityModule2.decode(""))
					.split(StringCodec.xorReverse(""));
		} else {
			array = new String[] {
					AbilityModule2.decode(""),
					StringCodec.xorReverse(""),
					AbilityModule2.decode("")
			};
		}
		final List<String> list = new ArrayList<String>();
		for (final String str2 : Config.config
				.getStringList(StringCodec.xorReverse(""))) {
			// Lore lines accept & colour codes.
			list.add(ChatColor.translateAlternateColorCodes('&', str2));
		}
        if (array.length > 2) {
            try {
                final ItemStack itemStack = new ItemStack(MaterialParser.parseMaterial(array[0]),
                    Integer.valueOf(array[2]), Byte.valueOf(array[1]));
                final ItemMeta itemMeta = itemStack.getItemMeta();
                itemMeta.setDisplayName(str);
                itemMeta.setLore((List) list);
                itemStack.setItemMeta(itemMeta);
                return itemStack;
            } catch (final Exception ex) {
                AdvancedAbilities.getInstance().getNotifier()
					.report(new ConfigException(AbilityModule2.decode(""), ex));
                final ItemStack itemStack2 = new ItemStack(Material.BEDROCK, 1, (short) 0);
                final ItemMeta itemMeta2 = itemStack2.getItemMeta();
                itemMeta2.setDisplayName(str);
                itemMeta2.setLore((List) list);
                itemStack2.setItemMeta(itemMeta2);
                return itemStack2;
            }
        }
		AdvancedAbilities.getInstance().getNotifier()
			.report(new ConfigException(
					StringCodec.xorReverse("")));
        final ItemStack itemStack3 = new ItemStack(Material.BEDROCK, 1, (short) 0);
        final ItemMeta itemMeta3 = itemStack3.getItemMeta();
        itemMeta3.setDisplayName(str);
        itemMeta3.setDisplayName(str);
        itemMeta3.setLore((List) list);
        itemStack3.setItemMeta(itemMeta3);
        return itemStack3;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public final void onItemDrop(final PlayerDropItemEvent playerDropItemEvent) {
        if (this.isActiveInWorld(playerDropItemEvent.getPlayer())) {
            final ItemStack itemStack = playerDropItemEvent.getItemDrop().getItemStack();
            try {
                if (itemStack.getItemMeta().getDisplayName().equals(this.itemName)) {
                    playerDropItemEvent.setCancelled(true);
                }
            } catch (final NullPointerException ignored) {
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
	public final void onRespawn(final PlayerRespawnEvent playerRespawnEvent) {
		this.giveItemToSlot(playerRespawnEvent.getPlayer());
	}

    @EventHandler(priority = EventPriority.NORMAL)
    public final void onInventoryClick(final InventoryClickEvent inventoryClickEvent) {
        // Only players are checked, because isActiveInWorld needs a Player.
        if (inventoryClickEvent.getWhoClicked() instanceof Player) {
            if (this.isActiveInWorld((Player) inventoryClickEvent.getWhoClicked())) {
                try {
                    if (inventoryClickEvent.getCurrentItem().getItemMeta().getDisplayName()
                        .equals(this.itemName)) {
                        inventoryClickEvent.setCancelled(true);
                    }
                } catch (final NullPointerException ignored) {
                }
            }
        }
    }

	/**
	 * Set in the constructor to the swap handler or an empty listener; it is separate from the
	 * handlers declared on this class.
	 */
	public final Listener listener;
}
