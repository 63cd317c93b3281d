/*
 * Creates an explosion at a computed location, using one of two paths that is chosen once when the
 * class loads. On the block path the target block is tagged with ability metadata and the owner's
 * name, and then World.createExplosion is called. On the other path a primed TNT entity is
 * spawned, tagged the same way, and given the strength as its yield and a one-tick fuse. The
 * constructor registers a shared damage listener and the explode listener that matches the path,
 * and that listener reads the tags back. The manager field is set by pack or through the static
 * accessors, and it must be set before execute runs.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;

public final class ExplosionAbility extends AbstractAbilityHandler {
   /**
    * Null until pack or setManager assigns it; execute uses it without a check, so an unset
    * manager ends in an exception that the catch block logs.
    */
   private AbilityListener manager;

    @Override
    public void execute(Object o) {
        try {
            AbstractTarget context = (AbstractTarget) ((Object[]) o)[0];
            Player player = (Player) ((Object[]) o)[1];
            int chance = (int) ((Object[]) o)[2];

            // The resolved target is cast to Location, so a computeTarget result of any other type
            // is caught and logged below.
            Location location = (Location) getPlugin().computeTarget(context.getLocation(), context, (Player) ((Object[]) o)[1], (Integer) ((Object[]) o)[2], null, false);
            // The strength is parsed as a double and narrowed to float, so "4" becomes 4.0f;
            // non-numeric text throws and is caught and logged.
            float value = Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, chance)).floatValue();

            PlayerData onlinePlayer = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
            // Stores 0 under a key in the owner's per-player values; the damage listener in the
            // constructor cancels explosion damage for a player whose values contain its key.
            onlinePlayer.getValues().put(ConfigFile.unscramble(""), 0);

            if (paperAvailable) {
                manager.setAbilityMetadata(location.getBlock(), getPlugin().getDisplayName(), getPlugin().getPrefix(),
                        ((Player) ((Object[]) o)[1]).getName(), chance);
                location.getBlock().setMetadata(PlayerTicker.decodeXorString(""), new FixedMetadataValue(plugin, ((Player) ((Object[]) o)[1]).getName()));
                location.getWorld().createExplosion(location, value);

            } else {
                TNTPrimed tnt = (TNTPrimed) location.getWorld().spawn(location, TNTPrimed.class);
                manager.setAbilityMetadata(tnt, getPlugin().getDisplayName(), getPlugin().getPrefix(), ((Player) ((Object[]) o)[1]).getName(), chance);

                tnt.setMetadata(ConfigFile.unscramble(""), new FixedMetadataValue(plugin, ((Player) ((Object[]) o)[1]).getName()));
                tnt.setYield(value);
                // A one-tick fuse makes the TNT go off on the next server tick, so it behaves
                // almost like an instant explosion.
                tnt.setFuseTicks(1);
            }
        } catch (Exception e) {
            getOwner().getNotifier().logException(e);
        }
    }

    public static AbilityListener getManager(ExplosionAbility ability) {
        return ability.manager;
    }

    public final Object pack(AbstractTarget context, Player player, int chance, AbilityListener manager) {

        // Only the first manager is kept; managers passed on later calls are ignored while one is
        // set.
        if (this.manager == null) {
            this.manager = manager;
        }
        return new Object[]{context, player, chance};
    }

    public static AdvancedAbilities getAdvancedAbilities() {
        return plugin;
    }

    public static AbilityListener setManager(ExplosionAbility ability, AbilityListener manager) {
        ability.manager = manager;
        return manager;
    }

    private static final boolean paperAvailable;

    // Decides between the block based and the primed TNT based explosion
    static {
        boolean tmpPaperAvailable;
        try {
            Class.forName(PlayerTicker.decodeXorString(""));
            tmpPaperAvailable = true;
        } catch (ClassNotFoundException e) {
            tmpPaperAvailable = false;
        }

        paperAvailable = tmpPaperAvailable;
    }

    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    public ExplosionAbility(HandlerLineFactory factory, AbilityArguments args) {
        super(factory, args);

        // Shared listener: it cancels explosion damage to a player who has the marker entry and
        // removes an entry from that player's values.
        registerOnce(PlayerTicker.decodeXorString(""), new Listener() {
            @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
            public final void onEntityDamage(EntityDamageEvent event) {
                // Only entity and block explosion damage is considered; every other damage cause
                // is left alone.
                if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_EXPLOSION &&
                        event.getCause() != EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
                    return;
                }

                if (event.getEntity() instanceof Player) {
                    if (OnlinePlayerRegistry.isRegistered(event.getEntity().getUniqueId(),
                            ((Player) event.getEntity()).getName()) && OnlinePlayerRegistry.getOrLoad(event.getEntity().getUniqueId(),
                            ((Player) event.getEntity()).getName()).getValues().containsKey(BossBarEventListener.decodeString(""))) {
                        OnlinePlayerRegistry.getOrLoad(event.getEntity().getUniqueId(),
                                ((Player) event.getEntity()).getName()).getValues().remove(AbilityExpList.xorDecode(""));

                        // Cancelling here makes the marked player take no damage from this
                        // explosion.
                        event.setCancelled(true);
                    }
                }
            }
        });


        // The listener that reads the tags must match the path execute uses: block metadata on one
        // path and TNT entity metadata on the other.
        if (paperAvailable) {

            registerListener(new ExplosionBlockExplodeListener(this, args));
         
        } else {

            registerListener(new TntExplodeListener(this, args));
          
        }
    }


}
