/*
 * Builds ability handlers from configuration and runs them when a trigger fires. createAbility
 * maps an ability type name to a handler class and checks the configured argument count with
 * checkUsageLimit against the shared pendingEntries templates. It then validates argument values,
 * sometimes replacing them, and reports problems through the ErrorCollector. Later, applyAbilities
 * filters a parent's children by level, chance, conditions and target, and runAbility packs each
 * handler's arguments by its concrete type before execute is called. The constructor fills both
 * name lists and registers a block-break listener; pendingEntries stays empty until a factory has
 * been constructed.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.potion.PotionEffectType;

public final class HandlerLineFactory {
    /**
     * The owner these handlers belong to. Its type decides level filtering and the form of usage
     * warnings, and it supplies the registry and database handed to several handlers.
     */
    private final TriggerOwner source;
    /**
     * Collector for every validation and usage warning from createAbility.
     */
    private final ErrorCollector messenger;
    /**
     * Names filled once in the constructor and exposed through getNames.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Static and shared by every factory: each constructor clears and refills it, and
     * checkUsageLimit reads its entries as argument templates.
     */
    private static final List<String> pendingEntries = new ArrayList<>();
    /**
     * Finds the target context for each handler in applyAbilities.
     */
    private final TargetFinder resolver;

    /**
     * Runs the children of abilities in order. event feeds only runAbility; drop and blocks feed
     * the condition check and the target lookup; roll becomes each handler's depth; target
     * optionally restricts which target names may be hit.
     */
    public final void applyAbilities(final Ability4 abilities,
                                      final Trigger permissionSource,
                                      final PlayerData holder,
                                      final Player player,
                                      final EntityDamageEvent event,
                                      final BlockDropInfo drop,
                                      final Entity[] blocks,
                                      final String finalKey,
                                      final Cancellable dungeonEditor,
                                      final StringHolder condition,
                                      final int roll,
                                      String target) {
        List<AbstractAbilityHandler> filtered = new ArrayList<>();
        // With the holder at level 3, a child of level 2 is skipped while children of level 0 and
        // 3 run; sources that are not an AbilityHandle take every child unfiltered.
        if (source instanceof AbilityHandle) {
            // only handlers without a level or with the holder's current level
            Iterator<AbstractAbilityHandler> iter = abilities.getChildren().iterator();
            while (iter.hasNext()) {
                final AbstractAbilityHandler child = iter.next();
                if (child.getLevel() == 0) {
                    filtered.add(child);
                } else {
                    // The holder's level is looked up again for each child that has a level.
                    int level = holder.getLevelTracker().getLevel((AbilityHandle) source);
                    if (child.getLevel() == level) {
                        filtered.add(child);
                    }
                }
            }
        } else {
            filtered.addAll(abilities.getChildren());
        }
        Iterator<AbstractAbilityHandler> iterator = filtered.iterator();
        for (; iterator.hasNext(); ) {
            AbstractAbilityHandler abilityHandler = iterator.next();
            // Lazy effects are resolved to their real handler on each run; a null result is
            // skipped like any other missing handler.
            if (abilityHandler instanceof LazyEffect) {
                abilityHandler = ((LazyEffect) abilityHandler).resolve();
            }
            if (abilityHandler == null) continue;
            // Each handler rolls its own chance, so one failed roll skips only that handler and
            // the loop moves on.
            if (!abilityHandler.getPlugin().checkChance()) continue;
            // Conditions receive the player, drop, blocks and context values, with zero for both
            // numeric fields; a failed check skips this handler only.
            if (!abilityHandler.getPlugin()
                    .checkConditions(resolver, permissionSource, player, 0.0D, null, drop, 0.0D, blocks,
                            finalKey, dungeonEditor, condition, roll)) continue;
            AbstractTarget targetCtx = null;
            // Without a permission the target is found with a fixed key and no drop; with one, the
            // permission names the target and the drop is passed along.
            if (abilityHandler.getPlugin().getPermission() == null) {
                targetCtx = resolver.findTarget(permissionSource, EconomyHook.decryptString(""), player, null, blocks);
            } else {
                targetCtx = resolver.findTarget(permissionSource, abilityHandler.getPlugin().getPermission(), player, drop, blocks);
            }
            // A handler for which no target could be found is skipped.
            if (targetCtx == null) continue;
            // The marker is stripped from the caller's target filter; repeating this on later
            // iterations changes nothing, because the first pass already removed every occurrence.
            target = target.replace(ConfigFile.unscramble(""), "");
            // Unless the filter equals a fixed keyword, it must name the target, either as one of
            // several names in a list or as the single name, compared without regard to case.
            if (!target.equals(EconomyHook.decryptString(""))) {
                if (target.contains(ConfigFile.unscramble(""))) {
                    boolean found = false;
                    for (String name : target.split(EconomyHook.decryptString(""))) {
                        if (name.equalsIgnoreCase(targetCtx.getName())) {
                            found = true;
                        }
                    }
                    // A filter mismatch returns from the method, so the remaining handlers are not
                    // run either, unlike the failures above, which skip only one handler.
                    if (!found) return;
                } else if (!target.equalsIgnoreCase(targetCtx.getName())) {
                    return;
                }
            }

            // A null from runAbility means the handler's target requirements were not met, and
            // execute is not called.
            Object arguments = runAbility(abilityHandler, player, targetCtx, event, roll);
            if (arguments != null) {
                abilityHandler.execute(arguments);
            }
        }
    }

    /**
     * Chooses the argument array for a handler by its concrete type, testing types in order. The
     * first matching instanceof wins, so a subtype listed after its supertype would take the
     * supertype's branch. Branches that act on the target entity guard with isValid(), matches(),
     * a Player check or an InventoryHolder check, and several others receive the owner's registry.
     * Anything unmatched or failing its guard returns null, which applyAbilities treats as "do not
     * run".
     */
    private Object runAbility(final AbstractAbilityHandler abilityHandler,
                              final Player player,
                              final AbstractTarget targetCtx,
                              final EntityDamageEvent event,
                              final int roll) {
        if (abilityHandler instanceof DamageAbility) {
            // Damage is packed only for a valid target; an invalid one falls through to null.
            if (targetCtx.isValid())
                return ((DamageAbility) abilityHandler).packArguments(targetCtx, player, roll);
        } else if (abilityHandler instanceof ExplosionAbility) {
            // Explosion packing receives the owner's registry and needs no target check; the depth
            // comes before the registry here, unlike the area handlers below.
            return ((ExplosionAbility) abilityHandler).pack(targetCtx, player, roll, source.getRegistry());
        } else if (abilityHandler instanceof HealthAction) {
            if (targetCtx.isValid())
                return ((HealthAction) abilityHandler).packArguments(targetCtx, player, roll);
        } else if (abilityHandler instanceof MaxHealthAbility) {
            if (targetCtx.isValid())
                return ((MaxHealthAbility) abilityHandler).createArguments(targetCtx, player, roll);
        } else if (abilityHandler instanceof FoodAction) {
            // Food and durability handlers pack only when the target entity is a Player.
            if (targetCtx.getEntity() instanceof Player)
                return ((FoodAction) abilityHandler).packArguments(targetCtx, player, roll);
        } else if (abilityHandler instanceof DurabilityDamageAction) {
            if (targetCtx.getEntity() instanceof Player)
                return ((DurabilityDamageAction) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof PotionEffectAbility) {
            if (targetCtx.isValid())
                return ((PotionEffectAbility) abilityHandler).packArguments(targetCtx, player, roll);
        } else if (abilityHandler instanceof DamageReduction) {
            // The damage reduction gets the triggering event as its first argument, even when that
            // event is null.
            if (targetCtx.matches())
                return ((DamageReduction) abilityHandler).packArgs(event, targetCtx, player, roll);
        } else if (abilityHandler instanceof PlayerTeleportAbility) {
            // Teleports pack without any target check.
            return ((PlayerTeleportAbility) abilityHandler).createArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof TntSpawnEffect) {
            // TNT spawning, area damage, area healing, area potions and item drops all get the
            // registry after the player and before the depth.
            return ((TntSpawnEffect) abilityHandler).packArgs(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof AreaDamageAction) {
            return ((AreaDamageAction) abilityHandler).packArgs(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof AreaHealing) {
            return ((AreaHealing) abilityHandler).pack(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof AreaPotionEffectAbility) {
            return ((AreaPotionEffectAbility) abilityHandler).packEffectArguments(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof ItemDropEffect) {
            return ((ItemDropEffect) abilityHandler).packArgs(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof DropItemAbility) {
            // Both drop handlers need a valid target that is an InventoryHolder.
            if (targetCtx.isValid() && (targetCtx.getEntity() instanceof InventoryHolder))
                return ((DropItemAbility) abilityHandler).packArguments(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof DropItemAction) {
            if (targetCtx.isValid() && (targetCtx.getEntity() instanceof InventoryHolder))
                return ((DropItemAction) abilityHandler).packArgs(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof RandomChestSpawner) {
            // Chest spawning and lightning pack without any target check.
            return ((RandomChestSpawner) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof LightningSkill) {
            return ((LightningSkill) abilityHandler).createArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof SpawnMountAbility) {
            // The mount spawns only for a target that matches; velocity, by contrast, needs
            // isValid().
            if (targetCtx.matches())
                return ((SpawnMountAbility) abilityHandler).pack(targetCtx, player, roll);
        } else if (abilityHandler instanceof VelocityAbility) {
            if (targetCtx.isValid())
                return ((VelocityAbility) abilityHandler).createArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof PushAbility) {
            // Push, fireball, ray cast, arrow and projectile handlers all receive the registry and
            // need no target check.
            return ((PushAbility) abilityHandler).packArguments(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof ItemEnchantAbility) {
            // Enchanting needs the target entity to be a Player.
            if (targetCtx.getEntity() instanceof Player)
                return ((ItemEnchantAbility) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof FireballAbility) {
            return ((FireballAbility) abilityHandler).packArguments(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof RayCastAbility) {
            return ((RayCastAbility) abilityHandler).packArgs(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof ArrowShotAbility) {
            return ((ArrowShotAbility) abilityHandler).packArgs(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof ProjectileAbility) {
            return ((ProjectileAbility) abilityHandler).packParams(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof FireEffect) {
            // Fire is applied only to a target that matches.
            if (targetCtx.matches())
                return ((FireEffect) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof TntAbility) {
            return ((TntAbility) abilityHandler).packArguments(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof DamageModifierAbility) {
            // Damage modifiers pack only when the trigger supplied an EntityDamageEvent, so
            // triggers passing null never run them.
            if (event != null)
                return ((DamageModifierAbility) abilityHandler).createArgs(targetCtx, player, event, roll);
        } else if (abilityHandler instanceof BlockPlaceEffect) {
            // Block placement, block tasks and experience orbs pack without a target check; entity
            // spawning also gets the registry.
            return ((BlockPlaceEffect) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof BlockPlaceTask) {
            return ((BlockPlaceTask) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof ExperienceOrbAbility) {
            return ((ExperienceOrbAbility) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof EntitySpawnAction) {
            return ((EntitySpawnAction) abilityHandler).packArgs(targetCtx, player, source.getRegistry(), roll);
        } else if (abilityHandler instanceof MarkTargetSkill) {
            if (targetCtx.isValid())
                return ((MarkTargetSkill) abilityHandler).createArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof RemoveMetadataEffect) {
            // The target entity is cast to LivingEntity, and this handler receives neither target
            // context nor depth.
            if (targetCtx.isValid())
                return ((RemoveMetadataEffect) abilityHandler).packArguments((LivingEntity) targetCtx.getEntity(), player);
        } else if (abilityHandler instanceof ItemGiveAbility) {
            // Item giving and the generic item handler need a valid target that is an
            // InventoryHolder.
            if (targetCtx.isValid() && (targetCtx.getEntity() instanceof InventoryHolder))
                return ((ItemGiveAbility) abilityHandler).packArguments(targetCtx, player, roll);
        } else if (abilityHandler instanceof ItemAbilityHandler) {
            if (targetCtx.isValid() && (targetCtx.getEntity() instanceof InventoryHolder))
                return ((ItemAbilityHandler) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof ItemEquipTask) {
            // Equipping uses matches() rather than isValid(); removal needs a matching target that
            // is also an InventoryHolder.
            if (targetCtx.matches())
                return ((ItemEquipTask) abilityHandler).packArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof RemoveItemAbility) {
            if (targetCtx.matches() && (targetCtx.getEntity() instanceof InventoryHolder))
                return ((RemoveItemAbility) abilityHandler).createArgs(targetCtx, player, roll);
        } else if (abilityHandler instanceof CollisionAbility) {
            if (targetCtx.isValid())
                return ((CollisionAbility) abilityHandler).packParams(targetCtx, player, roll);
        } else if (abilityHandler instanceof RegeneratingExplosionAbility) {
            // The regenerating explosion takes the registry after the depth, like the plain
            // explosion.
            return ((RegeneratingExplosionAbility) abilityHandler).packArguments(targetCtx, player, roll, source.getRegistry());
        } else if (abilityHandler instanceof FlightAbility) {
            // Flight needs both a matching target and a Player entity.
            if (targetCtx.matches() && targetCtx.getEntity() instanceof Player)
                return ((FlightAbility) abilityHandler).pack(targetCtx, player, roll);
        } else if (abilityHandler instanceof InvulnerableEffect) {
            // Invulnerability and glow pack for any target.
            return ((InvulnerableEffect) abilityHandler).packArguments(targetCtx, player, roll);
        } else if (abilityHandler instanceof GlowEffect) {
            return ((GlowEffect) abilityHandler).packArguments(targetCtx, player, roll);
        } else if (abilityHandler instanceof FlightAction) {
            if (targetCtx.matches() && targetCtx.getEntity() instanceof Player)
                return ((FlightAction) abilityHandler).packArgs(targetCtx, player, roll);
        }
        // Reached for unknown types and for failed guards.
        return null;
    }

    /**
     * Compares the argument count configured for an ability type with the count in its template
     * from pendingEntries. Each template whose name part starts with the type name plus a
     * separator sets size1 to the number of pieces in its argument part; a later matching template
     * overwrites an earlier one, and an argument part without a piece separator counts as 1. The
     * configured flags are joined onto the name the same way to get size2. With a 3-piece template
     * and 2-piece flags, the ability is rejected with a warning.
     */
    private boolean checkUsageLimit(String name, String args) {
        int size1 = 0;
        int size2 = 0;
        for (final String entry : pendingEntries) {
            String eName = entry;
            // Anything after a trailing separator is cut off before the names are compared.
            if (eName.contains(ConfigFile.unscramble(""))) eName = eName.split(EconomyHook.decryptString(""))[0];
            if (!eName.startsWith(new StringBuilder().insert(0, name).append(ConfigFile.unscramble("")).toString())) continue;
            if (!eName.contains(EconomyHook.decryptString(""))) continue;
            // Templates without an argument part leave size1 untouched.
            if (eName.split(ConfigFile.unscramble("")).length <= 1) continue;
            if (eName.split(EconomyHook.decryptString(""))[1].contains(ConfigFile.unscramble(""))) {
                size1 = eName.split(EconomyHook.decryptString(""))[1].split(ConfigFile.unscramble("")).length;
            } else {
                size1 = 1;
            }
        }
        // Built the same way as a template so both counts are measured alike; flags without the
        // piece separator give size2 = 1, and a string with no argument part leaves it at 0.
        String pEntry = new StringBuilder().insert(0, name).append(EconomyHook.decryptString("")).append(args).toString();
        if (pEntry.contains(ConfigFile.unscramble("")) && pEntry.split(EconomyHook.decryptString("")).length > 1) {
            if (pEntry.split(ConfigFile.unscramble(""))[1].contains(EconomyHook.decryptString(""))) {
                size2 = pEntry.split(ConfigFile.unscramble(""))[1].split(EconomyHook.decryptString("")).length;
            } else {
                size2 = 1;
            }
        }
        // Only missing arguments fail, because more pieces than the template always pass. The
        // warning for a level-up owner omits the id; any other owner is cast to AbilityHandle to
        // name its id.
        if (size2 < size1) {
            if (source instanceof LevelUpTriggers)
                getNotifier().addMessage(new StringBuilder()
                        .insert(0, ConfigFile.unscramble(""))
                        .append(name)
                        .append(EconomyHook.decryptString(""))
                        .append(pEntry)
                        .append(ConfigFile.unscramble(""))
                        .toString());
            else
                getNotifier().addMessage(new StringBuilder()
                        .insert(0, EconomyHook.decryptString(""))
                        .append(name)
                        .append(ConfigFile.unscramble(""))
                        .append(pEntry)
                        .append(EconomyHook.decryptString(""))
                        .append(((AbilityHandle) source).getId())
                        .append(ConfigFile.unscramble(""))
                        .toString());
            return false;
        }
        return true;
    }

    /**
     * The live list, not a copy.
     */
    public final List<String> getNames() {
        return this.names;
    }

    /**
     * Builds one handler of type clazz from description. The flags are resolved once, with no
     * target, player or depth, into value, which serves only validation. The unresolved flags,
     * split on the separator, become the stored arguments, so placeholders are resolved later at
     * run time. Value checks run only when description.isEnabled() is false. Most cases first
     * check the argument count, then reject bad values with a warning and null, or replace
     * out-of-range values with a fixed one and a warning.
     */
    public AbstractAbilityHandler createAbility(final String clazz, final AbilityArguments description) {
        final String value = description.resolveMessage(description.getFlags(), null, null, 0);
        // Without the separator the whole flags string becomes the single argument.
        final String[] split = (description.getFlags().contains(ConfigFile.unscramble(""))) ?
                description.getFlags().split(EconomyHook.decryptString("")) :
                new String[] { description.getFlags() };
        // Type names are matched without regard to case by upper-casing them first.
        final String upper = clazz.toUpperCase();
        // maps the ability type to its index below
        int index = -1;
        // The hash of the upper-cased name narrows the candidates, and equals confirms them, since
        // unrelated strings can share a hash. A name with a known hash that fails equals keeps
        // index -1 and reaches the default.
        switch (upper.hashCode()) {
            case -2111315350:
                if (upper.equals(EconomyHook.decryptString(""))) index = 33;
                break;
            case -2061153349:
                if (upper.equals(ConfigFile.unscramble(""))) index = 24;
                break;
            case -1992621469:
                if (upper.equals(ConfigFile.unscramble(""))) index = 16;
                break;
            case -1934885574:
                if (upper.equals(ConfigFile.unscramble(""))) index = 32;
                break;
            case -1885028743:
                if (upper.equals(EconomyHook.decryptString(""))) index = 27;
                break;
            case -1850756164:
                if (upper.equals(EconomyHook.decryptString(""))) index = 13;
                break;
            case -1558644280:
                if (upper.equals(ConfigFile.unscramble(""))) index = 36;
                break;
            case -1484868119:
                if (upper.equals(ConfigFile.unscramble(""))) index = 26;
                break;
            case -1416739790:
                if (upper.equals(ConfigFile.unscramble(""))) index = 2;
                break;
            case -1289562953:
                if (upper.equals(ConfigFile.unscramble(""))) index = 38;
                break;
            case -1174650123:
                if (upper.equals(EconomyHook.decryptString(""))) index = 1;
                break;
            case -1141352735:
                if (upper.equals(EconomyHook.decryptString(""))) index = 41;
                break;
            case -643392954:
                if (upper.equals(ConfigFile.unscramble(""))) index = 42;
                break;
            case -616912700:
                if (upper.equals(ConfigFile.unscramble(""))) index = 20;
                break;
            case -591746699:
                if (upper.equals(ConfigFile.unscramble(""))) index = 14;
                break;
            case -591492441:
                if (upper.equals(EconomyHook.decryptString(""))) index = 23;
                break;
            case -561131339:
                if (upper.equals(ConfigFile.unscramble(""))) index = 6;
                break;
            case -274492995:
                if (upper.equals(EconomyHook.decryptString(""))) index = 9;
                break;
            case -183069257:
                if (upper.equals(ConfigFile.unscramble(""))) index = 4;
                break;
            case -122184180:
                if (upper.equals(EconomyHook.decryptString(""))) index = 29;
                break;
            case 69715:
                if (upper.equals(EconomyHook.decryptString(""))) index = 45;
                break;
            case 2163806:
                if (upper.equals(EconomyHook.decryptString(""))) index = 7;
                break;
            case 2213352:
                if (upper.equals(EconomyHook.decryptString(""))) index = 3;
                break;
            case 2467610:
                if (upper.equals(ConfigFile.unscramble(""))) index = 22;
                break;
            case 62553065:
                if (upper.equals(ConfigFile.unscramble(""))) index = 28;
                break;
            case 64089825:
                if (upper.equals(EconomyHook.decryptString(""))) index = 19;
                break;
            case 147281000:
                if (upper.equals(ConfigFile.unscramble(""))) index = 10;
                break;
            case 219275573:
                if (upper.equals(EconomyHook.decryptString(""))) index = 25;
                break;
            case 323925552:
                if (upper.equals(EconomyHook.decryptString(""))) index = 31;
                break;
            case 535232363:
                if (upper.equals(ConfigFile.unscramble(""))) index = 40;
                break;
            case 623063794:
                if (upper.equals(EconomyHook.decryptString(""))) index = 39;
                break;
            case 839690005:
                if (upper.equals(ConfigFile.unscramble(""))) index = 44;
                break;
            case 842296647:
                if (upper.equals(ConfigFile.unscramble(""))) index = 34;
                break;
            case 1060051724:
                if (upper.equals(EconomyHook.decryptString(""))) index = 21;
                break;
            case 1219919875:
                if (upper.equals(EconomyHook.decryptString(""))) index = 5;
                break;
            case 1237616102:
                if (upper.equals(EconomyHook.decryptString(""))) index = 37;
                break;
            case 1243304493:
                if (upper.equals(EconomyHook.decryptString(""))) index = 43;
                break;
            case 1245781642:
                if (upper.equals(EconomyHook.decryptString(""))) index = 11;
                break;
            case 1265575124:
                if (upper.equals(ConfigFile.unscramble(""))) index = 8;
                break;
            case 1333369697:
                if (upper.equals(ConfigFile.unscramble(""))) index = 12;
                break;
            case 1461198915:
                if (upper.equals(EconomyHook.decryptString(""))) index = 17;
                break;
            case 1616952515:
                if (upper.equals(EconomyHook.decryptString(""))) index = 35;
                break;
            case 1775066320:
                if (upper.equals(EconomyHook.decryptString(""))) index = 15;
                break;
            case 1789771151:
                if (upper.equals(ConfigFile.unscramble(""))) index = 18;
                break;
            case 1938810713:
                if (upper.equals(ConfigFile.unscramble(""))) index = 30;
                break;
            case 2009169775:
                if (upper.equals(ConfigFile.unscramble(""))) index = 0;
                break;
            default:
                break;
        }
        switch (index) {
            // DamageAbility: the resolved value must parse as a number; the first raw piece is
            // stored either way.
            case 0: {
                // A failed count check has already written its own warning, so the case returns
                // null without another message.
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        Double.valueOf(value);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new DamageAbility(this, description);
            }
            case 1: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // Explosion values above 20 or below 1 are replaced by a fixed value with
                        // a warning, so 25 and 0.5 are both replaced while 4 keeps the first raw
                        // piece. Enabled descriptions keep the raw piece unchecked.
                        if (Double.valueOf(value) > 20.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else if (Double.valueOf(value) < 1.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else {
                            args = new String[] { split[0] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { args[0] });
                } else {
                    description.setArguments(new Object[] { split[0] });
                }
                return new ExplosionAbility(this, description);
            }
            case 2: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                // The resolved value is split before the enabled check. Its first piece is bounded
                // to 1..20 like the explosion above, and its second must not be negative, so a
                // second piece of -2 is replaced. The third raw piece is stored unchecked, and a
                // missing piece throws into the catch.
                String[] splitValue = value.split(ConfigFile.unscramble(""));
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        String[] first;
                        if (Double.valueOf(splitValue[0]) > 20.0D) {
                            first = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else if (Double.valueOf(splitValue[0]) < 1.0D) {
                            first = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else {
                            first = new String[] { split[0] };
                        }
                        if (Double.valueOf(splitValue[1]) < 0.0D) {
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                            // The fixed value stands in for the negative second piece, while the
                            // first keeps whatever the bound check chose.
                            args = new String[] { first[0], EconomyHook.decryptString("") };
                        } else {
                            args = new String[] { first[0], split[1] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { args[0], args[1], split[2] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1], split[2] });
                }
                return new RegeneratingExplosionAbility(this, description);
            }
            // HealthAction: the resolved value must be numeric; the first raw piece is stored.
            case 3: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        Double.valueOf(value);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new HealthAction(this, description);
            }
            // Two type names share MaxHealthAbility and the same numeric check.
            case 4:
            case 5: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        Double.valueOf(value);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new MaxHealthAbility(this, description);
            }
            // DurabilityDamageAction: the resolved value must be numeric; the first raw piece is
            // stored.
            case 6: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        Double.valueOf(value);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new DurabilityDamageAction(this, description);
            }
            // FoodAction: the same numeric check; at run time it packs only for player targets.
            case 7: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        Double.valueOf(value);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new FoodAction(this, description);
            }
            // DamageModifierAbility: the same numeric check; at run time it packs only when a
            // damage event exists.
            case 8: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        Double.valueOf(value);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new DamageModifierAbility(this, description);
            }
            // PotionEffectAbility: the resolved value must split into an effect name and two
            // numbers. The lookups only validate, and their results are discarded; a missing piece
            // or non-numeric text lands in the catch. Three raw pieces are stored.
            case 9: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        PotionEffectType.getByName(splitted[0]);
                        Double.valueOf(splitted[1]);
                        Double.valueOf(splitted[2]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1], split[2] });
                return new PotionEffectAbility(this, description);
            }
            // DamageReduction: the resolved value must be numeric.
            case 10: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        Double.valueOf(value);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new DamageReduction(this, description);
            }
            // Teleport, lightning, mark-target and remove-metadata types skip both argument
            // counting and validation and keep the description's arguments as they arrived.
            case 11:
                return new PlayerTeleportAbility(this, description);
            case 12: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // TNT spawn values must lie within -15..15, so 20 and -20 are replaced
                        // with a warning while 0 keeps the raw piece.
                        if (Double.valueOf(value) > 15.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else if (Double.valueOf(value) < -15.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else {
                            args = new String[] { split[0] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { args[0] });
                } else {
                    description.setArguments(new Object[] { split[0] });
                }
                return new TntSpawnEffect(this, description);
            }
            case 13: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // Area damage: the first piece must be numeric and the second is bounded
                        // to 1..20. The first raw piece is stored with the bounded second, so 30
                        // in the second place is replaced.
                        String[] splitted = value.split(EconomyHook.decryptString(""));
                        Double.valueOf(splitted[0]);
                        if (Double.valueOf(splitted[1]) > 20.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else if (Double.valueOf(splitted[1]) < 1.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else {
                            args = new String[] { split[1] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], args[0] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1] });
                }
                return new AreaDamageAction(this, description);
            }
            // AreaHealing follows the same rule as area damage: numeric first piece, second
            // bounded to 1..20.
            case 14: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        Double.valueOf(splitted[0]);
                        if (Double.valueOf(splitted[1]) > 20.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else if (Double.valueOf(splitted[1]) < 1.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else {
                            args = new String[] { split[1] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], args[0] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1] });
                }
                return new AreaHealing(this, description);
            }
            case 15: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // Area potion: the value holds an effect name, two numbers and a fourth
                        // piece bounded to 1..20. The first three raw pieces are stored as
                        // written, and only the fourth can be replaced.
                        String[] splitted = value.split(EconomyHook.decryptString(""));
                        PotionEffectType.getByName(splitted[0]);
                        Double.valueOf(splitted[1]);
                        Double.valueOf(splitted[2]);
                        if (Double.valueOf(splitted[3]) > 20.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else if (Double.valueOf(splitted[3]) < 1.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else {
                            args = new String[] { split[3] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], split[1], split[2], args[0] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1], split[2], split[3] });
                }
                return new AreaPotionEffectAbility(this, description);
            }
            case 16: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        MaterialParser.parse(splitted[0]);
                        Integer.valueOf(splitted[1]);
                        Integer.valueOf(splitted[2]);
                        // Item drop: a material and two integers, so "1.5" fails here although a
                        // double would accept it. The optional fourth piece becomes "" when the
                        // raw flags have fewer than four pieces or the resolved fourth equals a
                        // keyword.
                        if (split.length < 4 || splitted[3].equalsIgnoreCase(EconomyHook.decryptString(""))) {
                            args = new String[] { "" };
                        } else {
                            args = new String[] { splitted[3] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], split[1], split[2], args[0] });
                } else {
                    // Enabled descriptions get "" when the fourth raw piece is absent, matching
                    // the checked path.
                    description.setArguments(new Object[] { split[0], split[1], split[2], split.length < 4 ? "" : split[3] });
                }
                return new ItemDropEffect(this, description);
            }
            case 17: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        // DropItemAbility: the first piece must be an integer, and the optional
                        // second follows the same blank-or-keyword rule as the item drop.
                        Integer.valueOf(splitted[0]);
                        if (split.length < 2 || splitted[1].equalsIgnoreCase(EconomyHook.decryptString(""))) {
                            args = new String[] { "" };
                        } else {
                            args = new String[] { splitted[1] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], args[0] });
                } else {
                    description.setArguments(new Object[] { split[0], split.length < 2 ? "" : split[1] });
                }
                return new DropItemAbility(this, description);
            }
            case 18: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // DropItemAction repeats the item-drop rule: material, two integers,
                        // optional fourth piece.
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        MaterialParser.parse(splitted[0]);
                        Integer.valueOf(splitted[1]);
                        Integer.valueOf(splitted[2]);
                        if (split.length < 4 || splitted[3].equalsIgnoreCase(EconomyHook.decryptString(""))) {
                            args = new String[] { "" };
                        } else {
                            args = new String[] { splitted[3] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], split[1], split[2], args[0] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1], split[2], split.length < 4 ? "" : split[3] });
                }
                return new DropItemAction(this, description);
            }
            case 19: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Chest spawning: only the third resolved piece is checked; four raw
                        // pieces are stored.
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        Double.valueOf(splitted[2]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1], split[2], split[3] });
                return new RandomChestSpawner(this, description);
            }
            case 20:
                return new LightningSkill(this, description);
            case 21: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Mount: EntityType.valueOf throws for names it does not know, so these
                        // reject the ability; the second piece must be numeric.
                        String[] splitted = value.split(EconomyHook.decryptString(""));
                        EntityType.valueOf(splitted[0]);
                        Double.valueOf(splitted[1]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1] });
                return new SpawnMountAbility(this, description);
            }
            case 22: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Velocity: two numeric pieces, stored as written.
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        Double.valueOf(splitted[0]);
                        Double.valueOf(splitted[1]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1] });
                return new VelocityAbility(this, description);
            }
            case 23: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // Push: two numbers and a third piece bounded to 1..20; only the third can
                        // be replaced.
                        String[] splitted = value.split(EconomyHook.decryptString(""));
                        Double.valueOf(splitted[0]);
                        Double.valueOf(splitted[1]);
                        if (Double.valueOf(splitted[2]) > 20.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else if (Double.valueOf(splitted[2]) < 1.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else {
                            args = new String[] { split[2] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], split[1], args[0] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1], split[2] });
                }
                return new PushAbility(this, description);
            }
            case 24: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Enchanting: an enchantment lookup, an integer level and a number; the
                        // lookup result only validates.
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        Enchantment.getByName(splitted[0]);
                        Integer.valueOf(splitted[1]);
                        Double.valueOf(splitted[2]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1], split[2] });
                return new ItemEnchantAbility(this, description);
            }
            case 25: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // Fireball: the second piece is bounded to 1..20, and the first is stored
                        // unchecked.
                        String[] splitted = value.split(EconomyHook.decryptString(""));
                        if (Double.valueOf(splitted[1]) > 20.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else if (Double.valueOf(splitted[1]) < 1.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else {
                            args = new String[] { split[1] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], args[0] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1] });
                }
                return new FireballAbility(this, description);
            }
            case 26: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        // Projectile: the second piece is bounded to 1..5, so 6 is replaced with a
                        // warning.
                        if (Double.valueOf(splitted[1]) > 5.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else if (Double.valueOf(splitted[1]) < 1.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else {
                            args = new String[] { split[1] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], args[0] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1] });
                }
                return new ProjectileAbility(this, description);
            }
            case 27: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        String[] splitted = value.split(EconomyHook.decryptString(""));
                        // Ray cast: the third piece must be numeric, and a second piece below 1 is
                        // replaced, with no upper bound. The constructor also gets the owner's
                        // database.
                        Double.valueOf(splitted[2]);
                        if (Double.valueOf(splitted[1]) < 1.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else {
                            args = new String[] { split[1] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], args[0], split[2] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1], split[2] });
                }
                return new RayCastAbility(this, this.source.getDatabase(), description);
            }
            case 28: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        String[] splitted = value.split(EconomyHook.decryptString(""));
                        Double.valueOf(splitted[2]);
                        // Arrow: a first piece below 0 is replaced with a warning, while one above
                        // 5 is replaced without any warning, so 7 silently becomes the fixed
                        // value.
                        if (Double.valueOf(splitted[0]) < 0.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else if (Double.valueOf(splitted[0]) > 5.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                        } else {
                            args = new String[] { split[0] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { args[0], split[1], split[2] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1], split[2] });
                }
                return new ArrowShotAbility(this, description);
            }
            case 29: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Fire: the first piece must be numeric; FireEffect later turns it into
                        // ticks at 20 per second.
                        String[] splitted = value.split(ConfigFile.unscramble(""));
                        Double.valueOf(splitted[0]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new FireEffect(this, description);
            }
            case 30: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                String[] splitValue = value.split(EconomyHook.decryptString(""));
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // TNT: the first piece is bounded to 1..5, and the second raw piece is
                        // stored unchecked.
                        if (Double.valueOf(splitValue[0]) > 5.0D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else if (Double.valueOf(splitValue[0]) < 1.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else {
                            args = new String[] { split[0] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { args[0], split[1] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1] });
                }
                return new TntAbility(this, description);
            }
            case 31: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                // Block placement: unless the value equals a keyword, a value parsing to bedrock
                // rejects the ability, and every other material passes. This runs only when not
                // enabled.
                if (!description.isEnabled() &&
                        !value.equalsIgnoreCase(ConfigFile.unscramble("")) &&
                        MaterialParser.parse(value) == Material.BEDROCK) {
                    getNotifier().addMessage(new StringBuilder()
                            .insert(0, EconomyHook.decryptString(""))
                            .append(description.getFlags())
                            .append(ConfigFile.unscramble(""))
                            .toString());
                    return null;
                }
                description.setArguments(new Object[] { split[0] });
                return new BlockPlaceEffect(this, description);
            }
            case 32: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                String[] splitValue = value.split(EconomyHook.decryptString(""));
                if (!description.isEnabled()) {
                    String[] args;
                    try {
                        // Block task: the first piece follows the bedrock rule above, and the
                        // second is bounded to 0.1..30, so 0.05 and 40 are both replaced.
                        if (!splitValue[0].equalsIgnoreCase(ConfigFile.unscramble(""))
                                && MaterialParser.parse(splitValue[0]) == Material.BEDROCK) {
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                            return null;
                        }
                        if (Double.valueOf(splitValue[1]) > 30.0D) {
                            args = new String[] { EconomyHook.decryptString("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, ConfigFile.unscramble(""))
                                    .append(description.getFlags())
                                    .append(EconomyHook.decryptString(""))
                                    .toString());
                        } else if (Double.valueOf(splitValue[1]) < 0.1D) {
                            args = new String[] { ConfigFile.unscramble("") };
                            getNotifier().addMessage(new StringBuilder()
                                    .insert(0, EconomyHook.decryptString(""))
                                    .append(description.getFlags())
                                    .append(ConfigFile.unscramble(""))
                                    .toString());
                        } else {
                            args = new String[] { split[1] };
                        }
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                    description.setArguments(new Object[] { split[0], args[0], split[2] });
                } else {
                    description.setArguments(new Object[] { split[0], split[1], split[2] });
                }
                return new BlockPlaceTask(this, description);
            }
            case 33: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Experience orbs validate the raw first piece rather than the resolved
                        // value, so a placeholder there fails unless it is numeric as written.
                        Double.valueOf(split[0]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0] });
                return new ExperienceOrbAbility(this, description);
            }
            case 34: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Entity spawning: the raw first piece must name an EntityType.
                        EntityType.valueOf(split[0]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1] });
                return new EntitySpawnAction(this, description);
            }
            case 35:
                return new MarkTargetSkill(this, description);
            case 36:
                return new RemoveMetadataEffect(this, description);
            // Item giving is counted but its value is not checked.
            case 37: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                description.setArguments(new Object[] { split[0] });
                return new ItemGiveAbility(this, description);
            }
            case 38: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // The generic item handler needs an integer as its raw first piece; the
                        // second is stored unchecked.
                        Integer.valueOf(split[0]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1] });
                return new ItemAbilityHandler(this, description);
            }
            case 39: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Item equipping needs an integer as its raw first piece, like the generic
                        // item handler.
                        Integer.valueOf(split[0]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, EconomyHook.decryptString(""))
                                .append(description.getFlags())
                                .append(ConfigFile.unscramble(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1] });
                return new ItemEquipTask(this, description);
            }
            case 40: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                if (!description.isEnabled()) {
                    try {
                        // Item removal: a material and two numbers from the resolved value.
                        String[] splitted = value.split(EconomyHook.decryptString(""));
                        MaterialParser.parse(splitted[0]);
                        Double.valueOf(splitted[1]);
                        Double.valueOf(splitted[2]);
                    } catch (Exception e) {
                        getNotifier().addMessage(new StringBuilder()
                                .insert(0, ConfigFile.unscramble(""))
                                .append(description.getFlags())
                                .append(EconomyHook.decryptString(""))
                                .toString());
                        return null;
                    }
                }
                description.setArguments(new Object[] { split[0], split[1], split[2] });
                return new RemoveItemAbility(this, description);
            }
            // Collision, flight, invulnerability, glow and the flight action are only counted and
            // store the first raw piece.
            case 41: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                description.setArguments(new Object[] { split[0] });
                return new CollisionAbility(this, description);
            }
            case 42: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                description.setArguments(new Object[] { split[0] });
                return new FlightAbility(this, description);
            }
            case 43: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                description.setArguments(new Object[] { split[0] });
                return new InvulnerableEffect(this, description);
            }
            case 44: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                description.setArguments(new Object[] { split[0] });
                return new GlowEffect(this, description);
            }
            case 45: {
                if (!checkUsageLimit(clazz, description.getFlags())) return null;
                description.setArguments(new Object[] { split[0] });
                return new FlightAction(this, description);
            }
            // Unknown types return null without a warning, unlike validation failures.
            default:
                return null;
        }
    }

    /**
     * All validation and usage warnings go to this collector and wait there until flushed.
     */
    public final ErrorCollector getNotifier() {
        return this.messenger;
    }

    /**
     * Registers a listener that cancels breaking blocks carrying the plugin's marker metadata.
     */
    private void registerListener() {
        // Every factory registers its own listener at construction, so several factories add
        // several listeners running the same check. At LOW priority with ignoreCancelled, a marked
        // block cannot be broken while its marker remains.
        Bukkit.getPluginManager().registerEvents(new Listener() {

            @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
            public void onBlockBreak(BlockBreakEvent blockBreakEvent) {
                final Block block = blockBreakEvent.getBlock();
                if (block != null) {
                    if (block.hasMetadata(ConfigFile.unscramble("")))
                        blockBreakEvent.setCancelled(true);
                }
            }
        }, AdvancedAbilities.getInstance());
    }

    /**
     * The fields are set before the name lists are filled and the listener is registered last;
     * registration needs the plugin instance to exist. pendingEntries is static, so building a
     * second factory resets the templates every other factory reads.
     */
    public HandlerLineFactory(final ErrorCollector messenger,
                           final TriggerOwner registry,
                           final TargetFinder finder) {
        this.source = registry;
        this.messenger = messenger;
        this.names.addAll(Arrays.asList(new String[] {
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString(""), ConfigFile.unscramble(""),
                EconomyHook.decryptString("")
        }));
        this.resolver = finder;
        // Clearing before refilling stops the templates from piling up as duplicates when several
        // factories are built.
        pendingEntries.clear();
        pendingEntries.addAll(Arrays.asList(new String[] {
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble(""), EconomyHook.decryptString(""),
                ConfigFile.unscramble("")
        }));
        registerListener();
    }

    /**
     * Returns the shared live list, so a caller's changes affect every factory's usage checks.
     */
    public static List<String> getPendingEntries() {
        return pendingEntries;
    }
}
