/*
 * Opens a menu page for a player, either for themself, for a named target, or from the console,
 * optionally behind a one-time purchase. execute and executeConsole run the same gates in order
 * before opening the page and starting a cooldown: type settings, then abilityManager's allowed
 * and cooldown checks, then lacksArgument. The nested Buy class is built once in the static
 * initializer from a configured list of requirement lines. It parses those lines into a cost and
 * item stacks and checks them in meetsRequirements. On purchase it takes levels, cost and items,
 * then records the player's id in buyers, which execute consults before opening the menu.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class AbilityCommand extends SubCommand {
    /**
     * Cooldown and permission gate consulted by every branch before a page is opened; supplied by
     * the constructor.
     */
    private final CooldownCommand abilityManager;
    /**
     * Shared purchase state created once per class load; null when buyEnabled is false, so every
     * read of it below sits behind a buyEnabled check.
     */
    public static final Buy buyAbility;
    private static final boolean warnIfActive;
    /**
     * Read per instance; only the player path uses it, where a disabled PRIMARY type still lets
     * the command run if SECONDARY is enabled and this flag is true.
     */
    private final boolean allowedForType;
    private static final boolean buyEnabled;
    private final Settings typeSettings;

    /**
     * Turns a cost into a value for a message: whole amounts lose their decimal part, e.g. 250.0
     * becomes the int 250, while 12.34 is handed to RoundingUtil.roundTo with 1.
     */
    private Object toDisplayNumber( double amount ) {
        if ( amount % 1.0 == 0.0 ) {
            /* whole number */
            return (int) amount;
        }
        return RoundingUtil.roundTo( 1, amount );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void execute( final PlayerData holder, final String ... arguments ) {

        // Players are refused when PRIMARY is disabled unless SECONDARY is enabled and
        // allowedForType is set; e.g. PRIMARY off, SECONDARY on, allowedForType false still
        // refuses.
        if ( !this.typeSettings.isTypeEnabled( Settings.TYPES.PRIMARY ) && (!this.typeSettings.isTypeEnabled( Settings.TYPES.SECONDARY ) || !this.allowedForType) ) {
            sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( AbilityEvents.string( "" ) ) );
            return;
        }

        // With one argument the sender acts on themself; with two, arguments[1] is either the buy
        // keyword or a target player's name; any other count falls through to the usage message.
        if ( arguments.length == 1 ) {
            /* player opens the menu for themselves */

            if ( holder.getParameters().containsKey( Locations.string( "" ) ) ) {
                // A player whose parameters already hold this key is refused before any cooldown
                // is checked or started.
                sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( AbilityEvents.string( "" ) ) );
                return;
            }

            // The gates run in a fixed order (allowed, cooldown, then lacksArgument), and each
            // failure returns before startCooldown, so a refused attempt never starts a new
            // cooldown.
            if ( !this.abilityManager.isAllowedFor( holder.getSession().getPlayer() ) ) {
                sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( Locations.string( "" ) ) );
                return;
            }
            if ( !this.abilityManager.isCooldownOver( holder ) ) {
                this.abilityManager.sendCooldownMessage( holder );
                return;
            }

            // A false result from lacksArgument ends the command without any message sent from
            // here.
            if ( !this.lacksArgument( holder )) {
                return;
            }

            // With buying on, only players whose id is in buyers get the menu; others are told the
            // cost, formatted by toDisplayNumber, and nothing opens and no cooldown starts.
            if ( AbilityCommand.buyEnabled && !AbilityCommand.buyAbility.buyers.contains( holder.getPlayerId() ) ) {
                sendMessage3( holder.getSession().getPlayer(), this.getHeader() + this.translate( AbilityEvents.string( "" ), this.toDisplayNumber( AbilityCommand.buyAbility.cost ) ) );
                return;
            }

            // The cooldown is started only after the menu has been opened and the optional warning
            // sent.
            holder.openMenu( 1, true, true );
            if ( AbilityCommand.warnIfActive && !holder.getParameters().containsKey( Locations.string( "" ) ) ) {
                sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( AbilityEvents.string( "" ) ) );
            }
            this.abilityManager.startCooldown( holder );
            return;
        }

        if ( arguments.length == 2 ) {

            // The buy keyword is matched case-insensitively and only when buying is enabled;
            // otherwise the second argument is treated as a player name further down.
            if ( AbilityCommand.buyEnabled && arguments[1].equalsIgnoreCase( Locations.string( "" ) ) ) {

                if ( !this.abilityManager.isAllowedFor( holder.getSession().getPlayer() ) ) {
                    sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( Locations.string( "" ) ) );
                    return;
                }

                if ( !this.abilityManager.isCooldownOver( holder ) ) {
                    this.abilityManager.sendCooldownMessage( holder );
                    return;
                }

                if ( !this.lacksArgument( holder )) {
                    return;
                }

                // A player already in buyers is refused, so a given id pays at most once while
                // this Buy instance lives.
                if ( AbilityCommand.buyAbility.buyers.contains( holder.getPlayerId() ) ) {
                    sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( AbilityEvents.string( "" ) ) );
                    return;
                }

                // meetsRequirements must pass first, because applyPurchase lowers the level and
                // takes items without checking that they are there.
                if ( !AbilityCommand.buyAbility.meetsRequirements( holder ) ) {
                    sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( Locations.string( "" ) ) );
                    return;
                }

                // No cooldown is started on a purchase; the player runs the command again with one
                // argument to open the menu.
                Buy.purchase( AbilityCommand.buyAbility, holder );

                sendMessage3( holder.getSession().getPlayer(), this.getHeader() + this.translate( AbilityEvents.string( "" ) ) );

                return;
            }

            // Opening the page for someone else needs a separate permission, checked on the
            // sender.
            if ( !holder.getSession().getPlayer().hasPermission( AbilityEvents.string( "" ) ) ) {
                sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( Locations.string( "" ) ) );
                return;
            }

            // Bukkit.getPlayer returns null when no online player matches the name, so the target
            // must be online; the lines below look the player up again by the same name each time.
            if ( Bukkit.getPlayer( arguments[1] ) == null ) {
                sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( AbilityEvents.string( "" ), arguments[1] ) );
                return;
            }

            // The target must already be known to OnlinePlayerRegistry before getOrLoad is called.
            if ( !OnlinePlayerRegistry.isRegistered( Bukkit.getPlayer( arguments[1] ).getUniqueId(), Bukkit.getPlayer( arguments[1] ).getName() ) ) {
                sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( Locations.string( "" ), arguments[1] ) );
                return;
            }
            final PlayerData target = OnlinePlayerRegistry.getOrLoad( Bukkit.getPlayer( arguments[1] ).getUniqueId(), Bukkit.getPlayer( arguments[1] ).getName() );

            // The target's gates are checked, but refusals and the cooldown notice go to the
            // sender.
            if ( !this.abilityManager.isAllowedFor( target.getSession().getPlayer() ) ) {
                sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( Locations.string( "" ) ) );
                return;
            }
            if ( !this.abilityManager.isCooldownOver( target ) ) {
                this.abilityManager.sendCooldownMessage( holder );
                return;
            }

            if ( !this.lacksArgument( target )) {
                return;
            }

            // The sender is told the target's name before the target's page opens.
            sendMessage3( holder.getSession().getPlayer(), this.getHeader() + this.translate( AbilityEvents.string( "" ), Bukkit.getPlayer( arguments[1] ).getName() ) );

            target.openPage( 1, true, true );

            // The cooldown started here is the sender's (holder), not the target's.
            this.abilityManager.startCooldown( holder );

            return;
        }

        this.sendUsage( holder.getSession().getPlayer() );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void executeConsole( final ConsoleCommandSender sender, final String ... arguments ) {

        // Unlike execute, the console path ignores allowedForType and refuses only when both types
        // are disabled.
        if ( !this.typeSettings.isTypeEnabled( Settings.TYPES.PRIMARY ) && !this.typeSettings.isTypeEnabled( Settings.TYPES.SECONDARY ) ) {
            sendMessage3( sender, this.getPrefix() + this.translate( AbilityEvents.string( "" ) ) );
            return;
        }

        // The console has no player of its own, so a bare command is refused and a target name is
        // required.
        if ( arguments.length == 1 ) {
            /* the console has no menu of its own */
            sendMessage3( sender, this.getPrefix() + this.translate( Locations.string( "" ) ) );
            return;
        }

        if ( arguments.length == 2 ) {

            if ( Bukkit.getPlayer( arguments[1] ) == null ) {
                sendMessage3( sender, this.getPrefix() + this.translate( AbilityEvents.string( "" ), arguments[1] ) );
                return;
            }

            if ( !OnlinePlayerRegistry.isRegistered( Bukkit.getPlayer( arguments[1] ).getUniqueId(), Bukkit.getPlayer( arguments[1] ).getName() ) ) {
                sendMessage3( sender, this.getPrefix() + this.translate( Locations.string( "" ), arguments[1] ) );
                return;
            }

            final PlayerData holder = OnlinePlayerRegistry.getOrLoad( Bukkit.getPlayer( arguments[1] ).getUniqueId(), Bukkit.getPlayer( arguments[1] ).getName() );

            // On this path, refusals and the cooldown notice reach the target player rather than
            // the console.
            if ( !this.abilityManager.isAllowedFor( holder.getSession().getPlayer() ) ) {
                sendMessage3( holder.getSession().getPlayer(), this.getPrefix() + this.translate( Locations.string( "" ) ) );
                return;
            }

            if ( !this.abilityManager.isCooldownOver( holder ) ) {
                this.abilityManager.sendCooldownMessage( holder );
                return;
            }

            if ( !this.lacksArgument( holder )) {
                return;
            }

            // With warnIfActive on, a target whose parameters hold this key is refused, whereas
            // the player path only sends a warning.
            if ( AbilityCommand.warnIfActive && holder.getParameters().containsKey( AbilityEvents.string( "" ) ) ) {
                sendMessage3( sender, this.getPrefix() + this.translate( Locations.string( "" ) ) );
                return;
            }

            sendMessage3( holder.getSession().getPlayer(), this.getHeader() + this.translate( AbilityEvents.string( "" ), Bukkit.getPlayer( arguments[1] ).getName() ) );

            holder.openPage( 1, true, true );

            // Here the cooldown is started on the target, since the console has none.
            this.abilityManager.startCooldown( holder );

            return;
        }

        this.sendUsage( sender );
    }

    /**
     * Create new {@link AbilityCommand} object.
     *
     * @param abilityManager The cooldown handler used by this command.
     */
    public AbilityCommand( final CooldownCommand abilityManager ) {
        super( true, new String[] { Locations.string( "" ) }, AbilityEvents.string( "" ), Locations.string( "" ), AbilityEvents.string( "" ) );
        this.abilityManager = abilityManager;
        // Settings are read through the plugin singleton, so the plugin instance must exist before
        // this command is constructed.
        this.typeSettings = AdvancedAbilities.getInstance().getSettings();
        this.allowedForType = Config.settings.getBoolean( Locations.string( "" ) );
    }
    static {
        // buyEnabled is assigned first because the next line reads it; Buy is built only when
        // buying is enabled, leaving buyAbility null otherwise.
        buyEnabled = Config.settings.getBoolean( AbilityEvents.string( "" ) );
        buyAbility = ( AbilityCommand.buyEnabled ? new Buy( Config.settings.getStringList( Locations.string( "" ) ) ) : null );
        warnIfActive = Config.settings.getBoolean( AbilityEvents.string( "" ) );
    }

    /**
     * Holds the parsed purchase requirements and the ids that have bought; one instance is shared
     * by every AbilityCommand.
     */
    public static class Buy
    {
        private final Collection<String> requirements;
        private final Collection<ItemStack> requiredItems;
        private final HandlerRegistry effectRegistry;
        private final AdvancedAbilities plugin;
        /**
         * applyPurchase adds to this set; this class never removes from it.
         */
        public final Set<UUID> buyers;
        /**
         * The last cost value parsed from the requirement lines, or 0.0 if none parsed or the last
         * attempt failed.
         */
        public final double cost;

        /**
         * Each line is tested by the first branch whose marker it contains: permission,
         * affordability of cost through effectRegistry's handler, minimum experience level, or
         * required items. The first failed test returns false; an empty list returns true.
         */
        public final boolean meetsRequirements( final PlayerData holder ) {
            for ( String string : this.requirements ) {
                if ( string.contains( EventStrings.string( "" ) ) ) {
                    // The part after the separator is the permission node the player must hold.
                    if ( !holder.getSession().getPlayer().hasPermission( string.split( AbilityGroup.string( "" ) )[1] ) ) {
                        return false;
                    }
                } else if ( string.contains( EventStrings.string( "" ) ) ) {
                    if ( !this.effectRegistry.findHandler( string.split( AbilityGroup.string( "" ) )[1] ).canAfford( holder, this.cost ) ) {
                        return false;
                    }
                } else if ( string.contains( EventStrings.string( "" ) ) ) {
                    // A non-integer level value skips the level test rather than failing it.
                    if ( this.isInteger( string.split( AbilityGroup.string( "" ) )[1] ) && holder.getSession().getPlayer().getLevel() < Integer.valueOf( string.split( EventStrings.string( "" ) )[1] ) ) {
                        return false;
                    }
                } else if ( string.contains( AbilityGroup.string( "" ) ) && !hasRequiredItems( holder, this.requiredItems ) ) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Every required stack must be found: enchanted ones need a full match on an enchanted
         * stack, plain ones only containsAtLeast with 1.
         */
        static boolean hasRequiredItems( final PlayerData holder, final Collection<ItemStack> requiredItems ) {
            /* get player's inventory */
            final Inventory inventory = holder.getSession().getPlayer().getInventory();
            /* loop through required items */
            for ( ItemStack required : requiredItems ) {
                if ( !required.getEnchantments().isEmpty() ) {
                    /* the required item is enchanted: look for a matching enchanted stack */
                    boolean hasEnchantWithLevel = false;
                    // Empty slots come back null from getContents, so checked.getEnchantments()
                    // throws NullPointerException, which the catch below skips.
                    for ( ItemStack checked : inventory.getContents() ) {
                        try {
                            // Unenchanted stacks are passed over. Each enchanted stack scanned
                            // must hold every required enchantment at the same or a higher level,
                            // with equal type and data and at least the required amount. Example:
                            // a required amount of 1 at level 2 is matched by a stack of 1 at
                            // level 3 of the same type and data, which sets the flag. The first
                            // enchanted stack failing any test returns false.
                            if ( !checked.getEnchantments().isEmpty() ) {
                                for ( Enchantment enchantment : required.getEnchantments().keySet() ) {
                                    if ( checked.getEnchantments().containsKey( enchantment ) ) {
                                        if ( checked.getEnchantmentLevel( enchantment ) >= required.getEnchantmentLevel( enchantment ) ) {
                                            if ( required.getType() == checked.getType() && required.getAmount() <= checked.getAmount() && required.getData().getData() == checked.getData().getData() ) {
                                                hasEnchantWithLevel = true;
                                            } else {
                                                /* same enchantment but different type/amount/data */
                                                return false;
                                            }
                                        } else {
                                            /* correct enchantment but level is too low */
                                            return false;
                                        }
                                    } else {
                                        /* not the right enchantment */
                                        return false;
                                    }
                                }
                            }
                        } catch ( NullPointerException ignored ) {

                        }
                    }
                    // Reached false when no enchanted stack matched, e.g. the inventory held none
                    // at all.
                    if ( !hasEnchantWithLevel ) {
                        return false;
                    }
                } else if ( !inventory.containsAtLeast( required, 1 ) ) {
                    /* no enchantments: plain containment check */
                    return false;
                }
            }
            return true;
        }

        /**
         * Builds item stacks from lines containing the item marker. After the separator, a line
         * holds one item or several. Each item splits into type id, data, amount and an optional
         * fourth part listing enchantment name and level pairs. Items with fewer than three parts
         * are dropped without a message.
         */
        private List<ItemStack> parseItems( final Collection<String> requirements ) {
            final List<ItemStack> itemList = new ArrayList<>();
            for ( String line : requirements ) {
                if ( line.contains( EventStrings.string( "" ) ) ) {
                    final String item = line.split( AbilityGroup.string( "" ) )[1];
                    if ( !item.contains( EventStrings.string( "" ) ) ) {
                        final String[] itemElements = ( item).contains( AbilityGroup.string( "" ) ) ? item.split( EventStrings.string( "" ) ) : new String[] {};
                        if ( itemElements.length >= 3 ) {
                            final Map<Enchantment, Integer> enchants = new HashMap<>();
                            if ( itemElements.length >= 4 && itemElements[3].contains( AbilityGroup.string( "" ) ) ) {
                                final String enchantments = itemElements[3].split( EventStrings.string( "" ) )[1];
                                if ( enchantments.contains( AbilityGroup.string( "" ) ) ) {
                                    final String[] enchantmentArray;
                                    final int length = ( enchantmentArray = enchantments.split( EventStrings.string( "" ) )).length;
                                    int i = 0;
                                    while ( i < length ) {
                                        final String enchant = enchantmentArray[i];
                                        if ( enchant.contains( AbilityGroup.string( "" ) ) ) {
                                            final String[] enchantEntries = enchant.split( EventStrings.string( "" ) );
                                            try {
                                                // An unparsable or missing level throws, and the
                                                // empty catch drops only that pair.
                                                enchants.put( Enchantment.getByName( enchantEntries[0] ), Integer.valueOf( enchantEntries[1] ) );
                                            } catch ( Exception ignored ) {

                                            }
                                        }
                                        ++i;
                                    }
                                } else if ( enchantments.contains( AbilityGroup.string( "" ) ) ) {
                                    final String[] enchantEntries = enchantments.split( EventStrings.string( "" ) );
                                    try {
                                        enchants.put( Enchantment.getByName( enchantEntries[0] ), Integer.valueOf( enchantEntries[1] ) );
                                    } catch ( Exception ignored ) {

                                    }
                                }
                            }
                            final String itemType = itemElements[0];
                            final String data = itemElements[1];
                            final String amount = itemElements[2];
                            // areAllIntegers checks only int parsing, while data is then parsed as
                            // a byte. Data 200 passes here, but Byte.valueOf throws, the stack
                            // trace is printed and the item is skipped.
                            if ( this.areAllIntegers( itemType, data, amount ) ) {
                                try {
                                    // Uses the numeric type id constructor with data as the damage
                                    // value; addUnsafeEnchantments applies levels without the
                                    // usual level limit checks.
                                    final ItemStack itemStack = new ItemStack( Integer.valueOf( itemType ), Integer.valueOf( amount ), (short)(byte)Byte.valueOf( data ) );
                                    itemStack.addUnsafeEnchantments( enchants );
                                    itemList.add( itemStack );
                                } catch ( Exception exception ) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Several items on one line are split apart, and each is parsed by the
                        // same rules as the single-item branch.
                        final String itemFull = line.split( AbilityGroup.string( "" ) )[1];
                        for ( String item2 : itemFull.split( AbilityGroup.string( "" ) ) ) {
                            final String[] itemElements2 = ( item2).contains( EventStrings.string( "" ) ) ? item2.split( AbilityGroup.string( "" ) ) : new String[] {};
                            if ( itemElements2.length >= 3 ) {
                                final Map<Enchantment, Integer> enchants2 = new HashMap<>();
                                if ( itemElements2.length >= 4 && itemElements2[3].contains( EventStrings.string( "" ) ) ) {
                                    final String enchantments2 = itemElements2[3].split( AbilityGroup.string( "" ) )[1];
                                    if ( enchantments2.contains( EventStrings.string( "" ) ) ) {
                                        final String[] enchantmentArray2;
                                        final int length2 = ( enchantmentArray2 = enchantments2.split( AbilityGroup.string( "" ) )).length;
                                        int j = 0;
                                        while ( j < length2 ) {
                                            final String enchant2 = enchantmentArray2[j];
                                            if ( enchant2.contains( EventStrings.string( "" ) ) ) {
                                                final String[] enchantEntries2 = enchant2.split( AbilityGroup.string( "" ) );
                                                try {
                                                    enchants2.put( Enchantment.getByName( enchantEntries2[0] ), Integer.valueOf( enchantEntries2[1] ) );
                                                } catch ( Exception ignored2 ) {

                                                }
                                            }
                                            ++j;
                                        }
                                    } else if ( enchantments2.contains( EventStrings.string( "" ) ) ) {
                                        final String[] enchantEntries3 = enchantments2.split( AbilityGroup.string( "" ) );
                                        try {
                                            enchants2.put( Enchantment.getByName( enchantEntries3[0] ), Integer.valueOf( enchantEntries3[1] ) );
                                        } catch ( Exception ignored3 ) {

                                        }
                                    }
                                }
                                final String itemType2 = itemElements2[0];
                                final String data2 = itemElements2[1];
                                final String amount2 = itemElements2[2];
                                if ( this.areAllIntegers( itemType2, data2, amount2 ) ) {
                                    try {
                                        final ItemStack itemStack2 = new ItemStack( Integer.valueOf( itemType2 ), Integer.valueOf( amount2 ), (short)(byte)Byte.valueOf( data2 ) );
                                        itemStack2.addUnsafeEnchantments( enchants2 );
                                        itemList.add( itemStack2 );
                                    } catch ( Exception exception2 ) {
                                        exception2.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return itemList;
        }

        /**
         * True when the text parses as an int, e.g. "30"; false for "3.5" or "x".
         */
        private boolean isInteger( final String string ) {
            try {
                Integer.valueOf( string );
                return true;
            } catch ( NumberFormatException exception ) {
                return false;
            }
        }

        /**
         * Returns false at the first value whose toString is not an int; ("1","0","64") passes,
         * ("1","x","64") fails.
         */
        private boolean areAllIntegers( final Object ... objects ) {
            try {
                for ( Object object : objects ) {
                    Integer.valueOf( object.toString() );
                }
                return true;
            } catch ( NumberFormatException exception ) {
                return false;
            }
        }

        /**
         * Takes the required items after a purchase. For an enchanted requirement, the first stack
         * matching any one of its enchantments plus type, data and amount is cloned, cut to the
         * required amount and removed. The labeled break stops after that one removal, and null
         * slots are skipped through the caught exception.
         */
        static void removeRequiredItems( final PlayerData holder, final Collection<ItemStack> requiredItems ) {
            final Inventory inventory = holder.getSession().getPlayer().getInventory();
            for ( ItemStack required : requiredItems ) {
                if ( !required.getEnchantments().isEmpty() ) {
                    contents:
                    for ( ItemStack checked : inventory.getContents() ) {
                        try {
                            if ( !checked.getEnchantments().isEmpty() ) {
                                for ( Enchantment enchantment : required.getEnchantments().keySet() ) {
                                    if ( checked.getEnchantments().containsKey( enchantment ) && checked.getEnchantmentLevel( enchantment ) >= required.getEnchantmentLevel( enchantment ) && required.getType() == checked.getType() && required.getAmount() <= checked.getAmount() && required.getData().getData() == checked.getData().getData() ) {
                                        final ItemStack taken = checked.clone();
                                        // Setting the clone's amount makes removeItem take only
                                        // the required count, e.g. 1 from a stack of 3, while the
                                        // stack in the inventory object is not altered directly.
                                        taken.setAmount( required.getAmount() );
                                        inventory.removeItem( taken );
                                        break contents;
                                    }
                                }
                            }
                        } catch ( NullPointerException ex ) {  }
                    }
                } else if ( inventory.containsAtLeast( required, 1 ) ) {
                    // removeItem takes up to the required amount across similar stacks.
                    inventory.removeItem( required );
                }
            }
        }

        /**
         * Returns a new list in the same order, with every match of the configured pattern removed
         * from each line; the input collection is left as it is.
         */
        private List<String> stripColorCodes( final Collection<String> lines ) {
            final List<String> stripped = new ArrayList<>();
            for ( String string : lines ) {
                stripped.add( string.replaceAll( AbilityGroup.string( "" ), "" ) );
            }
            return stripped;
        }

        /**
         * Static entry point called by execute; it forwards to the private applyPurchase.
         */
        public static void purchase( final Buy instance, final PlayerData holder ) {
            instance.applyPurchase( holder );
        }

        /**
         * Order matters: requirements are stripped before parseItems and the cost loop read them,
         * and plugin is set before effectRegistry is fetched from it.
         */
        public Buy( final Collection<String> requirements ) {
            this.plugin = AdvancedAbilities.getInstance();
            this.buyers = new HashSet<>();
            this.effectRegistry = this.plugin.getPlayerStates();
            this.requirements = this.stripColorCodes( requirements );
            this.requiredItems = this.parseItems( this.requirements );
            double cost = 0.0;
            // If several lines carry the cost marker, the last one wins, and a later parse failure
            // warns and resets cost to 0.0 even after an earlier success.
            for ( String requirement : this.requirements ) {
                if ( requirement.contains( AbilityGroup.string( "" ) ) ) {
                    try {
                        cost = Double.valueOf( requirement.split( EventStrings.string( "" ) )[1] );
                    } catch ( Exception exception ) {
                        AdvancedAbilities.getInstance().getNotifier().warn( AbilityGroup.string( "" ) );
                        cost = 0.0;
                    }
                }
            }
            this.cost = cost;
        }

        /**
         * Reads the effect name and level cost from the lines, then lowers the level, has the
         * handler consume cost, removes items and records the buyer last. A malformed level throws
         * NumberFormatException before anything is taken. Example: level 30 with a level cost of 5
         * leaves 25.
         */
        private void applyPurchase( final PlayerData holder ) {
            // The default effect name, used when no line names one.
            String effect = EventStrings.string( "" );
            int levelCost = 0;
            for ( String requirement : this.requirements ) {
                if ( requirement.contains( AbilityGroup.string( "" ) ) ) {
                    effect = requirement.split( EventStrings.string( "" ) )[1];
                } else if ( requirement.contains( AbilityGroup.string( "" ) ) ) {
                    levelCost = Integer.valueOf( requirement.split( EventStrings.string( "" ) )[1] );
                }
            }
            holder.getSession().getPlayer().setLevel( holder.getSession().getPlayer().getLevel() - levelCost );
            this.plugin.getPlayerStates().findHandler( effect ).consume( holder, this.cost );
            removeRequiredItems( holder, this.requiredItems );
            // Recorded last, so execute's buyers check passes only once all charges have been
            // applied.
            this.buyers.add( holder.getPlayerId() );
        }
    }
}
