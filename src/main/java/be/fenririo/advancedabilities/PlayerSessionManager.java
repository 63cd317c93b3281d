/*
 * Keeps a static registry of PlayerData records and drives each player's lifecycle through it.
 * addPlayer registers a new record, onPlayerJoin attaches a live session and initializes it, and
 * onPlayerQuit applies the backend, mana, default-ability, hologram, permission and menu steps.
 * load runs those three calls, plus the bound-item update, for every online player. loadPlayer
 * runs the same three calls for one player. Unloading goes through scheduleRestore and
 * unloadPlayer, and unloadAllPlayers applies it to every record. initialize must run before any
 * join or quit, because those methods use the two managers it creates.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class PlayerSessionManager extends AbilityModule2 {
	/**
	 * Null until initialize runs; onPlayerJoin dereferences it without a check.
	 */
	private AbilityPermissions effectManager;

	private PermissionAbilities permissionCheckManager;

	/**
	 * Filled lazily by the first onPlayerJoin that finds a flagged record, and read by
	 * onPlayerQuit without a null check, so a join must come first.
	 */
	private LevelingBackend server;

	private final PluginLogger logger;

	/**
	 * True only when GROUP is enabled and Config.general lacks a configured key; it gates
	 * assignDefaultAbility in onPlayerQuit.
	 */
	private final boolean loadPersistentData;

	private final ManaManager integrationForPlaceholderApi;

	private final Settings settings;
	private static final AdvancedAbilities core = AdvancedAbilities.getInstance();
	private final AdvancedAbilities main;
	/**
	 * Static, so every instance of this class shares one set of records.
	 */
	private static final OnlinePlayerRegistry playerRegistry = new OnlinePlayerRegistry();

	public PlayerSessionManager(PluginLogger logger) {

		super(PRIORITY.ORDER_FOUR, PRIORITY.ORDER_FOUR);

		this.logger = logger;
		this.integrationForPlaceholderApi = core.getManaManager();
		// Computed once at construction, so later settings or config changes do not affect it.
		this.loadPersistentData = AdvancedAbilities.getInstance().getSettings().isEnabled(Settings.TYPES.GROUP)
				&& !Config.general.contains(AbilityHolder.unscramble(""));
		logger.log(PluginLogger.LoggerType.INFO, NumericID.unscramble(""));
		this.main = AdvancedAbilities.getInstance();
		logger.log(PluginLogger.LoggerType.INFO, AbilityHolder.unscramble(""));
		this.settings = core.getSettings();
	}

	public final void initialize(PluginLogger logger) {
		logger.log(PluginLogger.LoggerType.INFO, NumericID.unscramble(""));

		this.effectManager = new AbilityPermissions();

		this.permissionCheckManager = new PermissionAbilities();

		logger.log(PluginLogger.LoggerType.INFO, AbilityHolder.unscramble(""));
	}

	@Override
	public final void load() {
		// The work runs on the main thread after a delay of 10. The registry is cleared first so
		// that addPlayer's duplicate check does not reject players loaded earlier. addPlayer must
		// precede onPlayerJoin and onPlayerQuit, because both only act on registered records that
		// carry a flag value.
		new ScheduledTask.MainThread(10L, new Runnable() {
			public void run() {
				playerRegistry.clear();
				for (final Player player : PlayerUtil.getOnlinePlayers()) {
					if (player != null && player.isOnline()) {
						addPlayer(player.getUniqueId(), player.getName());

						onPlayerJoin(player);
						onPlayerQuit(player);

						updateItemFor(PlayerSessionManager.this, player, true);
					}
				}
			}
		});
	}

	/**
	 * With trigger true, the bound ability item is placed in the configured slot, but only if the
	 * configured world list contains a configured entry or the player's world name. With trigger
	 * false, only the first inventory item whose display name equals the translated message plus a
	 * red suffix is removed.
	 */
	private void updateItem(Player player, boolean trigger) {
		if (!Config.items.contains(NumericID.unscramble("")))
			return;

		boolean specificWorld = false;

		List<String> worlds;
		if ((worlds = Config.items
				.getStringList(AbilityHolder.unscramble(""))).contains(
						NumericID.unscramble(""))
				|| worlds.contains(player.getWorld().getName()))
			specificWorld = true;

		if (trigger) {
			if (specificWorld) {
				player.getInventory().setItem(
						Config.items
								.getInt(AbilityHolder.unscramble("")),
						BoundItemAbility.createItem());
			}
		} else {
			Inventory inventory = player.getInventory();
			for (int i = 0; i < inventory.getSize(); i++) {
				try {
					if (inventory.getItem(i) != null) {
						if (inventory
								.getItem(i)
								.getItemMeta()
								.getDisplayName()
								.equals(Config.messages
										.translate(NumericID.unscramble("")) + ChatColor.RED + AbilityHolder.unscramble(""))) {
							player.getInventory().setItem(i,
									new ItemStack(Material.AIR));

							break;
						}
					}
				} catch (NullPointerException ignored) {
				}
			}
		}
	}

	/**
	 * Returns without doing anything when the record is missing or lacks the checked key. The
	 * backend, extra-progress, mana cost and default-ability steps all run before the inner block.
	 * The inner block runs only if a second key is still absent after them.
	 */
	public final synchronized void onPlayerQuit(Player player) {
		PlayerData playerData = this.playerRegistry.find(player.getUniqueId(), player.getName());

		if (playerData != null && playerData.getValues().containsKey(AbilityHolder.unscramble(""))) {
			this.logger.log(PluginLogger.LoggerType.INFO,
					NumericID.unscramble("") + player.getName() + AbilityHolder.unscramble(""));

			playerData.getValues().put(NumericID.unscramble(""), 1);

			if (this.server instanceof AbilityLevelHandler) {
				((AbilityLevelHandler) this.server).getExtraProgress().apply(playerData);
			}

			if (this.server.isTargeting()) {
				this.server.getContext().apply(playerData);
			}

			if (this.integrationForPlaceholderApi != null) {
				this.integrationForPlaceholderApi.getCostTable().apply(playerData);
			}

			if (this.loadPersistentData) {
				ClassMenu.assignDefaultAbility(playerData);
			}

			if (!playerData.getValues().containsKey(AbilityHolder.unscramble(""))) {

				if (this.main.getHologramManager() != null) {
					this.main.getHologramManager().refreshInstances(playerData, true);
				}

				if (this.permissionCheckManager.isAllowed()) {
					this.permissionCheckManager.applyLevelsIfEnabled(playerData);
				}

				try {
					// GROUP takes precedence over SINGLE. A menu failure is logged as a warning
					// with its message and is not rethrown, so the final log line still runs.
					if (this.settings.isEnabled(Settings.TYPES.GROUP)) {

						if (playerData.getGroupMenu().isActive()) {

							if (playerData.getValues().containsKey(NumericID.unscramble(""))) {
								playerData.getGroupMenu().open(playerData, true);

							}
						}
					} else if (this.settings.isEnabled(Settings.TYPES.SINGLE)) {

						if (playerData.getSingleMenu().isAutoRefresh()
								&& !playerData.getValues().containsKey(AbilityHolder.unscramble(""))) {

							if (playerData.getValues().containsKey(NumericID.unscramble(""))) {
								playerData.getSingleMenu().openMenu(playerData, true);
							}
						}
					}
				} catch (Exception exception) {
					core.getPluginLogger().log(PluginLogger.LoggerType.WARNING,
							AbilityHolder.unscramble("") + exception.getMessage() + NumericID.unscramble(""));
				}
			}

			this.logger.log(PluginLogger.LoggerType.INFO,
					AbilityHolder.unscramble("") + player.getName() + NumericID.unscramble(""));
		}
	}

	/**
	 * Logs a warning and returns when the player is not registered. Otherwise it deactivates
	 * holograms, runs each stored Runnable, removes the stored value, updates the event hook and
	 * unregisters the record, in that order.
	 */
	private void unloadPlayer(UUID playerId, String name, boolean clearHandlers) {
		if (!this.playerRegistry.isRegistered(playerId, name)) {
			this.logger.log(PluginLogger.LoggerType.WARNING, AbilityHolder.unscramble("") + name
					+ NumericID.unscramble("") + playerId.toString() + AbilityHolder.unscramble(""));

			return;
		}

		PlayerData playerData = this.playerRegistry.getOrLoad(playerId, name);

		if (this.main.getHologramManager() != null) {
			this.main.getHologramManager().deactivate(playerData);
		}

		if (playerData.hasKey(NumericID.unscramble(""))) {
			for (Runnable id : (ArrayList<Runnable>) playerData.getValues()
					.get(AbilityHolder.unscramble(""))) {
				id.run();
			}

			playerData.getValues().remove(NumericID.unscramble(""));
		}

		playerData.getEventHandler().updateHook(clearHandlers);

		this.playerRegistry.unregister(playerData);

		this.logger.log(PluginLogger.LoggerType.INFO,
				AbilityHolder.unscramble("") + name + NumericID.unscramble("") + playerId
						+ AbilityHolder.unscramble(""));
	}

	/**
	 * Unloading happens immediately on the calling thread. A null id or name skips the
	 * single-player unload. With unloadOfflinePlayers set, every record without an online session
	 * is then unloaded as well.
	 */
	public final synchronized void scheduleRestore(UUID playerId, String name, boolean clearHandlers,
			boolean unloadOfflinePlayers) {
		if (playerId != null && name != null) {
			this.logger.log(PluginLogger.LoggerType.INFO,
					AbilityHolder.unscramble("") + name + NumericID.unscramble("") + playerId
							+ AbilityHolder.unscramble(""));

			unloadPlayer(playerId, name, clearHandlers);
		}

		if (unloadOfflinePlayers) {
			// The offline set is collected into a map before any record is unloaded, so unloading
			// never iterates the registry while changing it.
			Map<String, UUID> map = getOfflinePlayers();
			if (!map.isEmpty()) {
				for (Map.Entry<String, UUID> entry : map.entrySet()) {
					this.logger.log(PluginLogger.LoggerType.INFO,
							NumericID.unscramble("") + entry.getKey() + AbilityHolder.unscramble("") + entry.getValue()
									+ NumericID.unscramble(""));

					unloadPlayer(entry.getValue(), entry.getKey(), clearHandlers);
				}
			}
		}
	}

	/**
	 * Keyed by name, so two records with the same name collapse into one entry and only the later
	 * one is unloaded.
	 */
	private Map<String, UUID> getOfflinePlayers() {
		Map<String, UUID> map = new HashMap<>();

		for (PlayerData pd : this.playerRegistry.getPlayers()) {
			if (pd.getSession().getPlayer() == null || !pd.getSession().getPlayer().isOnline()) {
				map.put(pd.getName3(), pd.getPlayerId());
			}
		}

		return map;
	}

	@Override
	public final void unloadAllPlayers() {
		// Iterates over a clone, because scheduleRestore unregisters records from the live set
		// during the loop.
		for (PlayerData playerData : (HashSet<PlayerData>) playerRegistry.getPlayers().clone()) {
			if (playerData.hasSession()) {
				try {
					playerData.getSession().getPlayer().closeInventory();
					updateItem(playerData.getSession().getPlayer(), false);
				} catch (NullPointerException ignored) {
					// A failure to close the inventory or remove the item is logged, and the
					// record is still unloaded.
					this.main.getPluginLogger().log(PluginLogger.LoggerType.WARNING,
							NumericID.unscramble("") + playerData.getName3() + AbilityHolder.unscramble(""));
				}
			}

			scheduleRestore(playerData.getPlayerId(), playerData.getName3(), true, false);
		}

		this.playerRegistry.clear();
	}

	/**
	 * Looks the player up by name, so only online players load. The three calls go through the
	 * plugin's own session manager, and the record is then fetched from the shared registry. An
	 * offline player produces a warning and a null result.
	 */
	public final synchronized PlayerData loadPlayer(String name, UUID playerId) {
		Player player = Bukkit.getPlayer(name);

		if (player != null) {
			this.logger.log(PluginLogger.LoggerType.INFO,
					AbilityHolder.unscramble("") + name + NumericID.unscramble("") + playerId.toString() +
							AbilityHolder.unscramble(""));

			core.getSessionManager().addPlayer(playerId, name);
			core.getSessionManager().onPlayerJoin(player);
			core.getSessionManager().onPlayerQuit(player);

			return this.playerRegistry.getOrLoad(playerId, name);
		}

		this.logger.log(PluginLogger.LoggerType.WARNING,
				NumericID.unscramble("") + name + AbilityHolder.unscramble("") + playerId.toString() + NumericID.unscramble(""));

		return null;
	}

	public final AbilityPermissions getEffectManager() {
		return this.effectManager;
	}

	public final PermissionAbilities getInventoryManager() {
		return this.permissionCheckManager;
	}

	/**
	 * A duplicate uuid and name logs two warnings and keeps the existing record untouched. A new
	 * record starts with two true flags and a disabled event handler.
	 */
	public final synchronized void addPlayer(UUID uuid, String name) {
		this.logger.log(PluginLogger.LoggerType.INFO,
				NumericID.unscramble("") + name + AbilityHolder.unscramble("") + uuid.toString() + NumericID.unscramble(""));

		if (this.playerRegistry.isRegistered(uuid, name)) {
			this.logger.log(PluginLogger.LoggerType.WARNING,
					AbilityHolder.unscramble("") + name + NumericID.unscramble("") + uuid.toString() + AbilityHolder.unscramble(""));
			this.logger.log(PluginLogger.LoggerType.WARNING, NumericID.unscramble("") + name + AbilityHolder.unscramble(""));

			return;
		}

		PlayerData playerData = new PlayerData(uuid, name);

		playerData.getValues().put(NumericID.unscramble(""), true);
		playerData.getValues().put(AbilityHolder.unscramble(""), true);

		playerData.getEventHandler().setEnabled(false);

		this.playerRegistry.register(playerData);

		this.logger.log(PluginLogger.LoggerType.INFO,
				NumericID.unscramble("") + name + AbilityHolder.unscramble("") + uuid.toString() + NumericID.unscramble(""));
	}

	public final synchronized void onPlayerJoin(Player player) {
		PlayerData playerData = this.playerRegistry.find(player.getUniqueId(), player.getName());

		if (playerData != null && playerData.getValues().containsKey(AbilityHolder.unscramble(""))) {
			this.logger.log(PluginLogger.LoggerType.INFO,
					NumericID.unscramble("") + player.getName() + AbilityHolder.unscramble(""));

			// Each join replaces the session with a fresh holder for the current Player object.
			playerData.setSession(new PlayerHolder(player));

			if (this.server == null) {
				this.server = AdvancedAbilities.getInstance().getBackendSelector().getBackend();
			}

			if (this.effectManager.isTypeEnabled()) {
				this.effectManager.applyPermissionLimit(playerData);
			}

			// If the key is absent, the record is initialized; if it is present, only a flag is
			// set.
			if (!playerData.getValues().containsKey(NumericID.unscramble("")))
				playerData.initialize();
			else {
				playerData.getValues().put(AbilityHolder.unscramble(""), true);
			}

			// The list is replaced with an empty one on every join, discarding whatever it held
			// before.
			playerData.getValues().put(NumericID.unscramble(""),
					new ArrayList<>());

			this.logger.log(PluginLogger.LoggerType.INFO, AbilityHolder.unscramble("") + player.getName() +
					NumericID.unscramble(""));
		}
	}

	/**
	 * Static entry point that lets the load task and other callers reach the private updateItem.
	 */
	public static void updateItemFor(PlayerSessionManager playerSessionManager, Player player, boolean trigger) {
		playerSessionManager.updateItem(player, trigger);
	}

}
