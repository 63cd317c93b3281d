/*
 * Builds per-tier price and refund tables from the main config, then applies the first tier whose
 * permission a player holds. Tiers come either from a collected key/value map or from individual
 * config sections, depending on a boolean setting. Each tier also gets a permission registered.
 * Default price and refund entries, read once when the class loads, are added last. `apply` writes
 * the chosen price and refund into the player's value map; the get methods read them back.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CostTable {
   /**
    * Index 0 is the default price and index 1 the default refund, as used when the constructor
    * adds its default entries.
    */
   private static final double[] defaults;
   private final Map<String, Double> prices = new HashMap();
   private final Map<String, Double> refunds = new HashMap();
   /**
    * Tier names in insertion order; `apply` tests permissions in this order, so earlier tiers take
    * priority.
    */
   private final List<String> tiers = new ArrayList();

   public CostTable() {
      VersionedConfigFile config = Config.MAIN;
      if (config.getBoolean(PlayerTicker.decodeXorString(""))) {
         // This first collection fills only the tier list and the price map.
         Iterator iterator = AbilityTargets.collectTargetValues(config, AbilityBackendSelector.decrypt(""), PlayerTicker.decodeXorString(""), AbilityBackendSelector.decrypt(""), PlayerTicker.decodeXorString("")).entrySet().iterator();
         while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            this.tiers.add(key);
            ((Map) this.prices).put(key, entry.getValue());
         }

         // Refunds and permission registration come from a second collection, so a tier can have a
         // price without a refund entry.
         iterator = AbilityTargets.collectTargetValues(config, AbilityBackendSelector.decrypt(""), PlayerTicker.decodeXorString(""), AbilityBackendSelector.decrypt(""), PlayerTicker.decodeXorString("")).entrySet().iterator();
         while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            ((Map) this.refunds).put(key, entry.getValue());
            AdvancedAbilities.getInstance().getPermissionRegistrar().registerPermission(key);
         }
      } else {
         for (String section : ConfigSections.getShallowConfigKeys(config, AbilityBackendSelector.decrypt(""))) {
            // One section name, compared case-insensitively, is skipped and never becomes a tier.
            if (!section.equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
               // Each section adds its name to the tier list and stores its price and refund under
               // that same name.
               this.tiers.add(config.getString(AbilityBackendSelector.decrypt("") + section + PlayerTicker.decodeXorString("")));
               this.prices.put(config.getString(AbilityBackendSelector.decrypt("") + section + PlayerTicker.decodeXorString("")), config.getDouble(AbilityBackendSelector.decrypt("") + section + PlayerTicker.decodeXorString("")));
               this.refunds.put(config.getString(AbilityBackendSelector.decrypt("") + section + PlayerTicker.decodeXorString("")), config.getDouble(AbilityBackendSelector.decrypt("") + section + PlayerTicker.decodeXorString("")));
               AdvancedAbilities.getInstance().getPermissionRegistrar().registerPermission(config.getStringUnchecked(AbilityBackendSelector.decrypt("") + section + PlayerTicker.decodeXorString("")));
            }
         }
      }

      // Defaults are added after all tiers, so they replace any tier stored under the same key.
      this.prices.put(AbilityBackendSelector.decrypt(""), Double.valueOf(defaults[0]));
      this.refunds.put(PlayerTicker.decodeXorString(""), Double.valueOf(defaults[1]));
   }

   public final double getPrice(PlayerData holder) {
      return holder.getDouble(AbilityBackendSelector.decrypt(""));
   }

   public final void apply(PlayerData holder) {
      Iterator var2 = this.tiers.iterator();

      while(var2.hasNext()) {
         String tier = (String)var2.next();
         // The first permitted tier wins and the method returns, so later tiers are never checked.
         if(holder.getSession().getPlayer().hasPermission(tier)) {
            holder.getValues().put(AbilityBackendSelector.decrypt(""), this.prices.get(tier));
            holder.getValues().put(PlayerTicker.decodeXorString(""), this.refunds.get(tier));
            // The extra value is only set when missing, so an existing one is kept. It is seeded
            // from `getRefund`, which reads back the refund stored just above.
            if(!holder.hasKey("")) {
               holder.getValues().put("", Double.valueOf(this.getRefund(holder)));
               return;
            }

            return;
         }
      }

      // With no permitted tier, the entries stored under the default key are used instead.
      holder.getValues().put(AbilityBackendSelector.decrypt(""), this.prices.get(PlayerTicker.decodeXorString("")));
      holder.getValues().put(PlayerTicker.decodeXorString(""), this.refunds.get(PlayerTicker.decodeXorString("")));
      if(!holder.hasKey("")) {
         holder.getValues().put("", Double.valueOf(this.getRefund(holder)));
      }

   }

   public final double getRefund(PlayerData holder) {
      return holder.getDouble(PlayerTicker.decodeXorString(""));
   }

   static {
      // Read once at class load; later config changes do not update these defaults.
      defaults = new double[]{Config.MAIN.getNumber(AbilityBackendSelector.decrypt("")), Config.MAIN.getNumber(PlayerTicker.decodeXorString(""))};
   }
}
