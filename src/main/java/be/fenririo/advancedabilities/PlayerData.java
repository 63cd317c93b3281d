/*
 * Holds per-player state: identity, the configured menu mode, a level tracker, an economy hook,
 * the active menu and an inventory session, with the inherited value map used as a store of
 * markers and data under many accessor names. The constructor builds only the tracker and the
 * hook, and initialize builds the menu and the inventory session, so it must run before openPage
 * or openMenu. Most methods reach the player through getSession, so setSession must be called
 * first or the next player call throws.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayerData extends ParameterMap {
   private final UUID playerId;
   private PagedMenu singleMenu;
   private final EconomyHookManager eventHandler;
   private ClassMenu groupMenu;
   private final AbilityLevelTracker actionHandler;
   private final String name;
   /**
    * Captured when the class loads, so the plugin instance must exist before PlayerData is first
    * used.
    */
   private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
   /**
    * Read from the settings config once per class load; it only gates the group-mode diversion in
    * openPage.
    */
   private static final boolean hasInjector = Config.SETTINGS.getBoolean(AbilityInfo.xorReverse(""));
   private PlayerHolder session;
   private final Settings type;
   private AbilityPlayerSession inventory;

   public final boolean hasSession() {
      return this.session != null;
   }

   public final void setSession(PlayerHolder rc) {
      this.session = rc;
   }

   /**
    * Menus and the inventory session stay null here; only identity, settings, tracker and economy
    * hook are created.
    */
   public PlayerData(UUID playerId, String name) {
      this.playerId = playerId;
      this.name = name;
      this.type = plugin.getSettings();
      this.actionHandler = new AbilityLevelTracker(this);
      this.eventHandler = new EconomyHookManager(this);
   }

   public final UUID getPlayerId() {
      return this.playerId;
   }

   public final AbilityPlayerSession getInventory() {
      return this.inventory;
   }

   /**
    * A missing session is reported by printing a stack trace of a new exception, not by throwing,
    * so null still reaches the caller.
    */
   public final PlayerHolder getSession() {
      if (this.session == null) {
         new MissingSessionException(AbilityBuilder.decodeString((Object) "")).printStackTrace();
      }

      return this.session;
   }

   /**
    * Puts a fresh AbilityDescriptions into the value map first, then keeps one menu for the
    * configured type and nulls the other; with neither type both menus are null.
    */
   public final void initialize() {
      this.getValues().put(AbilityInfo.xorReverse(""), new AbilityDescriptions());
      if (this.type.isType(Settings.TYPES.GROUP)) {
         this.groupMenu = new ClassMenu(this);
         this.singleMenu = null;
      } else if (this.type.isType(Settings.TYPES.SINGLE)) {
         this.singleMenu = new PagedMenu(this);
         this.groupMenu = null;
      } else {
         this.singleMenu = null;
         this.groupMenu = null;
      }

      // Each call replaces any earlier inventory session.
      this.inventory = new AbilityPlayerSession(this, false);
      // When this key is stored, holograms are refreshed if a hologram manager exists, stored
      // levels are applied if the inventory manager allows it, and then an entry is removed from
      // the map.
      if (this.getValues().containsKey(AbilityBuilder.decodeString((Object) ""))) {
         if (plugin.getHologramManager() != null) {
            plugin.getHologramManager().refreshInstances(this, true);
         }

         if (plugin.getSessionManager().getInventoryManager().isAllowed()) {
            plugin.getSessionManager().getInventoryManager().applyLevels(this);
         }

         this.getValues().remove(AbilityInfo.xorReverse(""));
      }

   }

   public final AbilityLevelTracker getLevelTracker() {
      return this.actionHandler;
   }

   public final PagedMenu getSingleMenu() {
      // Under any other mode this logs the player's name and throws NullPointerException instead
      // of returning the null field.
      if (!this.type.isType(Settings.TYPES.SINGLE)) {
         plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR,
               new StringBuilder().insert(0, AbilityBuilder.decodeString((Object) "")).append(this.getSession().getPlayer().getName())
               .append(AbilityInfo.xorReverse("")).toString());
         throw new NullPointerException(AbilityBuilder.decodeString((Object) ""));
      }

      return this.singleMenu;
   }

   /**
    * With refreshMenu, stored keys can send the player to the single or group menu with a message
    * and an early return; otherwise the optional sound and message play, the inventory is rebuilt
    * when asked, and the requested page opens.
    */
   public final void openPage(int page, boolean sound, boolean refreshMenu) {
      if (refreshMenu) {
         if (this.type.isType(Settings.TYPES.SINGLE)) {
            // Single mode diverts only when the first key is absent and the second is present.
            if (!this.getValues().containsKey(AbilityInfo.xorReverse(""))
                  && this.getValues().containsKey(AbilityBuilder.decodeString((Object) ""))) {
               this.getSession().getPlayer()
                     .sendMessage(new StringBuilder().insert(0, Config.MESSAGES.translate(AbilityInfo.xorReverse("")))
                     .append(AbilityBuilder.decodeString((Object) "")).append(Config.MESSAGES.translate(AbilityInfo.xorReverse(""))).toString());
               this.singleMenu.openMenu(this, false);
               return;
            }
         } else if (this.type.isType(Settings.TYPES.GROUP) && hasInjector && this.getValues().containsKey(AbilityBuilder.decodeString((Object) ""))) {
            this.getSession().getPlayer()
                  .sendMessage(new StringBuilder().insert(0, Config.MESSAGES.translate(AbilityInfo.xorReverse("")))
                  .append(AbilityBuilder.decodeString((Object) "")).append(Config.MESSAGES.translate(AbilityInfo.xorReverse(""))).toString());
            this.groupMenu.open(this, false);
            return;
         }
      }

      if (sound) {
         plugin.getSoundManager().playConfiguredSound(this, AbilityBuilder.decodeString((Object) ""));
         String message;
         // The message is sent only when its translation differs, ignoring case, from the
         // comparison text.
         if (!(message = Config.MESSAGES.translate(AbilityInfo.xorReverse(""))).equalsIgnoreCase(AbilityBuilder.decodeString((Object) ""))) {
            this.getSession().getPlayer()
                  .sendMessage(new StringBuilder().insert(0, Config.MESSAGES.translate(AbilityInfo.xorReverse("")))
                  .append(AbilityBuilder.decodeString((Object) "")).append(message).toString());
         }
      }

      if (refreshMenu) {
         // Rebuilt before the page lookup so the opened inventory shows current contents.
         this.getInventory().refresh();
      }

      try {
         this.getSession().getPlayer().openInventory(this.getInventory().getSlot(page).getInventory());
      } catch (Exception e) {
         e.printStackTrace();
         plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, AbilityInfo.xorReverse(""));
         if (!(e instanceof NullPointerException)) {
            this.getSession().getPlayer().closeInventory();
         }
      }

   }

   /**
    * Both name getters return the name passed to the constructor.
    */
   public final String getName3() {
      return this.name;
   }

   public final String getPlayerName() {
      return this.name;
   }

   public final EconomyHookManager getEventHandler() {
      return this.eventHandler;
   }

   @Override
   public final boolean equals(Object o) {
      if (o instanceof PlayerData) {
         return ((PlayerData) o).playerId.equals(this.playerId);
      }

      return super.equals(o);
   }

   public final ClassMenu getGroupMenu() {
      return this.groupMenu;
   }

   /**
    * Opens a page of the configured menu rather than the inventory session; a mode that is neither
    * single nor group, or a stored blocking key, is logged and thrown as NullPointerException
    * before any sound plays.
    */
   public final void openMenu(int page, boolean sound, boolean refresh) {
      if (!this.type.isType(Settings.TYPES.SINGLE) && !this.type.isType(Settings.TYPES.GROUP)) {
         plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, AbilityBuilder.decodeString((Object) ""));
         throw new NullPointerException(AbilityInfo.xorReverse(""));
      }

      if (this.getValues().containsKey(AbilityBuilder.decodeString((Object) ""))) {
         plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, AbilityInfo.xorReverse(""));
         throw new NullPointerException(AbilityBuilder.decodeString((Object) ""));
      }

      if (sound) {
         plugin.getSoundManager().playConfiguredSound(this, AbilityInfo.xorReverse(""));
         String message;
         if (!(message = Config.MESSAGES.translate(AbilityBuilder.decodeString((Object) ""))).equalsIgnoreCase(AbilityInfo.xorReverse(""))) {
            this.getSession().getPlayer()
                  .sendMessage(new StringBuilder().insert(0, Config.MESSAGES.translate(AbilityBuilder.decodeString((Object) "")))
                  .append(AbilityInfo.xorReverse("")).append(message).toString());
         }
      }

      // Group path: an optional refill, told whether a key is absent, then the page opens; the
      // return keeps control out of the single path below.
      if (this.type.isType(Settings.TYPES.GROUP)) {
         if (refresh) {
            this.getGroupMenu().fillInventories(!this.getValues().containsKey(AbilityBuilder.decodeString((Object) "")));
         }

         try {
            this.getSession().getPlayer().openInventory(this.getGroupMenu().getPage(page).getInventory());
         } catch (Exception e) {
            plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, AbilityInfo.xorReverse(""));
            if (!(e instanceof NullPointerException)) {
               this.getSession().getPlayer().closeInventory();
            }
         }
         return;
      }

      if (refresh) {
         // The single path goes through getSingleMenu, which checks the mode again.
         this.getSingleMenu().refresh(!this.getValues().containsKey(AbilityBuilder.decodeString((Object) "")));
      }

      try {
         this.getSession().getPlayer().openInventory(this.getSingleMenu().getPage(page).getInventory());
      } catch (Exception e) {
         plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, AbilityInfo.xorReverse(""));
         if (!(e instanceof NullPointerException)) {
            this.getSession().getPlayer().closeInventory();
         }
      }
   }

   /**
    * Each of these accessors returns getValues() directly, so they are interchangeable names for
    * the same result.
    */
   public final HashMap<Object, Object> getData() {
      return this.getValues();
   }

   public final HashMap<Object, Object> getParameters() {
      return this.getValues();
   }

   public final HashMap<Object, Object> getMetadata() {
      return this.getValues();
   }

   public final HashMap<Object, Object> getTempData() {
      return this.getValues();
   }

   public final HashMap<Object, Object> getStats() {
      return this.getValues();
   }

   public final HashMap<Object, Object> getFlags() {
      return this.getValues();
   }

   public final HashMap<Object, Object> getDataMap() {
      return this.getValues();
   }

   public final HashMap<Object, Object> getFlagMap() {
      return this.getValues();
   }

   /**
    * Unchecked cast of the same map; entries of another shape fail with ClassCastException only
    * when read through this view.
    */
   public final Map<Object, Map<String, Map<Integer, Map<String, String>>>> getUsageData() {
      return (Map) this.getValues();
   }

   /**
    * Delegates to getSession, including its missing-session report.
    */
   public final PlayerHolder getOwner() {
      return this.getSession();
   }
}
