/*
 * Spawns a flickering white-and-orange star firework at a given location and tags it with
 * metadata. A static method registers a damage listener that cancels any hit whose damager is a
 * Firework carrying the metadata key it checks. The plugin instance is fetched once into a static
 * field and is used both as the metadata owner and as the listener's plugin.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.FixedMetadataValue;

public final class FireworkSpawner {
   private final Random random = new Random();
   private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

   /**
    * nextInt(7) gives 0 to 6, so one of the first seven cases is picked each call.
    */
   private Color randomColor() {
      switch (this.random.nextInt(7)) {
         case 0:
            return Color.GRAY;
         case 1:
            return Color.AQUA;
         case 2:
            return Color.YELLOW;
         case 3:
            return Color.BLUE;
         case 4:
            return Color.SILVER;
         case 5:
            return Color.LIME;
         case 6:
            return Color.ORANGE;
         case 7:
            return Color.RED;
         default:
            return Color.YELLOW;
      }
   }

   public final void spawnFirework(Location loc) {
      try {
         // The firework already exists in the world once this returns, even if a later step
         // throws.
         Firework firework = (Firework) loc.getWorld().spawn(loc, Firework.class);
         FireworkMeta meta = firework.getFireworkMeta();
         FireworkEffect effect = FireworkEffect.builder()
            .flicker(true)
            .withColor(new Color[]{Color.WHITE, Color.ORANGE})
            .with(FireworkEffect.Type.STAR)
            .build();
         meta.addEffects(new FireworkEffect[]{effect});
         // Power 1 sets a short flight before the firework bursts.
         meta.setPower(1);
         // marks the firework so the damage listener can cancel its damage
         firework.setMetadata(PlayerTicker.decodeXorString(""), new FixedMetadataValue(plugin, 0));
         // Edits to the meta take effect on the entity only once written back here.
         firework.setFireworkMeta(meta);
      } catch (Exception e) {
         plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, AbilityHolder.unscramble(""));
      }

   }

   /**
    * Each call registers one more listener, so calling it repeatedly makes each matching damage
    * event be cancelled by several handlers.
    */
   public static void registerDamageListener() {
      Bukkit.getServer()
         .getPluginManager()
         .registerEvents(new Listener() {
            @EventHandler
            public void onDamage(EntityDamageByEntityEvent event) {
               if (event.getDamager() instanceof Firework
                  && event.getDamager().hasMetadata(ConfigKeyFilter.xorText(""))) {
                  event.setCancelled(true);
               }

            }
         }, plugin);
   }
}
