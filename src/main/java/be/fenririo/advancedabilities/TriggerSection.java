/*
 * Holds one trigger section's conditions, effects and handlers, parsed from configuration lines.
 * parseRules, parseActions and parseEntries share one scheme. Each line first has its matched
 * groups replaced by byte codes, and its options are split out. A priority part sets the level for
 * the parts after it. Each other part that names a known factory entry is created with an
 * AbilityArguments carrying the options and sub-rules. Items that share an effect key are pooled
 * behind one wrapper; conditions that share a description are grouped. nextDepth keeps a
 * per-player counter that triggers use to tag each firing.
 */
package be.fenririo.advancedabilities;

import static be.fenririo.advancedabilities.StringCipher.xorReverse;
import static be.fenririo.advancedabilities.StringCodec.writeFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public final class TriggerSection implements Ability4
{
  /**
   * Handlers added by parseEntries, in parse order.
   */
  private final List<AbstractAbilityHandler> entries;
  /**
   * Effects added by parseActions, in parse order.
   */
  private final List<AbstractEffect> actions;
  /**
   * Conditions added by parseRules, in parse order.
   */
  private final List<Condition> rules;
  /**
   * Returned by getName.
   */
  private final String label;
  /**
   * Sub-sections passed in at construction; getSources returns this same collection.
   */
  private final Collection<SubTriggerSection> sources;
  /**
   * Passed into every AbilityArguments and used as the section key by triggers.
   */
  private final String key;
  private final String namespace;
  private final WorldEffectHelper environment;
  private final AbilityStore settings;
  /**
   * Factory used for sub-rules, and passed to actions and handlers as their condition registry.
   */
  private final ConditionFactory registry;
  /**
   * Null until setHandler is called.
   */
  private Trigger handler;
  
  public final Trigger getHandler()
  {
    return this.handler;
  }
  
  public final void setHandler(Trigger handler) {
    this.handler = handler;
  }
  
  public TriggerSection(String namespace, String key, String label, Collection<SubTriggerSection> sources, WorldEffectHelper environment, AbilityStore settings, ConditionFactory registry) { this.entries = new ArrayList();
    this.actions = new ArrayList();
    this.rules = new ArrayList();
    this.handler = null;
    
    this.label = label;
    this.sources = sources;
    this.key = key;
    this.environment = environment;
    this.settings = settings;
    this.registry = registry;
    this.namespace = namespace;
  }
  
  /**
   * Parses condition lines into rules. Pooling maps are created per call, so only items from lines
   * within one call are merged.
   */
  public final void parseRules(Collection<String> rules, ConditionFactory f) {
    Map<String, RandomPool<Condition>> actionsMap = new HashMap();
    Map<String, AbilityGroup> actionsGroup = new HashMap();
    
    for (String s : rules)
    {
      // Encoding runs before any split, so all option and part parsing below sees the encoded
      // text.
      s = encodeMatches(s);
      
      String probExp = null;
      String arg = null;
      String AbilityKey = null;
      String delay = null;
      String sel = null;
      String abilities = null;
      String channel = null;
      
      // Options are read only when the line contains one of the option markers. Each option takes
      // the text after the separator in its part, and a later part with the same marker overwrites
      // an earlier one.
      if ((s.contains(xorReverse("")) ) || (s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ) || (s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ) || (s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ))
      {

        String[] split = s.contains(writeFile("")) ? s.split(xorReverse("")) : new String[] { s };
        
        for (String t : split)
        {
          if (t.startsWith(writeFile("")))
            probExp = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            arg = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            AbilityKey = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            delay = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            sel = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            abilities = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            channel = t.split(xorReverse(""))[1];
        }
      }
      // priority restarts at 0 for every line.
      int j;
      AbilityGroup group; RandomPool<Condition> am; int priority = 0;
      
      String[] ss = s.contains(writeFile("")) ? s.split(xorReverse("")) : new String[] { s };
      
      // Parts are handled in order, so a priority part affects only the items after it on the same
      // line. For example, with the parts [A, priority 5, B], A gets level 0 and B gets level 5.
      for (j = 0; j < ss.length; j++) {
        String t = ss[j];
        
        if (t.startsWith(writeFile(""))) {
          String i = t.split(xorReverse(""))[1];
          
          // A special value, or text that Integer.valueOf rejects such as "abc", resets the
          // priority to 0.
          if (i.equals(writeFile(""))) {
            priority = 0;
          } else
            try {
              priority = Integer.valueOf(i).intValue();
            } catch (Exception e) {
              priority = 0;
            }
        } else {
          // Every completion name is tested against the part. The "name plus separator" form
          // passes the text after the separator as the argument and keeps the channel. The bare,
          // case-insensitive form passes no argument text and no channel.
          for (String a : f.getCompletions()) {
            if (t.startsWith(a + xorReverse(""))) {
              // The name handed to parseAbility is the text before the first separator, not the
              // completion a itself.
              Condition abb = f.parseAbility(t.split(writeFile(""))[0], new AbilityArguments(this, this.namespace, this.key, null, probExp, arg, AbilityKey, delay, sel, channel, t.split(xorReverse(""))[1], this.environment, this.settings, f, buildSubRules(abilities, probExp, arg)));
              

              if (abb != null) {
                // The first item with a given effect key creates a RandomPool and registers a
                // GroupWrapper at the current priority. Later items with that key only join the
                // pool, so the wrapper keeps the first item's level.
                if (abb.getArguments().getEffect() != null) {
                  if (actionsMap.containsKey(abb.getArguments().getEffect())) {
                    am = (RandomPool)actionsMap.get(abb.getArguments().getEffect());
                    am.add(abb);
                  } else {
                    am = new RandomPool(abb.getArguments().getEffect());
                    addRule(new GroupWrapper(f, am)
                    {
                      @Override
                      public boolean check(Object object) {
                        // The wrapper's check delegates to whatever getGroup returns for the pool.
                        return getGroup().check(object);
                      }
                      
                    }, priority);
                    am.add(abb);
                    actionsMap.put(abb.getArguments().getEffect(), am);
                  }
                } else if (abb.getArguments().getDescription() != null) {
                  if (actionsGroup.containsKey(abb.getArguments().getDescription())) {
                    group = (AbilityGroup)actionsGroup.get(abb.getArguments().getDescription());
                    group.addAbility(abb);
                  } else {
                    group = new AbilityGroup(abb.getArguments().getDescription());
                    // Description-keyed items are collected in an AbilityGroup behind a wrapper
                    // whose check returns true for any input.
                    addRule(new DamageAbilityBase(f, group) {
                      @Override
                      public boolean check(Object object) {
                        return true;
                      }
                      
                    }, priority);
                    group.addAbility(abb);
                    actionsGroup.put(abb.getArguments().getDescription(), group);
                  }
                } else {
                  // Items with neither an effect key nor a description are added directly at the
                  // current priority.
                  addRule(abb, priority);
                } 
              }
            } else if (t.equalsIgnoreCase(a)) {
              // The bare form gives the condition no channel and no argument text; otherwise it is
              // pooled exactly like the form above.
              Condition abb = f.parseAbility(t, new AbilityArguments(this, this.namespace, this.key, null, probExp, arg, AbilityKey, delay, sel, null, "", this.environment, this.settings, f, buildSubRules(abilities, probExp, arg)));
              

              if (abb != null) {
                if (abb.getArguments().getEffect() != null) {
                  if (actionsMap.containsKey(abb.getArguments().getEffect())) {
                    am = (RandomPool)actionsMap.get(abb.getArguments().getEffect());
                    am.add(abb);
                  } else {
                    am = new RandomPool(abb.getArguments().getEffect());
                    addRule(new GroupWrapper(f, am)
                    {
                      @Override
                      public boolean check(Object object) {
                        return getGroup().check(object);
                      }
                      
                    }, priority);
                    am.add(abb);
                    actionsMap.put(abb.getArguments().getEffect(), am);
                  }
                } else if (abb.getArguments().getDescription() != null) {
                  if (actionsGroup.containsKey(abb.getArguments().getDescription())) {
                    group = (AbilityGroup)actionsGroup.get(abb.getArguments().getDescription());
                    group.addAbility(abb);
                  } else {
                    group = new AbilityGroup(abb.getArguments().getDescription());
                    addRule(new DamageAbilityBase(f, group)
                    {
                      @Override
                      public boolean check(Object object) {
                        return true;
                      }
                      
                    }, priority);
                    group.addAbility(abb);
                    actionsGroup.put(abb.getArguments().getDescription(), group);
                  }
                } else {
                  addRule(abb, priority);
                } 
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Parses effect lines the same way as parseRules, using the manager's names. There is no channel
   * option and no description grouping, and the section's registry is passed into the arguments.
   */
  public final void parseActions(Collection<String> actions, AbilityManager manager) {
    Map<String, RandomPool<AbstractEffect>> actionsMap = new HashMap();
    
    for (String s : actions)
    {
      s = encodeMatches(s);
      
      String probExp = null;
      String arg = null;
      String AbilityKey = null;
      String delay = null;
      String sel = null;
      String abilities = null;
      
      if ((s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ) || (s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ) || (s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ))
      {

        String[] split = s.contains(writeFile("")) ? s.split(xorReverse("")) : new String[] { s };
        
        for (String t : split)
        {
          if (t.startsWith(writeFile("")))
            probExp = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            arg = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            AbilityKey = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            delay = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            sel = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            abilities = t.split(xorReverse(""))[1];
        }
      }
      int j;
      RandomPool<AbstractEffect> am; int priority = 0;
      
      String[] ss = s.contains(writeFile("")) ? s.split(xorReverse("")) : new String[] { s };
      
      for (j = 0; j < ss.length; j++) {
        String t = ss[j];
        
        if (t.startsWith(writeFile(""))) {
          String i = t.split(xorReverse(""))[1];
          
          if (i.equals(writeFile(""))) {
            priority = 0;
          } else
            try {
              priority = Integer.valueOf(i).intValue();
            } catch (Exception e) {
              priority = 0;
            }
        } else {
          for (String a : manager.getNames()) {
            if (t.startsWith(a + xorReverse(""))) {
              AbstractEffect abb = manager.createAbility(t.split(writeFile(""))[0], new AbilityArguments(this, this.namespace, this.key, null, probExp, arg, AbilityKey, delay, sel, null, t.split(xorReverse(""))[1], this.environment, this.settings, this.registry, buildSubRules(abilities, probExp, arg)));
              

              if (abb != null) {
                if (abb.getPlugin().getEffect() != null) {
                  if (actionsMap.containsKey(abb.getPlugin().getEffect())) {
                    am = (RandomPool)actionsMap.get(abb.getPlugin().getEffect());
                    am.add(abb);
                  } else {
                    am = new RandomPool(abb.getPlugin().getEffect());
                    // The pool's wrapper applies whatever getCached returns. Like rules, it is
                    // registered once, at the level of the first item with that effect key.
                    addAction(new LazyDelegate(manager, am)
                    {
                      @Override
                      public void apply(Object object) {
                        getCached().apply(object);
                      }
                      
                    }, priority);
                    am.add(abb);
                    actionsMap.put(abb.getPlugin().getEffect(), am);
                  }
                } else {
                  addAction(abb, priority);
                } 
              }
            } else if (t.equalsIgnoreCase(a)) {
              // The bare name form gets no argument text, but is otherwise pooled like the form
              // above.
              AbstractEffect abb = manager.createAbility(t, new AbilityArguments(this, this.namespace, this.key, null, probExp, arg, AbilityKey, delay, sel, null, "", this.environment, this.settings, this.registry, buildSubRules(abilities, probExp, arg)));
              

              if (abb != null) {
                if (abb.getPlugin().getEffect() != null) {
                  if (actionsMap.containsKey(abb.getPlugin().getEffect())) {
                    am = (RandomPool)actionsMap.get(abb.getPlugin().getEffect());
                    am.add(abb);
                  } else {
                    am = new RandomPool(abb.getPlugin().getEffect());
                    addAction(new LazyDelegate(manager, am)
                    {
                      @Override
                      public void apply(Object object) {
                        getCached().apply(object);
                      }
                      
                    }, priority);
                    am.add(abb);
                    actionsMap.put(abb.getPlugin().getEffect(), am);
                  }
                } else {
                  addAction(abb, priority);
                } 
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * The priority is stored on the effect as its level before the effect is appended.
   */
  private void addAction(AbstractEffect action, int priority) {
    action.setLevel(priority);
    this.actions.add(action);
  }
  
  private void addRule(Condition abilities, int priority) {
    abilities.setLevel(priority);
    this.rules.add(abilities);
  }
  
  /**
   * Returns the live list, so callers see later additions and can change it.
   */
  @Override
  public final List<AbstractEffect> getTriggers()
  {
    return this.actions;
  }
  
  @Override
  public final List<Condition> getConditions()
  {
    return this.rules;
  }
  
  @Override
  public final List<AbstractAbilityHandler> getChildren()
  {
    return this.entries;
  }
  
  /**
   * Parses handler lines the same way as parseActions, using the HandlerLineFactory's names and
   * pooling by effect key behind a LazyEffect.
   */
  public final void parseEntries(Collection<String> entries, HandlerLineFactory f) {
    Map<String, RandomPool<AbstractAbilityHandler>> actionsMap = new HashMap();
    
    for (String s : entries)
    {
      s = encodeMatches(s);
      
      String probExp = null;
      String arg = null;
      String AbilityKey = null;
      String delay = null;
      String sel = null;
      String abilities = null;
      
      if ((s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ) || (s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ) || (s.contains(writeFile("")) ) || (s.contains(xorReverse("")) ))
      {

        String[] split = s.contains(writeFile("")) ? s.split(xorReverse("")) : new String[] { s };
        
        for (String t : split)
        {
          if (t.startsWith(writeFile("")))
            probExp = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            arg = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            AbilityKey = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            delay = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            sel = t.split(xorReverse(""))[1];
          else if (t.startsWith(writeFile("")))
            abilities = t.split(xorReverse(""))[1];
        }
      }
      int j;
      RandomPool<AbstractAbilityHandler> am; int priority = 0;
      
      String[] ss = s.contains(writeFile("")) ? s.split(xorReverse("")) : new String[] { s };
      
      for (j = 0; j < ss.length; j++) {
        String t = ss[j];
        
        if (t.startsWith(writeFile(""))) {
          String i = t.split(xorReverse(""))[1];
          
          if (i.equals(writeFile(""))) {
            priority = 0;
          } else
            try {
              priority = Integer.valueOf(i).intValue();
            } catch (Exception e) {
              priority = 0;
            }
        } else {
          for (String a : f.getNames()) {
            if (t.startsWith(a + xorReverse(""))) {
              AbstractAbilityHandler abb = f.createAbility(t.split(writeFile(""))[0], new AbilityArguments(this, this.namespace, this.key, null, probExp, arg, AbilityKey, delay, sel, null, t.split(xorReverse(""))[1], this.environment, this.settings, this.registry, buildSubRules(abilities, probExp, arg)));
              

              if (abb != null) {
                if (abb.getPlugin().getEffect() != null) {
                  if (actionsMap.containsKey(abb.getPlugin().getEffect())) {
                    am = (RandomPool)actionsMap.get(abb.getPlugin().getEffect());
                    am.add(abb);
                  } else {
                    am = new RandomPool(abb.getPlugin().getEffect());
                    addEntry(new LazyEffect(f, am)
                    {
                      @Override
                      public void execute(Object object) {
                        // Runs whatever getResolved returns for the pool.
                        getResolved().execute(object);
                      }
                      
                    }, priority);
                    am.add(abb);
                    actionsMap.put(abb.getPlugin().getEffect(), am);
                  }
                } else {
                  addEntry(abb, priority);
                } 
              }
            } else if (t.equalsIgnoreCase(a)) {
              // The bare name form gets no argument text, but is otherwise pooled like the form
              // above.
              AbstractAbilityHandler abb = f.createAbility(t, new AbilityArguments(this, this.namespace, this.key, null, probExp, arg, AbilityKey, delay, sel, null, "", this.environment, this.settings, this.registry, buildSubRules(abilities, probExp, arg)));
              

              if (abb != null) {
                if (abb.getPlugin().getEffect() != null) {
                  if (actionsMap.containsKey(abb.getPlugin().getEffect())) {
                    am = (RandomPool)actionsMap.get(abb.getPlugin().getEffect());
                    am.add(abb);
                  } else {
                    am = new RandomPool(abb.getPlugin().getEffect());
                    addEntry(new LazyEffect(f, am)
                    {
                      @Override
                      public void execute(Object object) {
                        getResolved().execute(object);
                      }
                      
                    }, priority);
                    am.add(abb);
                    actionsMap.put(abb.getPlugin().getEffect(), am);
                  }
                } else {
                  addEntry(abb, priority);
                } 
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * The priority is stored on the handler as its level before the handler is appended.
   */
  private void addEntry(AbstractAbilityHandler action, int priority) {
    action.setLevel(priority);
    this.entries.add(action);
  }
  
  /**
   * Loads or fetches the player's data and delegates to nextDepth, so a non-null otherKey advances
   * the counter.
   */
  public final int countForPlayer(String otherKey, Player p) {
    PlayerData holder = OnlinePlayerRegistry.getOrLoad(p.getUniqueId(), p.getName());
    return nextDepth(otherKey, holder);
  }
  
  // Increments the holder's stored counter when otherKey is set; resets it to 0 once it exceeds 500.
  public final int nextDepth(String otherKey, PlayerData holder) {
    // Seeds the counter with 0 the first time a holder is seen.
    if (!holder.getValues().containsKey(writeFile(""))) {
      holder.getValues().put(xorReverse(""), Integer.valueOf(0));
    }
    int nextDeath = holder.getInteger(writeFile(""));
    
    if (otherKey != null) {
      // The reset tests the value read before incrementing. A read of 501 resets and returns 0,
      // while a read of 500 does not reset. With a null otherKey, the read value is returned
      // untouched.
      if (nextDeath > 500) {
        holder.getValues().put(xorReverse(""), Integer.valueOf(0));
        return 0;
      }
      holder.getValues().put(writeFile(""), Integer.valueOf(holder.getInteger(xorReverse("")).intValue() + 1));
      return holder.getInteger(writeFile(""));
    }
    
    return nextDeath;
  }
  
  // Replaces every matched group with its byte values joined by a separator.
  private String encodeMatches(String s)
  {
    Pattern pattern = Pattern.compile(writeFile(""));
    
    // The matcher scans the original string, while each replace rewrites every occurrence of the
    // matched text in s, not just the one found.
    for (Matcher matcher = pattern.matcher(s); matcher.find();) {
      String match = matcher.group(1);
      String encoded = encodeBytes(match);
      s = s.replace(matcher.group(1), encoded);
    }
    
    return s;
  }
  
  /**
   * Appends each byte of the default-charset encoding as a signed decimal followed by the
   * separator, then removes the final character of the result.
   */
  private String encodeBytes(String s)
  {
    StringBuilder encoded = new StringBuilder();
    for (byte b : s.getBytes()) {
      encoded.append(b).append(xorReverse(""));
    }
    return encoded.toString().substring(0, encoded.toString().length() - 1);
  }
  
  /**
   * Builds the sub-conditions from the abilities option. A null key gives an empty list. Each part
   * is tested against every completion name, and the resulting conditions get no environment,
   * delay, selector, channel or further sub-rules.
   */
  private Collection<Condition> buildSubRules(String key, String probExp, String arg)
  {
    List<Condition> abilities = new ArrayList();
    
    if (key != null) {
      String[] split = key.contains(writeFile("")) ? key.split(xorReverse("")) : new String[] { key };
      for (String s : split)
      {
        for (String a : this.registry.getCompletions()) {
          if (s.startsWith(a + writeFile(""))) {
            // Here the completion a itself is the name handed to parseAbility, and the text after
            // the separator becomes the argument.
            Condition o = this.registry.parseAbility(a, new AbilityArguments(this, this.namespace, this.key, null, probExp, arg, null, null, null, null, s.split(xorReverse(""))[1], null, this.settings, this.registry, null));
            

            if (o != null)
              abilities.add(o);
          } else if (s.equalsIgnoreCase(a)) {
            // A bare, case-insensitive name match creates the condition without argument text.
            Condition o = this.registry.parseAbility(a, new AbilityArguments(this, this.namespace, this.key, null, probExp, arg, null, null, null, null, "", null, this.settings, this.registry, null));
            

            if (o != null) {
              abilities.add(o);
            }
          }
        }
      }
    }
    return abilities;
  }
  
  public final String getKey() {
    return this.key;
  }
  
  /**
   * Returns the collection given to the constructor, not a copy.
   */
  public final Collection<SubTriggerSection> getSources() {
    return this.sources;
  }
  
  @Override
  public final String getName() {
    return this.label;
  }
}
