/*
 * Holds one player's ability session. The constructor builds a purchaser, looks up the player's
 * sender and gets a toggleable ability list from a factory. It then fills its own parameter map
 * with one AbilityInventory page per list entry and creates the pages menu last. activate() and
 * refresh() each toggle the ability list and then re-run the menu's navigation setup.
 */
package be.fenririo.advancedabilities;

public final class AbilityPlayerSession extends ParameterMap {
   private final String displayName;
   private final PlayerData player;
   private final AbilityDescriptions sender;
   private final AbilityPurchaser settings;
   private final Toggleable abilities;
   private final AbilityPagesMenu tracker;
   private final String permission;

   public final AbilityPurchaser getPurchaser() {
      return settings;
   }

   public final AbilityPagesMenu getTracker() {
      return tracker;
   }

   /**
    * Only calls the menu's setupNavigation; activate() and refresh() both end with it.
    */
   private void stopTracker() {
      tracker.setupNavigation();
   }

   public final String getDisplayName() {
      return displayName;
   }

   public final AbilityDescriptions getSender() {
      return sender;
   }

   public final PlayerData getPlayer() {
      return player;
   }

   public void activate() {
      abilities.deactivate();
      stopTracker();
   }

   public void refresh() {
      abilities.activate();
      stopTracker();
   }

   public final String getPermission() {return permission;}

   /**
    * The constructor stores pages under keys 1 through getPageCount(), so it puts no page under
    * key 0.
    */
   public final AbilityInventory getSlot(int slot) {
      return (AbilityInventory) super.getValues().get(slot);
   }

   public AbilityPlayerSession(PlayerData player, boolean initTracker) {
      this.player = player;
      settings = new AbilityPurchaser(player);
      permission = Config.messages.translate(ExpressionParser.decrypt(""));
      displayName = Config.messages.translate(CacheRefreshScheduler.unscramble(""));
      sender = (AbilityDescriptions) player.getValues().get(ExpressionParser.decrypt(""));
      abilities = new AbilityHandlerFactory(this, Config.abilityConfig.getString(CacheRefreshScheduler.unscramble(""))).getHandler();
      // The key i is read before i++ runs inside the AbilityInventory call, so each page's key
      // matches the number passed to it: a list of size 3 yields keys 1, 2 and 3.
      for (int i = 1; i <= abilities.size(); ) {
         super.getValues().put(i, new AbilityInventory(this, i++));
      }
      // The menu is created only after the pages exist, and activate() below needs both tracker
      // and abilities to be assigned.
      tracker = new AbilityPagesMenu(this);
      if (initTracker) {
         activate();
      }
   }

   public final int getPageCount() {
      return abilities.size();
   }

   public final Toggleable getAbilityList() {
      return abilities;
   }
}
