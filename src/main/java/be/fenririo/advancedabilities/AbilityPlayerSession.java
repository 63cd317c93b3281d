package be.fenririo.advancedabilities;

public final class AbilityPlayerSession extends ParameterMap {
   private final String displayName;
   private final AbilityHolder2 player;
   private final AbilityDescriptions sender;
   private final AbilitySettings settings;
   private final AbilityList2 abilities;
   private final AbilityTracker tracker;
   private final String permission;

   public final AbilitySettings getSettings() {
      return settings;
   }

   public final AbilityTracker getTracker() {
      return tracker;
   }

   private void stopTracker() {
      tracker.setupNavigation();
   }

   public final String getDisplayName() {
      return displayName;
   }

   public final AbilityDescriptions getSender() {
      return sender;
   }

   public final AbilityHolder2 getPlayer() {
      return player;
   }

   public void activate() {
      abilities.deactivate();
      stopTracker();
   }

   public void deactivate() {
      abilities.activate();
      stopTracker();
   }

   public final String getPermission() {return permission;}

   public final AbilityInventory getSlot(int slot) {
      return (AbilityInventory) super.getValues().get(slot);
   }

   public AbilityPlayerSession(AbilityHolder2 player, boolean initTracker) {
      this.player = player;
      settings = new AbilitySettings(player);
      permission = Config.messages.getString(ExpressionParser.decrypt(""));
      displayName = Config.messages.getString(CacheRefreshScheduler.unscramble(""));
      sender = (AbilityDescriptions) player.getValues().get(ExpressionParser.decrypt(""));
      abilities = new AbilityHandlerFactory(this, Config.abilityConfig.getString(CacheRefreshScheduler.unscramble(""))).getHandler();
      for (int i = 1; i <= abilities.getCount(); ) {
         super.getValues().put(i, new AbilityInventory(this, i++));
      }
      tracker = new AbilityTracker(this);
      if (initTracker) {
         activate();
      }
   }

   public final int getAbilityCount() {
      return abilities.getCount();
   }

   public final AbilityList2 getAbilityList() {
      return abilities;
   }
}
