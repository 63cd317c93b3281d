/*
 * Checks and carries out the purchase of one ability level for a player's data. The price comes
 * from the level settings for CREATOR abilities or from the level value for HANDLE abilities. It
 * is cut by a percentage only when the backend is targeting and the discount check passes, and it
 * is charged through a handler looked up by price type. canPurchase is meant to run first, because
 * purchase charges, removes items, runs the backend and fires AbilityLevelPurchaseEvent without
 * checking anything itself.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.event.AbilityLevelPurchaseEvent;

import org.bukkit.Bukkit;

public final class AbilityPurchaser {
    /**
     * Fetched once when the class loads, so AdvancedAbilities.getInstance must already return the
     * running plugin by then.
     */
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    private final PlayerData holder;
    private static final AbilityAction discount = new PermissionValueProvider();

    public AbilityPurchaser(final PlayerData holder) {
        this.holder = holder;
    }

    /**
     * Any type other than CREATOR or HANDLE prices at 0.0. For HANDLE the level value's toString
     * is parsed with Double.valueOf, so a non-numeric value throws NumberFormatException.
     */
    private double getPrice(final Ability2 ability, final int level) {
        switch (ability.getAbilityType()) {
            case CREATOR:
                return ((LevelSettings) ((AbilityCreator) ability).getLevelConfiguration(level)).getPrice();
            case HANDLE:
                return Double.valueOf(((AbilityHandle) ability).getLevelValue(level).toString());
            default:
                return 0.0;
        }
    }

    // The menu's price: less the permission discount where the menu shows it.
    private double getCharge(final Ability2 ability, final int level, final PlayerData buyer) {
        // The percentage comes from the buyer's values map and is unboxed as a Double. Both
        // canPurchase and purchase call this, so the check and the charge always use the same
        // amount.
        return plugin.getBackendSelector().getBackend().isTargeting() && discount.canUse(buyer)
                ? MathUtils.applyPercentReduction(getPrice(ability, level), (Double) buyer.getValues().get(PotionUtil.decode(""))) : getPrice(ability, level);
    }

    /**
     * Only CREATOR abilities carry their own price type; every HANDLE purchase uses the default
     * price type of a fresh LevelSettings.
     */
    private Chargeable getCurrency(final Ability2 ability, final int level) {
        final String priceType = ability.getAbilityType() == AbilityRegistry.AbilityType.CREATOR
                ? ((LevelSettings) ((AbilityCreator) ability).getLevelConfiguration(level)).getPriceType() : new LevelSettings().getPriceType();
        return plugin.getPlayerStates().findHandler(priceType);
    }

    public final boolean canPurchase(final Ability2 ability, final int level) {
        switch (ability.getAbilityType()) {
            case CREATOR:
                // Only an upper bound is checked here; zero or negative levels are not rejected.
                if (level > ((AbilityCreator) ability).getMaxLevel()) return false;
                break;
            case HANDLE:
                final AbilityHandle handle = (AbilityHandle) ability;
                if (level > handle.getLevels()) return false;
                // The permission check runs only when the level has a description and the holder
                // has a session, so a holder without a session skips it.
                if (handle.getDescription(level) != null && holder.hasSession()
                        && !holder.getSession().getPlayer().hasPermission(handle.getDescription(level))) return false;
                if (!AbilityCommand.Buy.hasRequiredItems(holder, handle.getItems(level))) return false;
                break;
            default:
                return false;
        }
        return getCurrency(ability, level).canAfford(holder, getCharge(ability, level, holder));
    }

    public final void purchase(final Ability2 ability, final int level, final PlayerData buyer) {
        // Charging, item removal and the event all use the buyer argument, while canPurchase
        // checked this instance's holder.
        getCurrency(ability, level).consume(buyer, getCharge(ability, level, buyer));
        if (ability.getAbilityType() == AbilityRegistry.AbilityType.HANDLE) {
            AbilityCommand.Buy.removeRequiredItems(buyer, ((AbilityHandle) ability).getItems(level));
        }
        plugin.getBackendSelector().getBackend().execute(buyer, ability);
        if (buyer.hasSession()) {
            // The event is fired after the backend has run, and only when the buyer has a session.
            Bukkit.getPluginManager().callEvent(new AbilityLevelPurchaseEvent(buyer.getSession().getPlayer(), ability.getId(), level));
        }
    }
}
