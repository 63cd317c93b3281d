/*
 * Mutable builder that collects the material, amount, durability, display name, color-translated
 * lore, leather color, potion and enchantments of an item, then makes a Bukkit ItemStack from them
 * in build(). Setters return the builder so calls can be chained. An AIR or missing material, or
 * item text that cannot be parsed, leads to a bedrock placeholder with a fixed name and lore. The
 * static hideItemFlags value is computed once when the class loads and decides whether built items
 * hide attributes, enchantments and similar tooltip lines.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.Potion;

public final class ItemBuilder implements Cloneable {

	private Potion potion;
	/**
	 * Evaluated when the class initializes, so AdvancedAbilities.getInstance() and its adapter
	 * must already be set by then; it is true only when the setting is on and the version contains
	 * neither of two markers.
	 */
	private final static boolean hideItemFlags = Config.itemSettings.getConfiguration().getBoolean(BossBarHelper.decodeString(""))
			&& !AdvancedAbilities.getInstance().getServerAdapter().getVersion().contains(AbilityTargets.decodeString("")) && !AdvancedAbilities.getInstance()
					.getServerAdapter().getVersion().contains(BossBarHelper.decodeString(""));

	public ItemBuilder(final Material material) {
		this(material, 1);
	}

	private ItemBuilder(final Material material, final int amount) {
		this(material, amount, (short) 0);
	}

	/**
	 * Enchantment to level; build() applies these with addUnsafeEnchantments, so levels above the
	 * normal maximum are kept.
	 */
	private final HashMap<Enchantment, Integer> enchantments = new HashMap<>();

	public ItemBuilder(final Material material, final int amount, final short damage) {
		this.material = material;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemBuilder(final Material material, final short damage) {
		this(material, 1, damage);
	}

	/**
	 * The level given last for an enchantment replaces any earlier one.
	 */
	public final ItemBuilder addEnchantment(final Enchantment enchantment, final int level) {
		if (this.enchantments.containsKey(enchantment))
			this.enchantments.remove(enchantment);
		this.enchantments.put(enchantment, level);
		return this;
	}

	public ItemBuilder(final ItemStack item) {
		// Durability comes from the item's MaterialData byte; the item's name, lore and
		// enchantments are not copied.
		this(item.getType(), item.getAmount(), (short) item.getData().getData());
	}

	public final synchronized ItemStack build() {
		// Missing or air material: build a bedrock placeholder item instead
		if (material == null || material == Material.AIR) {
			// This also overwrites the builder's own fields, so later builds keep producing the
			// placeholder until setMaterial is called. The inner builder uses bedrock, so its
			// build() takes the normal path and the recursion ends after one level.
			material = Material.BEDROCK;
			amount = 1;
			durability = 0;
			return new be.fenririo.advancedabilities.ItemBuilder(material, amount, durability).setDisplayName(BossBarHelper.decodeString(""), true)
					.addLoreLines(new String[] {AbilityTargets.decodeString("")}).build();
		}

		final ItemStack item = new ItemStack(material, amount, durability);
		final ItemMeta meta = item.getItemMeta();

		if (hideItemFlags) {
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
			meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
			meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			meta.addItemFlags(ItemFlag.HIDE_DESTROYS);
			meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
		}

		if (displayName != null)
			meta.setDisplayName(this.displayName);

		// If the lore list is modified concurrently while it is being set, the item gets empty
		// lore instead.
		try {
			if (this.lore != null && !this.lore.isEmpty())
				meta.setLore(lore);
		} catch (final ConcurrentModificationException e) {
			meta.setLore(new ArrayList<>());
		}
		// Leather armor always gets this.color, which stays null unless setColor2 accepted a
		// color.
		if (meta instanceof LeatherArmorMeta)
			((LeatherArmorMeta) meta).setColor(this.color);
		item.setItemMeta(meta);
		// Added after setItemMeta because the meta fetched above has no enchantments and would
		// replace them if it were set afterwards.
		item.addUnsafeEnchantments(this.enchantments);
		if (potion != null) {
			potion.apply(item);
		}
		return item;
	}

	/**
	 * Each line has its & color codes translated, so "&aHi" is stored as green "Hi".
	 */
	public final ItemBuilder addLoreLines(final String... lines) {
		for (final String line : lines) {
			this.lore.add(translateColors(line));
		}
		return this;
	}

	private String translateColors(final String line) {

		return ChatColor.translateAlternateColorCodes('&', line);
	}

	public final ItemBuilder addLore(final Collection<String> line) {
		for (final String s : line) {
			this.lore.add(translateColors(s));
		}
		return this;
	}

	public final ItemBuilder setAmount(final int amount) {
		this.amount = amount;
		return this;
	}

	public final Color getColor() {
		return this.color;
	}

	public final Material getMaterial() {
		return this.material;
	}

	public final ItemBuilder setMaterial(final Material mat) {
		this.material = mat;
		return this;
	}

	@Override
	public final ItemBuilder clone() {
		try {
			final ItemBuilder clone = new ItemBuilder(this.material, this.amount, this.durability);
			if (potion != null)
				clone.setPotion(this.potion);
			if (this.color != null)
				clone.setColor2(this.color);
			if (!this.lore.isEmpty())
				clone.setLore(this.lore);
			if (this.displayName != null)
				clone.setDisplayName(this.displayName, false);
			clone.enchantments.putAll(this.enchantments);
			return clone;
		} catch (final Exception e) {
			try {
				return (ItemBuilder) super.clone();
			} catch (final CloneNotSupportedException e1) {
				return this;
			}
		}

	}

	public final List<String> getLore() {
		// Returns the live list, so changes made by the caller affect later builds.
		return this.lore;
	}

	/**
	 * Clears before copying, so passing this builder's own lore list leaves it empty.
	 */
	public final ItemBuilder setLore(final List<String> lore) {
		this.lore.clear();
		for (final String s : lore) {
			this.lore.add(translateColors(s));
		}
		return this;
	}

	public final ItemBuilder removeLastLore() {
		// Throws IndexOutOfBoundsException when there is no lore.
		this.lore.remove(lore.size() - 1);
		return this;
	}

	private Color color;
	private final List<String> lore = new ArrayList<>();

	private Material material;

	private String displayName = null;

	private short durability;

	private int amount;

	public final HashMap<Enchantment, Integer> getEnchantments() {
		return this.enchantments;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	public final int getEnchantmentLevel(final Enchantment enchantment) {
		// Unboxing throws NullPointerException for an enchantment that is not in the map, so check
		// hasEnchantment first.
		return this.enchantments.get(enchantment);
	}

	public final boolean hasEnchantment(final Enchantment enchantment) {
		return this.enchantments.containsKey(enchantment);
	}

	public final ItemBuilder setColor2(final Color color) {
		// Stores the color only when the material name contains a marker and otherwise ignores the
		// call; the material must not be null.
		if (material.name().contains(AbilityTargets.decodeString("")))
			this.color = color;
		return this;
	}

	public final ItemBuilder setPotion(final Potion potion) {
		// Switches the material to POTION so that build() makes an item that potion.apply can work
		// on.
		if (material != Material.POTION)
			material = Material.POTION;
		this.potion = potion;
		return this;
	}

	public final ItemBuilder setDisplayName(String name, final boolean colors) {
		this.displayName = !colors ? name : translateColors(name);
		return this;
	}

	/**
	 * When the text contains a marker, it is split into material, data byte, amount and glow flag;
	 * each part is optional and a part that cannot be parsed is skipped. Otherwise the whole text
	 * is parsed as a material. A data or amount left at -1 becomes durability 0 or amount 1.
	 */
	public ItemBuilder(String itemData) {
		Material material = Material.BEDROCK;
		int amount = -1;
		int data = -1;
		boolean glow = false;
		if (itemData != null && itemData.contains(AbilityTargets.decodeString(""))) {
			final String[] splittedString = itemData.split(BossBarHelper.decodeString(""));
			if (splittedString.length >= 1) {
				material = MaterialParser.parseMaterial(splittedString[0]);
			}
			if (splittedString.length >= 2) {
				try {
					// Byte.valueOf only accepts -128 to 127, so "300" fails and leaves -1; an
					// explicit "-1" is likewise treated as unset, giving durability 0.
					data = Byte.valueOf(splittedString[1]);
				} catch (Exception ignored) {
				}
			}
			if (splittedString.length >= 3) {
				try {
					amount = Integer.valueOf(splittedString[2]);
				} catch (Exception ignored) {
				}
			}
			if (splittedString.length >= 4) {
				try {
					glow = Boolean.valueOf(splittedString[3]);
					if (glow) {
						// Glowing is shown by adding Protection level 1; the enchantment map
						// already exists at this point because field initializers run before this
						// body.
						addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
					}
				} catch (Exception ignored) {
				}
			}
		} else
			material = MaterialParser.parseMaterial(itemData);

		if (material == null)
			material = Material.BEDROCK;
		this.material = material;
		// Bedrock gets the placeholder name and lore even when the text named it on purpose.
		if (material.equals(Material.BEDROCK)) {
			setDisplayName(AbilityTargets.decodeString(""), true).addLoreLines(BossBarHelper.decodeString(""));
		}
		if (data != -1)
			this.durability = (short) data;
		else
			this.durability = 0;

		if (amount != -1)
			this.amount = amount;
		else
			this.amount = 1;
	}
}
