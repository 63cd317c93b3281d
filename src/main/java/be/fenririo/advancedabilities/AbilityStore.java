/*
 * Fills placeholder tokens in ability message strings for one ability name and group name. Values
 * stored per placeholder key and level live in `replacements`: createEntry adds a key,
 * storeEventData fills a level from an event, removeEntry drops a level, and replace2 reads them
 * back. replace2 then applies the map given to setExtraPlaceholders, then per-player data from
 * OnlinePlayerRegistry, and then loops over random-number and progress-bar tokens.
 * applyPlaceholders fills caster, target, item, location and cooldown values from Bukkit objects.
 * resolveRandom rewrites markers through a fixed table and resolves one random token and one
 * ability token. applyExternalPlaceholders passes text to the PlaceholderHelper when one exists.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.Abilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Instances hold one ability name and one group name, both fixed in the constructor, plus the
 * mutable replacement state.
 */
public final class AbilityStore
{
  /**
   * Read once when the class initialises, so AdvancedAbilities.getInstance() must already return
   * the plugin by then; the value may be null, and applyExternalPlaceholders checks for that.
   */
  private static final PlaceholderHelper api = AdvancedAbilities.getInstance().getPlaceholderHelper();
  /**
   * One formatter per instance, built from a decoded pattern; getCooldownRemaining only uses the
   * part of its output after a decoded separator.
   */
  private final SimpleDateFormat dateFormat;
  /**
   * Assigned in the static block below, at class initialisation like the other static fields.
   */
  private static final AdvancedAbilities plugin;
  /**
   * Outer key is the placeholder key, middle key is the ability level, and the inner map pairs
   * token text with replacement text.
   */
  private final Map<String, Map<Integer, Map<String, String>>> replacements = new HashMap<>();
  /**
   * Used to read the main-hand and off-hand items of the caster and of a player target.
   */
  private static final ServerAdapter items = AdvancedAbilities.getInstance().getServerAdapter();
  private final String abilityName;
  /**
   * Not final and not set by the constructor; replace2 iterates it, so setExtraPlaceholders must
   * run before replace2.
   */
  private Map<String, String> extraPlaceholders;
  private final String groupName;

  static {
    plugin = AdvancedAbilities.getInstance();
  }

  /**
   * Adds an empty level map only when the key is absent, so calling again keeps any levels already
   * stored; storeEventData and removeEntry need this entry to exist.
   */
  public final void createEntry(String abilityname, String placeholder) {
    if (!this.replacements.containsKey(abilityname + StringDecoder.decode("") + placeholder))
    {
      this.replacements.put(abilityname + Abilities.decode("") + placeholder, new HashMap());
    }
  }

  /**
   * Sets only the names and the formatter; extraPlaceholders stays null until setExtraPlaceholders
   * is called.
   */
  public AbilityStore(String abilityName, String groupName)
  {
    this.groupName = groupName;
    this.abilityName = abilityName;
    this.dateFormat = new SimpleDateFormat(Abilities.decode(""));
  }

  /**
   * Builds a new mutable list on each call, so a caller can change the returned list without
   * affecting later calls.
   */
  public static ArrayList<String> getAll() {
    ArrayList res = new ArrayList();
    Collections.addAll(res, new String[] {
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""),
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""),
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""),
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""),
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""),
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""),
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""),
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""),
        Abilities.decode(""), StringDecoder.decode(""), Abilities.decode(""), StringDecoder.decode(""), Abilities.decode("") });
    return res;
  }

  /**
   * Needs `replacements` to hold `unscrambled` with a map for `level`, because both lookups are
   * chained without null checks. Substitution order matters: stored level values first, then extra
   * placeholders, then player data, and random and progress-bar tokens last, so those tokens can
   * be built from values substituted earlier.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
public final String replace2(String unscrambled, String str, Player target, int level)
  {
    // String.replace is literal and replaces every occurrence, so each stored token is filled
    // everywhere it appears.
    if (!this.replacements.get(unscrambled).get(Integer.valueOf(level)).isEmpty())
      for (Object s : ((Map)this.replacements.get(unscrambled).get(Integer.valueOf(level))).keySet()) {
        str = str.replace((String)s, (CharSequence)((Map)this.replacements.get(unscrambled).get(Integer.valueOf(level))).get(s));
      }
    // Each extra key is wrapped in the decoded opening and closing delimiters before it is
    // matched.
    for (String s : this.extraPlaceholders.keySet()) {
      if (this.extraPlaceholders.containsKey(s))
        str = str.replace(StringDecoder.decode("") + s + Abilities.decode(""), (CharSequence)this.extraPlaceholders.get(s));
      else {
        str = str.replace(StringDecoder.decode("") + s + Abilities.decode(""), StringDecoder.decode(""));
      }
    }
    // Player-specific data is applied only for registered players; for other players these tokens
    // stay in the text.
    if (OnlinePlayerRegistry.isRegistered(target.getUniqueId(), target.getName()))
    {
      // The holder data map has an entry whose value is keyed by ability name; that per-ability
      // map holds token-to-value pairs and, under Integer keys, per-level maps.
      PlayerData holder = OnlinePlayerRegistry.getOrLoad(target.getUniqueId(), target.getName());
      if (holder.getData().containsKey(Abilities.decode("")) && 
        ((Map) holder.getData().get(StringDecoder.decode(""))).containsKey(this.abilityName)) {
        for (Iterator iterator = ((Map)((Map) holder.getData().get(StringDecoder.decode(""))).get(this.abilityName)).keySet().iterator(); iterator.hasNext(); ) {
          String s = (String)iterator.next();
          str = str.replace(Abilities.decode("") + s + StringDecoder.decode(""), (CharSequence)((Map)((Map) holder.getData().get(StringDecoder.decode(""))).get(this.abilityName)).get(s));
        }
      }

      // per-level values stored for this ability
      if ((holder.getData().containsKey(Abilities.decode(""))) && 
        (((Map) holder.getData().get(StringDecoder.decode(""))).containsKey(this.abilityName)) && ((Map)((Map) holder.getData().get(StringDecoder.decode(""))).get(this.abilityName)).containsKey(Integer.valueOf(level)))
      {
        // The Integer key must match Integer.valueOf(level), the same boxing storeEventData uses,
        // or no per-level map is found.
        for (Object s : ((Map)((Map)((Map) holder.getData().get(StringDecoder.decode(""))).get(this.abilityName)).get(Integer.valueOf(level))).keySet())
        {
          str = str.replace(Abilities.decode("") + s + StringDecoder.decode(""), (CharSequence)((Map)((Map)((Map) holder.getData().get(StringDecoder.decode(""))).get(this.abilityName)).get(Integer.valueOf(level))).get(s));
        }
      }

      // Only the first ability-level token is handled: split(...)[1] takes the text after the
      // first marker, and the second split keeps the name before the closing marker.
      if (str.contains(Abilities.decode("")))
      {
        String math = str.split(StringDecoder.decode(""))[1];
        if (math.contains(Abilities.decode("")))
        {
          String status2 = math.split(StringDecoder.decode(""))[0];
          Ability2 abil;
          // A name unknown to AbilityRegistry returns null and leaves the token unchanged; a known
          // one is replaced by the holder's level for that ability.
          if ((abil = AbilityRegistry.getAbility(status2)) != null) {        	  
        	  str = str.replace(Abilities.decode("") + status2 + StringDecoder.decode(""), String.valueOf(holder.getLevelTracker().getLevel(abil)));
          }
        }
      }
    }

    // random number placeholders
    if (str.contains(Abilities.decode(""))) {
      // value starts at -1 and the bound is recomputed from the current split count on each pass,
      // so a text that splits into 3 pieces gets at least 5 passes. Each pass resolves the first
      // remaining token, which lets several tokens be filled in one call.
      int value = -1;
      // split reads the decoded delimiter as a regular expression, while contains and replace read
      // it literally.
      while (value <= str.split(StringDecoder.decode("")).length) {
        if (str.contains(Abilities.decode(""))) {
          String math = str.split(StringDecoder.decode(""))[1];
          if (math.contains(Abilities.decode(""))) {
            String status2 = math.split(StringDecoder.decode(""))[0];
            if (status2.contains(Abilities.decode(""))) {
              // Two numbers mean a range: the result is the lower bound plus a random whole number
              // from 1 to the difference of the integer parts. With 10 and 4: nextInt(6) gives
              // 0..5, plus 1 gives 1..6, plus 4.0 gives 5.0..10.0, written as a double such as
              // "7.0". If both integer parts are equal, the lower bound itself is returned.
              String[] values2 = status2.split(StringDecoder.decode(""));
              if ((isNumber(values2[0])) && (isNumber(values2[1]))) {
                // This branch handles a first value above the second; the else branch swaps the
                // roles so the smaller value is always the base.
                if (Double.valueOf(values2[0]).doubleValue() > Double.valueOf(values2[1]).doubleValue())
                  str = str.replace(Abilities.decode("") + values2[0] + StringDecoder.decode("") + values2[1] + Abilities.decode(""), String.valueOf((Double.valueOf(values2[0]).intValue() == Double.valueOf(values2[1]).intValue() ? 0 : new Random().nextInt(Double.valueOf(values2[0]).intValue() - Double.valueOf(values2[1]).intValue()) + 1) + Double.valueOf(values2[1]).doubleValue()));
                else
                  str = str.replace(StringDecoder.decode("") + values2[0] + Abilities.decode("") + values2[1] + StringDecoder.decode(""), String.valueOf((Double.valueOf(values2[1]).intValue() == Double.valueOf(values2[0]).intValue() ? 0 : new Random().nextInt(Double.valueOf(values2[1]).intValue() - Double.valueOf(values2[0]).intValue()) + 1) + Double.valueOf(values2[0]).doubleValue()));
              }
            }
            else if (isNumber(status2)) {
              // A single number n gives Math.random() * n, a double from 0 inclusive to n
              // exclusive.
              str = str.replace(Abilities.decode("") + status2 + StringDecoder.decode(""), String.valueOf(Math.random() * Double.valueOf(status2).doubleValue()));
            }
          }
        }
        value++;
      }
    }

    // progress bar placeholders
    if (str.contains(Abilities.decode(""))) {
      // Same pass bound as the random loop, so several progress-bar tokens can be resolved in one
      // call.
      int value = -1;
      while (value <= str.split(StringDecoder.decode("")).length) {
        if (str.contains(Abilities.decode(""))) {
          String math = str.split(StringDecoder.decode(""))[1];
          if (math.contains(Abilities.decode("")))
          {
            String status2 = math.split(StringDecoder.decode(""))[0];
            if (status2.contains(Abilities.decode("")))
            {
              String[] values2 = status2.split(StringDecoder.decode(""));
              // The fields are: 0 and 1 (length, truncated to int) for the bar constructor, 2 and
              // 3 as ChatColor names, 4 and 5 as the values to render, and 6 to choose between
              // coloured and plain output.
              if (values2.length >= 6)
              {
                try
                {
                  // Colour names are upper-cased before ChatColor.valueOf, so lower-case names in
                  // config still match; an unknown name throws IllegalArgumentException.
                  ProgressBar bar = new ProgressBar(values2[0], Double.valueOf(values2[1]).intValue(), ChatColor.valueOf(values2[2].toUpperCase()), ChatColor.valueOf(values2[3].toUpperCase()));
                  // Boolean.valueOf is true only for "true" in any case; any other text picks the
                  // plain render.
                  str = str.replace(Abilities.decode("") + status2 + StringDecoder.decode(""), Boolean.valueOf(values2[6]).booleanValue() ? bar.renderColored(Double.valueOf(values2[4]).doubleValue(), Double.valueOf(values2[5]).doubleValue()) : bar.render(Double.valueOf(values2[4]).doubleValue(), Double.valueOf(values2[5]).doubleValue()));
                } catch (Exception e) {
                  // On any failure the token stays in the string; a notifier message and a warning
                  // log entry give the text and the ability name, and the loop goes on until its
                  // bound.
                  plugin.getNotifier().send(Abilities.decode("") + str + StringDecoder.decode("") + this.abilityName + Abilities.decode(""));
                  plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, StringDecoder.decode("") + str + Abilities.decode("") + this.abilityName + StringDecoder.decode(""));
                }
              }
            }
          }
        }

        value++;
      }
    }

    return str;
  }

  /**
   * Location.distance takes a square root; it is used only for the distance token in
   * applyPlaceholders.
   */
  private double distanceBetween(Location playerlocation, Location blocklocation)
  {
    double distance = playerlocation.distance(blocklocation);
    return distance;
  }

  /**
   * Strips five decoded markers and runs the fixed mapping table. After that it resolves at most
   * one random token and one ability token, with no loop as in replace2, and without player data.
   */
  public final String resolveRandom(String unscrambled)
  {
    unscrambled = unscrambled.replace(Abilities.decode(""), "");
    unscrambled = unscrambled.replace(StringDecoder.decode(""), "");
    unscrambled = unscrambled.replace(Abilities.decode(""), "");
    unscrambled = unscrambled.replace(StringDecoder.decode(""), "");
    unscrambled = unscrambled.replace(Abilities.decode(""), "");

    // The table is a raw HashMap, so if two decoded keys were equal the later put would win.
    // Iteration order is unspecified, so the result stays stable only while no value contains
    // another key.
    Map replacements2 = new HashMap();
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));
    replacements2.put(StringDecoder.decode(""), Abilities.decode(""));

    for (Iterator i = replacements2.keySet().iterator(); i.hasNext(); ) {
    	String s = (String)i.next();
      unscrambled = unscrambled.replace(s, (CharSequence)replacements2.get(s));
    }

    // Same range and single-number rules as in replace2: a range adds a random 1..difference to
    // the lower bound, and a single n gives a value from 0 to n.
    if (unscrambled.contains(StringDecoder.decode(""))) {
      String math = unscrambled.split(Abilities.decode(""))[1];
      if (math.contains(StringDecoder.decode(""))) {
        String status2 = math.split(Abilities.decode(""))[0];
        if (status2.contains(StringDecoder.decode(""))) {
          String[] values2 = status2.split(Abilities.decode(""));
          if ((isNumber(values2[0])) && (isNumber(values2[1]))) {
            if (Double.valueOf(values2[0]).doubleValue() > Double.valueOf(values2[1]).doubleValue())
              unscrambled = unscrambled.replace(StringDecoder.decode("") + values2[0] + Abilities.decode("") + values2[1] + StringDecoder.decode(""), String.valueOf((Double.valueOf(values2[0]).intValue() == Double.valueOf(values2[1]).intValue() ? 0 : new Random().nextInt(Double.valueOf(values2[0]).intValue() - Double.valueOf(values2[1]).intValue()) + 1) + Double.valueOf(values2[1]).doubleValue()));
            else
              unscrambled = unscrambled.replace(Abilities.decode("") + values2[0] + StringDecoder.decode("") + values2[1] + Abilities.decode(""), String.valueOf((Double.valueOf(values2[1]).intValue() == Double.valueOf(values2[0]).intValue() ? 0 : new Random().nextInt(Double.valueOf(values2[1]).intValue() - Double.valueOf(values2[0]).intValue()) + 1) + Double.valueOf(values2[0]).doubleValue()));
          }
        }
        else if (isNumber(status2)) {
          unscrambled = unscrambled.replace(StringDecoder.decode("") + status2 + Abilities.decode(""), String.valueOf(Math.random() * Double.valueOf(status2).doubleValue()));
        }
      }
    }

    // With no player here, a known ability token is replaced by a decoded constant, not by a
    // level; unknown names are left unchanged.
    if (unscrambled.contains(StringDecoder.decode(""))) {
      String math = unscrambled.split(Abilities.decode(""))[1];
      if (math.contains(StringDecoder.decode(""))) {
        String status2 = math.split(Abilities.decode(""))[0];
        Ability2 abil;
        if ((abil = AbilityRegistry.getAbility(status2)) != null) {        	  
      	  unscrambled = unscrambled.replace(StringDecoder.decode("") + status2 + Abilities.decode(""), StringDecoder.decode(""));
        }
      }
    }
    return unscrambled;
  }

  /**
   * Arguments to replaceIfContains are evaluated before the contains check. Every item lookup, the
   * distance and getCooldownRemaining (which calls OnlinePlayerRegistry.getOrLoad) run on each
   * call, even when their tokens are absent.
   */
  @SuppressWarnings("unchecked")
public final String applyPlaceholders(Player caster, AbstractTarget context, String message)
  {
    String format = message;
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(caster.getHealth()));
    format = replaceIfContains(format, Abilities.decode(""), String.valueOf(caster.getMaxHealth()));
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(caster.getFoodLevel()));
    format = replaceIfContains(format, Abilities.decode(""), String.valueOf(caster.getLevel()));
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(caster.getExp()));
    // Measures from the context location to the caster, so the context must supply a location.
    format = replaceIfContains(format, Abilities.decode(""), String.valueOf(distanceBetween(context.getLocation(), caster.getLocation())));
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(items.getItemInHand(caster).getDurability()));
    format = replaceIfContains(format, Abilities.decode(""), items.getItemInHand(caster).getType().name());
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(items.getItemInHand(caster).getAmount()));
    // The last value is the legacy data byte of the held item's MaterialData.
    format = replaceIfContains(format, Abilities.decode(""), String.valueOf(items.getItemInHand(caster).getData().getData()));
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(items.getOffHandItem(caster).getDurability()));
    format = replaceIfContains(format, Abilities.decode(""), items.getOffHandItem(caster).getType().name());
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(items.getOffHandItem(caster).getAmount()));
    format = replaceIfContains(format, Abilities.decode(""), String.valueOf(items.getOffHandItem(caster).getData().getData()));
    // Filled from getCooldownRemaining, which yields 0.0 or the seconds left, or a decoded
    // fallback when the player holds no cooldown data.
    format = replaceIfContains(format, StringDecoder.decode(""), getCooldownRemaining(caster));

    // Target item, food and experience tokens are filled only for player targets; for other
    // entities they stay in the text.
    if ((context.getEntity() instanceof Player))
    {
      Player target = (Player) context.getEntity();
      format = replaceIfContains(format, Abilities.decode(""), String.valueOf(items.getItemInHand(target).getDurability()));
      format = replaceIfContains(format, StringDecoder.decode(""), items.getItemInHand(target).getType().name());
      format = replaceIfContains(format, Abilities.decode(""), String.valueOf(items.getItemInHand(target).getAmount()));
      format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(items.getItemInHand(target).getData().getData()));
      format = replaceIfContains(format, Abilities.decode(""), String.valueOf(items.getOffHandItem(target).getDurability()));
      format = replaceIfContains(format, StringDecoder.decode(""), items.getOffHandItem(target).getType().name());
      format = replaceIfContains(format, Abilities.decode(""), String.valueOf(items.getOffHandItem(target).getAmount()));
      format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(items.getOffHandItem(target).getData().getData()));
      format = replaceIfContains(format, Abilities.decode(""), String.valueOf(target.getFoodLevel()));
      format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(target.getLevel()));
      format = replaceIfContains(format, Abilities.decode(""), String.valueOf(target.getExp()));
    }

    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(caster.getWorld().getName()));
    format = replaceIfContains(format, Abilities.decode(""), String.valueOf(caster.getLocation().getX()));
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(caster.getLocation().getY()));
    format = replaceIfContains(format, Abilities.decode(""), String.valueOf(caster.getLocation().getZ()));
    format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(caster.getLocation().getYaw()));
    format = replaceIfContains(format, Abilities.decode(""), String.valueOf(caster.getLocation().getPitch()));

    // With a null entity, the name, ground, type and health tokens stay unreplaced.
    if (context.getEntity() != null) {
      format = replaceIfContains(format, StringDecoder.decode(""), entityName(context.getEntity()));
      format = replaceIfContains(format, Abilities.decode(""), String.valueOf(context.getEntity().isOnGround()));
      format = replaceIfContains(format, StringDecoder.decode(""), context.getEntity().getType().name());
      // Health tokens are filled only when context.isValid() is true; the cast needs the entity to
      // be a LivingEntity.
      if (context.isValid())
      {
        format = replaceIfContains(format, Abilities.decode(""), String.valueOf(((LivingEntity)context.getEntity()).getHealth()));
        format = replaceIfContains(format, StringDecoder.decode(""), String.valueOf(((LivingEntity)context.getEntity()).getMaxHealth()));
      }

    }

    // The group name is followed by a fixed table of constant substitutions, applied in listed
    // order.
    format = replaceIfContains(format, Abilities.decode(""), this.groupName);
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));
    format = replaceIfContains(format, StringDecoder.decode(""), Abilities.decode(""));

    return format;
  }

  /**
   * The contains check does not change the result, since String.replace returns an equal string
   * when nothing matches. A null value throws only when the placeholder occurs.
   */
  private String replaceIfContains(String text, String placeholder, String value)
  {
    if (text.contains(placeholder)) {
      text = text.replace(placeholder, value);
    }
    return text;
  }

  // older server versions have no Entity#getName
  private String entityName(Entity entity)
  {
    // Only NoSuchMethodError is caught, so any other failure from getName still propagates; the
    // fallback is the UUID string.
    try {
      return entity.getName();
    } catch (NoSuchMethodError e) {
      return entity.getUniqueId().toString();
    }
  }

  /**
   * Builds the same composed key as the put in createEntry and removes one level only. The entry
   * must exist, or the chained get throws NullPointerException.
   */
  public final void removeEntry(String abilityname, String placeholder, int level)
  {
    this.replacements.get(abilityname + Abilities.decode("") + placeholder).remove(Integer.valueOf(level));
  }

  /**
   * With no helper present, the message comes back unchanged.
   */
  public final String applyExternalPlaceholders(Player player, String message)
  {
    if (api != null) {
      return api.replacePlaceholder(player, message);
    }
    return message;
  }

  /**
   * Double.valueOf accepts forms such as "1e3", "NaN", "Infinity" and text with surrounding
   * whitespace, so all of these count as numbers. A null input throws NullPointerException, which
   * is caught and gives false.
   */
  private boolean isNumber(String s)
  {
    try {
      Double.valueOf(s);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Keeps the caller's map reference, so later changes to that map show up in replace2 output.
   */
  public final void setExtraPlaceholders(Map<String, String> map)
  {
    this.extraPlaceholders = map;
  }

  // remaining cooldown in seconds, clamped to the stored maximum and zero
  private String getCooldownRemaining(Player player)
  {
    // getOrLoad is used here even for players who are not registered, unlike the isRegistered
    // check in replace2.
    PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
    // Both keys must be present: one holding the expiry timestamp and one holding the maximum in
    // seconds.
    if (holder.getData().containsKey(StringDecoder.decode("") + this.abilityName + "") && holder.getData().containsKey(Abilities.decode("") + this.abilityName + StringDecoder.decode("")))
    {
      // Stored expiry in epoch milliseconds minus now; the result is negative once the cooldown
      // has passed.
      long remaining = (Long) holder.getData().get(Abilities.decode("") + this.abilityName) - System.currentTimeMillis();
      String formatted = this.dateFormat.format(new Date(remaining));
      double seconds;
      // Whole seconds come from integer division (2500 ms gives 2). They are joined with a decoded
      // separator and the formatted date fragment, then parsed. A value above the stored maximum
      // or below zero becomes 0.0.
      if ((seconds = Double.valueOf(remaining / 1000L + StringDecoder.decode("") + formatted.split(Abilities.decode(""))[1])) > (Double) holder.getData().get(StringDecoder.decode("") + this.abilityName + Abilities.decode("")) || seconds < 0.0) {
        seconds = 0.0;
      }
      return String.valueOf(seconds);
    }
    // Fallback text when the player has no cooldown keys for this ability.
    return StringDecoder.decode("");
  }

  /**
   * Builds one token map from an event and stores it under `key` at `level`, replacing any map
   * already stored there. `key` is used as given, so it must match an entry created earlier, or
   * the get returns null and the put throws.
   */
  public final void storeEventData(String key, double firstValue, double secondValue, BlockDropInfo block, Player player, ItemStack item, String extra, StringHolder trigger, int level)
  {
    HashMap map = new HashMap();
    map.put(StringDecoder.decode(""), entityName(player));
    map.put(Abilities.decode(""), key);
    // Null trigger, extra, block or item values become empty strings so replace2 never gets null
    // replacement text.
    map.put(StringDecoder.decode(""), trigger != null ? trigger.getValue() : "");
    map.put(Abilities.decode(""), extra != null ? extra : "");
    map.put(StringDecoder.decode(""), String.valueOf(firstValue));
    map.put(Abilities.decode(""), String.valueOf(secondValue));
    map.put(StringDecoder.decode(""), block != null ? block.getType().name() : "");
    // The ternary is typed Object, so String.valueOf gives the byte as decimal text or "" when
    // there is no block.
    map.put(Abilities.decode(""), String.valueOf(block != null ? (Object) Byte.valueOf(block.getData()) : ""));
    map.put(StringDecoder.decode(""), String.valueOf(block != null ? block.getValue() : ""));
    map.put(Abilities.decode(""), String.valueOf(block != null ? (Object) Byte.valueOf(block.getExtraData()) : ""));
    // Count and amount default to a decoded constant rather than an empty string when the block or
    // item is missing.
    map.put(StringDecoder.decode(""), String.valueOf(block != null ? (Object) Integer.valueOf(block.getCount()) : (Object) Abilities.decode("")));
    map.put(StringDecoder.decode(""), String.valueOf(item != null ? (Object) Short.valueOf(item.getDurability()) : ""));
    map.put(Abilities.decode(""), String.valueOf(item != null ? (Object) item.getType() : ""));
    map.put(StringDecoder.decode(""), String.valueOf(item != null ? (Object) Integer.valueOf(item.getAmount()) : (Object) Abilities.decode("")));
    // Checks both the item and its MaterialData before reading the legacy data byte.
    map.put(StringDecoder.decode(""), String.valueOf(item != null && item.getData() != null ? (Object) Byte.valueOf(item.getData().getData()) : (Object) Abilities.decode("")));
    // level is boxed to Integer, matching the Integer.valueOf(level) lookups in replace2 and
    // removeEntry.
    this.replacements.get(key).put(level, map);
  }
}
