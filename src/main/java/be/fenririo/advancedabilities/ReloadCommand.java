/*
 * Handles a reload subcommand in two forms. With no extra argument it rebuilds the whole ability
 * system under a shared cooldown, and with a player name it reloads that one online player's
 * session. reloadAll runs the global rebuild in a fixed order: it unloads all player sessions
 * first and calls the session manager's load last, so registries, listeners, storage tables, menus
 * and holograms are rebuilt while no sessions are loaded. The player path closes the target's
 * inventory, takes back the bound item, schedules a restore, re-adds the player and gives the item
 * again. The active flag and cooldownEnd are per-instance state shared by runWithCooldown and its
 * scheduled reset.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class ReloadCommand
  extends SubCommand
{
  /**
   * Set when a full reload starts and cleared by the scheduled task; while it is true, further
   * full reloads are refused and the sender is told the seconds left.
   */
  private boolean active = false;
  /**
   * Epoch seconds at which the cooldown is reported as over; zero when no cooldown is running.
   */
  private long cooldownEnd;
  private static final AdvancedAbilities plugin;

  /**
   * Runs once, when the class is first used, and keeps whatever AdvancedAbilities.getInstance()
   * returns at that moment for the life of the class.
   */
  static
  {
    plugin = AdvancedAbilities.getInstance();
  }

  public static void reloadAll()
  {
    plugin.getSessionManager().unloadAllPlayers();

    AbilityRegistry.reset();

    // Only a backend that is an AbilityLevelHandler owns a level-up notice. Its task is cancelled
    // here, and resetLevelUpNotice makes a fresh notice once the abilities are active again.
    if ((plugin.getBackendSelector().getBackend() instanceof AbilityLevelHandler))
      ((AbilityLevelHandler)plugin.getBackendSelector().getBackend()).getLevelUpNotice().getTask().cancel();

    AbilityListener.unregisterEvents();

    // Load, validate and activate run in that order on the emptied registry, and the adapters
    // receive the resulting ability set only afterwards.
    AbilityRegistry.load(plugin.getPluginLogger());
    AbilityRegistry.validate(plugin.getPluginLogger());
    AbilityRegistry.activate(plugin.getPluginLogger());
    CustomEventTrigger.clearNames();
    AbilityAdapters.setAbilities(AbilityRegistry.getAbilities());
    if ((plugin.getBackendSelector().getBackend() instanceof AbilityLevelHandler))
      ((AbilityLevelHandler)plugin.getBackendSelector().getBackend()).resetLevelUpNotice();
    // Tables are recreated for either SQL storage type; other storage types get no schema step.
    if ((plugin.getStorageLoader().getStorage() instanceof SqlStorage)) {
      ((SqlStorage)plugin.getStorageLoader().getStorage()).createTables();
    } else if ((plugin.getStorageLoader().getStorage() instanceof HikariDatabase)) {
      ((HikariDatabase)plugin.getStorageLoader().getStorage()).createTables();
    }
    if (plugin.getManaManager() != null) {
      plugin.getManaManager().loadLevels();
    }
    if (plugin.getSessionManager().getInventoryManager().isAllowed()) {
      plugin.getSessionManager().getInventoryManager().reload();
    }
    AbilityInfoCommand.reloadAbilities();
    plugin.getHologramManager().loadAbilities();
    ClassMenu.loadAbilities();
    plugin.getSessionManager().load();
  }

  /**
   * When giveOrTake is true, gives the bound item into a configured slot; when it is false,
   * removes the item. Nothing happens unless the configured parameter is present. On give, the
   * item is placed only if the configured world list holds a fixed entry or the player's own world
   * name, and setItem replaces whatever was in that slot.
   */
  private void giveOrTakeItem(Player player, boolean giveOrTake) {
    if (!Config.parameters.contains(AbilityArguments.decode("")))
      return;

    List ability_commands = Config.parameters.getStringList(CacheRefreshScheduler.unscramble(""));
    boolean giveItem = (ability_commands.contains(AbilityArguments.decode("")) || ability_commands.contains(player.getWorld().getName()));
    if (giveOrTake) {
      if (giveItem) {
        ItemStack item = BoundItemAbility.createItem();
        player.getInventory().setItem(Config.parameters.getInt(CacheRefreshScheduler.unscramble("")), item);
      }
    }
    else {
      org.bukkit.inventory.Inventory inv = player.getInventory();
      // The take path ignores the world list. It scans all slots, clears the first item whose
      // display name equals the translated name plus the red suffix, and stops. Slots where
      // reading the meta or the name throws NullPointerException are skipped.
      for (int i = 0; i < inv.getSize(); i++)
        try
        {
          if ((inv.getItem(i) != null) && (inv.getItem(i).getItemMeta().getDisplayName().equals(Config.messages.translate(AbilityArguments.decode("")) + ChatColor.RED + CacheRefreshScheduler.unscramble("")))) {
            player.getInventory().setItem(i, new ItemStack(Material.AIR));
            return;
          }
        } catch (NullPointerException ignored) {
        }
    }
  }

  /**
   * Passes the subcommand's flag, alias and message keys to SubCommand; cooldownEnd starts at
   * zero, so no cooldown is reported.
   */
  public ReloadCommand() {
    super(true, new String[] { AbilityArguments.decode("") }, CacheRefreshScheduler.unscramble(""), AbilityArguments.decode(""), CacheRefreshScheduler.unscramble(""));

    this.cooldownEnd = 0L;
  }

  @Override
  public void execute(PlayerData nd, String... args)
  {
    // One argument is the subcommand alone and triggers the full reload. Two arguments mean
    // args[1] names the player to reload. Any other count prints usage.
    if (args.length == 1) {
      runWithCooldown(nd.getSession().getPlayer());
      return;
    }if (args.length == 2) {
      if (Bukkit.getPlayer(args[1]) == null) {
        sendMessage3(nd.getSession().getPlayer(), getPrefix() + super.translate(AbilityArguments.decode(""), new Object[] { args[1] }));

        return;
      }
      // The player must be online and registered with OnlinePlayerRegistry before their data is
      // fetched or loaded.
      if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName())) {
        sendMessage3(nd.getSession().getPlayer(), getPrefix() + super.translate(CacheRefreshScheduler.unscramble(""), new Object[] { args[1] }));

        return;
      }

      PlayerData holder = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName());

      // The reload goes on only when lacksArgument returns true for the holder; otherwise the
      // sender gets an error naming the player.
      if (!lacksArgument(holder)) {
        sendMessage3(nd.getSession().getPlayer(), getPrefix() + super.translate(AbilityArguments.decode(""), new Object[] { args[1] }));

        return;
      }

      // The inventory is closed and the bound item taken before the restore is scheduled. A
      // NullPointerException here is logged as a warning and does not stop the reload.
      if (holder.hasSession()) {
        try {
          holder.getSession().getPlayer().closeInventory();
          giveOrTakeItem(holder.getSession().getPlayer(), false);
        } catch (NullPointerException e) {
          plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, CacheRefreshScheduler.unscramble("") + holder.getPlayerName() + AbilityArguments.decode(""));
        }
      }

      // After the restore is scheduled, an online player is re-added and passed through
      // onPlayerJoin and then onPlayerQuit before the item is given back. A missing or offline
      // player gets the failure message instead.
      plugin.getSessionManager().scheduleRestore(holder.getPlayerId(), holder.getPlayerName(), true, true);
      Player p;
      if (((p = holder.getSession().getPlayer()) != null) && (p.isOnline())) {
        plugin.getSessionManager().addPlayer(p.getUniqueId(), p.getName());
        plugin.getSessionManager().onPlayerJoin(p);
        plugin.getSessionManager().onPlayerQuit(p);
        giveOrTakeItem(p, true);
        sendMessage3(nd.getSession().getPlayer(), getHeader() + super.translate(CacheRefreshScheduler.unscramble(""), new Object[] { args[1] }));
      }
      else {
        sendMessage3(nd.getSession().getPlayer(), getPrefix() + super.translate(AbilityArguments.decode(""), new Object[] { args[1] }));
      }
    }
    else {
      sendUsage(nd.getSession().getPlayer());
    }
  }

  /**
   * Mirrors execute for the console, except that a successful single-player reload sends no
   * confirmation to the sender.
   */
  @Override
  public void executeConsole(ConsoleCommandSender sender, String... args) {
    if (args.length == 1) {
      runWithCooldown(sender);
      return;
    }if (args.length == 2) {
      if (Bukkit.getPlayer(args[1]) == null) {
        sendMessage3(sender, getPrefix() + super.translate(CacheRefreshScheduler.unscramble(""), new Object[] { args[1] }));

        return;
      }
      if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName())) {
        sendMessage3(sender, getPrefix() + super.translate(AbilityArguments.decode(""), new Object[] { args[1] }));

        return;
      }

      PlayerData holder = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName());

      if (!lacksArgument(holder)) {
        sendMessage3(sender, getPrefix() + super.translate(CacheRefreshScheduler.unscramble(""), new Object[] { args[1] }));

        return;
      }

      if (holder.hasSession()) {
        try {
          holder.getSession().getPlayer().closeInventory();
          giveOrTakeItem(holder.getSession().getPlayer(), false);
        } catch (NullPointerException e) {
          plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityArguments.decode("") + holder.getPlayerName() + CacheRefreshScheduler.unscramble(""));
        }
      }

      plugin.getSessionManager().scheduleRestore(holder.getPlayerId(), holder.getPlayerName(), true, true);
      Player p;
      if (((p = holder.getSession().getPlayer()) != null) && (p.isOnline())) {
        plugin.getSessionManager().addPlayer(p.getUniqueId(), p.getName());
        plugin.getSessionManager().onPlayerJoin(p);
        plugin.getSessionManager().onPlayerQuit(p);
        giveOrTakeItem(p, true);
      }
      else {
        sendMessage3(sender, getPrefix() + super.translate(AbilityArguments.decode(""), new Object[] { args[1] }));
      }
    }
    else {
      sendUsage(sender);
    }
  }

  /**
   * Example: a reload at epoch second 1000 sets cooldownEnd to 1015, so a second attempt at second
   * 1009 reports 6 seconds left. active is set only after reloadAll returns, so if reloadAll
   * throws, no cooldown starts.
   */
  private void runWithCooldown(CommandSender sender) {
    if (this.active) {
      long remaining = this.cooldownEnd - System.currentTimeMillis() / 1000L;
      sendMessage3(sender, getPrefix() + super.translate(CacheRefreshScheduler.unscramble(""), new Object[] { Long.valueOf(remaining) }));

      return;
    }

    reloadAll();
    sendMessage3(sender, getHeader() + super.translate(AbilityArguments.decode("")));
    plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, CacheRefreshScheduler.unscramble(""));
    this.active = true;
    this.cooldownEnd = (System.currentTimeMillis() / 1000L + 15L);

    // The task, built with true and 300, clears both fields when it runs and so ends the cooldown.
    // The instance is not stored, so nothing here can cancel it.
    new ScheduledTask(true, 300L) {
      @Override
      public void run() {
        ReloadCommand.this.active = false;
        ReloadCommand.this.cooldownEnd = 0L;
      }
    };
  }
}
