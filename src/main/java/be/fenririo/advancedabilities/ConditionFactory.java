/*
 * Builds Condition objects from a condition name and its argument text, and later evaluates a list
 * of them for one trigger. parseAbility maps the upper-cased name to a type index, checks the
 * argument count against the shared pattern list through checkArguments, validates the resolved
 * values and stores the raw pieces before constructing the matching subclass. Any rejection adds a
 * message to the ErrorCollector and yields null. At runtime applyAbilities filters conditions by
 * level, finds a target for each, asks apply to pack the data it needs, and fails on the first
 * condition whose check rejects it.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.potion.PotionEffectType;

public final class ConditionFactory {
    /**
     * Static, so every factory shares it; each constructor clears and refills it, and
     * checkArguments and getArgumentPatterns read whatever the most recently constructed factory
     * put there.
     */
    private static final List<String> gen = new ArrayList<>();

    /**
     * The runtime type of this object changes behaviour: an AbilityHandle turns on level filtering
     * in applyAbilities and supplies the id in error messages, a LevelUpTriggers selects the
     * shorter message, and getRegistry() feeds two of the packers in apply.
     */
    private final TriggerOwner context;
    /**
     * Receives every validation message produced by this class, through getNotifier().
     */
    private final ErrorCollector plugin2;
    /**
     * Resolves the target each condition is tested against, and is also passed straight through to
     * damage conditions and argument checks.
     */
    private final TargetFinder targets;
    /**
     * Filled once in the constructor and never replaced, so it belongs to this instance only,
     * unlike gen.
     */
    private final List<String> completions = new ArrayList<>();

    public ConditionFactory(ErrorCollector plugin, TriggerOwner context, TargetFinder targets) {
        this.context = context;
        plugin2 = plugin;

        // The entries are fixed text produced by the two decoders, kept in the order written
        // because Arrays.asList preserves it and the whole list is appended to completions.
        List<String> shit = Arrays.asList(VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""));

        // Appending rather than assigning means completions holds exactly these entries after
        // construction, since it starts empty.
        completions.addAll(shit);

        // targets is only read later, so assigning it after the lists are built has no effect on
        // them.
        this.targets = targets;

        // Clearing first keeps the shared list from gaining a second copy of every entry each time
        // another factory is constructed.
        gen.clear();
        // Each entry is a pattern that checkArguments reads as a condition name followed by its
        // expected argument pieces.
        gen.addAll(Arrays.asList(
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode(""),
                VersionChecker.decodeString(""), FileArchiver.decode("")));
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes what later callers
     * see.
     */
    public final List<String> getCompletions() {
        return completions;
    }

    /**
     * Every error path in parseAbility and checkArguments reports through this getter.
     */
    public final ErrorCollector getNotifier() {
        return plugin2;
    }

    /**
     * Compares how many argument pieces a condition's pattern in gen expects with how many are
     * present in unRes, the raw flag text. Each pattern is cut at one decoded token, then, if it
     * starts with the name plus a decoded token, the part after the split counts either its pieces
     * or as one. A later matching pattern overwrites an earlier one, and no match leaves expected
     * at zero, so any input passes. Only too few pieces are rejected; extra pieces are accepted.
     */
    private boolean checkArguments(String name, String unRes) {
        int expectedArgs = 0;
        for (String s : gen) {
            // Keeps only the text before the first split point, so anything after it in the
            // pattern does not count toward the expected pieces.
            s = s.contains(FileArchiver.decode("")) ? s.split(VersionChecker.decodeString(""))[0] : s;
            if (s.startsWith(name + FileArchiver.decode("")) && s.contains(VersionChecker.decodeString("")) && s.split(FileArchiver.decode("")).length > 1) {
                if (s.split(VersionChecker.decodeString(""))[1].contains(FileArchiver.decode(""))) {
                    // Example: if the part after the name splits into three pieces, expectedArgs
                    // becomes 3; a part that does not contain the separator counts as exactly one
                    // argument.
                    expectedArgs = s.split(VersionChecker.decodeString(""))[1].split(FileArchiver.decode("")).length;
                } else {
                    expectedArgs = 1;
                }
            }
        }
        // Prefixing the name gives the flag text the same shape as a pattern, so the same
        // split-and-count steps produce actualArgs.
        unRes = name + VersionChecker.decodeString("") + unRes;
        int actualArgs = 0;
        // If the prefixed text cannot be split into more than one part, actualArgs stays 0, which
        // fails whenever the pattern expected any argument at all.
        if (unRes.contains(FileArchiver.decode("")) && unRes.split(VersionChecker.decodeString("")).length > 1) {
            if (unRes.split(FileArchiver.decode(""))[1].contains(VersionChecker.decodeString(""))) {
                actualArgs = unRes.split(FileArchiver.decode(""))[1].split(VersionChecker.decodeString("")).length;
            } else {
                actualArgs = 1;
            }
        }

        // Example: a pattern expecting 2 and flags with one piece give 1 < 2, so a message is
        // recorded and false returned; flags with 3 pieces pass.
        if (actualArgs < expectedArgs) {
            // Only the ability branch can add an id to the message; it casts context to
            // AbilityHandle, so reaching it with a context of any other type throws
            // ClassCastException.
            if (context instanceof LevelUpTriggers) {
                getNotifier().addMessage(FileArchiver.decode("")
                        + name + VersionChecker.decodeString("") + unRes + FileArchiver.decode(""));
            } else {
                getNotifier().addMessage(VersionChecker.decodeString("")
                        + name + FileArchiver.decode("") + unRes + VersionChecker.decodeString("") + ((AbilityHandle) context).getId() + FileArchiver.decode(""));
            }
            return false;
        }
        return true;
    }

    /**
     * Hands out the shared static list itself, so callers see refills made by factories
     * constructed later.
     */
    public static List<String> getArgumentPatterns() {
        return gen;
    }

    /**
     * Returns a new Condition for a known name with acceptable arguments, or null when the name is
     * unknown, checkArguments fails or a value does not validate. The resolved text in result is
     * used only for validation, while setArguments receives the raw, unresolved pieces split from
     * the flags.
     */
    public final Condition parseAbility(String name, AbilityArguments ability) {
        // Resolved with null extras and 0; the resolved string is what the value checks below
        // inspect.
        String result = ability.resolveMessage(ability.getFlags(), null, null, 0);
        // Flags without the separator become a one-element array, so a single-argument condition
        // can still read arguments[0].
        String[] arguments = ability.getFlags().contains(FileArchiver.decode("")) ? ability.getFlags().split(VersionChecker.decodeString("")) : new String[]{ability.getFlags()};
        // Upper-casing makes the name lookup case-insensitive.
        String upperName = name.toUpperCase();
        // Resolve the condition type index from its (encoded) name
        int type = -1;
        // The hash picks a candidate case and equals confirms it, because different strings can
        // share a hash; an unknown name, or a hash match that fails equals, leaves type at -1,
        // which falls to the default branch.
        switch (upperName.hashCode()) {
            case -1873295507:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 5;
                }
                break;
            case -1509306606:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 13;
                }
                break;
            case -1465659815:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 18;
                }
                break;
            case -1446990307:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 4;
                }
                break;
            case -1275505979:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 24;
                }
                break;
            case -1275370433:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 27;
                }
                break;
            case -1272247639:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 52;
                }
                break;
            case -1005402485:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 49;
                }
                break;
            case -995769835:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 55;
                }
                break;
            case -985781099:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 38;
                }
                break;
            case -830743018:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 10;
                }
                break;
            case -819227115:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 35;
                }
                break;
            case -763030003:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 22;
                }
                break;
            case -752090956:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 45;
                }
                break;
            case -677479854:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 15;
                }
                break;
            case -656106312:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 11;
                }
                break;
            case -566186861:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 42;
                }
                break;
            case -464496989:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 56;
                }
                break;
            case -406106798:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 50;
                }
                break;
            case -385315312:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 9;
                }
                break;
            case -237322917:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 6;
                }
                break;
            case -57217063:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 44;
                }
                break;
            case 63896649:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 7;
                }
                break;
            case 118053941:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 12;
                }
                break;
            case 143524168:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 26;
                }
                break;
            case 206243812:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 19;
                }
                break;
            case 215180831:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 32;
                }
                break;
            case 236517227:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 23;
                }
                break;
            case 314636100:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 14;
                }
                break;
            case 658909859:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 57;
                }
                break;
            case 685012350:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 20;
                }
                break;
            case 855171059:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 53;
                }
                break;
            case 888764181:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 54;
                }
                break;
            case 918531899:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 48;
                }
                break;
            case 930618205:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 34;
                }
                break;
            case 952832304:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 37;
                }
                break;
            case 972152550:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 36;
                }
                break;
            case 978621495:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 39;
                }
                break;
            case 1027273133:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 31;
                }
                break;
            case 1071086581:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 2;
                }
                break;
            case 1158688596:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 33;
                }
                break;
            case 1159749806:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 41;
                }
                break;
            case 1167927374:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 21;
                }
                break;
            case 1213247476:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 30;
                }
                break;
            case 1515027815:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 40;
                }
                break;
            case 1707645318:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 43;
                }
                break;
            case 1801203660:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 8;
                }
                break;
            case 1823486236:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 47;
                }
                break;
            case 1827047453:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 46;
                }
                break;
            case 1936623898:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 51;
                }
                break;
            case 1937824044:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 29;
                }
                break;
            case 1986660148:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 0;
                }
                break;
            case 2009169775:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 1;
                }
                break;
            case 2036358381:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 16;
                }
                break;
            case 2042465536:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 17;
                }
                break;
            case 2052813759:
                if (upperName.equals(FileArchiver.decode(""))) {
                    type = 28;
                }
                break;
            case 2127039725:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 3;
                }
                break;
            case 2127308054:
                if (upperName.equals(VersionChecker.decodeString(""))) {
                    type = 25;
                }
                break;
            default:
                break;
        }
        // Checked branches follow one order: checkArguments first, then value validation only when
        // isEnabled() is false, then setArguments with the raw pieces the condition reads, then
        // construction.
        switch (type) {
            case 0:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                // When isEnabled() returns true the value checks are skipped entirely and the
                // pieces reach the condition unchecked.
                if (!ability.isEnabled()) {
                    try {
                        // Out-of-range values are replaced, not rejected: above 100 the single
                        // argument becomes one fixed decoded value, below 1 another, each with a
                        // message. Example: a resolved 150 takes the first branch, 0.5 the second,
                        // and 40 keeps the original piece.
                        if (Double.valueOf(result) > 100) {
                            arguments = new String[]{FileArchiver.decode("")};
                            getNotifier().addMessage(VersionChecker.decodeString("")
                                    + ability.getFlags() + FileArchiver.decode(""));
                        } else if (Double.valueOf(result) < 1) {
                            arguments = new String[]{VersionChecker.decodeString("")};
                            getNotifier().addMessage(FileArchiver.decode("")
                                    + ability.getFlags() + VersionChecker.decodeString(""));
                        }
                    } catch (Exception e) {
                        // A non-numeric value makes Double.valueOf throw NumberFormatException; it
                        // is caught here, reported, and the condition is not built.
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                // Only the first piece is kept, even if the flags contained more.
                ability.setArguments(new Object[]{arguments[0]});
                return new RandomChanceCondition(this, ability);
            case 1:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        // The parsed number is discarded; the call only proves the resolved text
                        // is numeric, while the raw piece is what gets stored.
                        Double.valueOf(result);
                    } catch (Exception e) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new AbilityThresholdCondition(this, ability);
            case 2:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        // Same numeric-only check as the previous branch, with the same message
                        // pattern on failure.
                        Double.valueOf(result);
                    } catch (Exception e) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new DistanceCondition(this, ability);
            case 3:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        // Same numeric check again; the three branches differ only in the
                        // condition class they build.
                        Double.valueOf(result);
                    } catch (Exception e) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new HealthCondition(this, ability);
            case 4:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                // A material name is parsed through MaterialParser, and a BEDROCK result counts as
                // invalid; one decoded keyword is exempt and accepted without parsing.
                if (!ability.isEnabled() && !result.equalsIgnoreCase(FileArchiver.decode("")) && MaterialParser.parse(result) == Material.BEDROCK) {
                    getNotifier().addMessage(VersionChecker.decodeString("")
                            + ability.getFlags() + FileArchiver.decode(""));
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new ItemMaterialChecker(this, ability);
            case 5:
                // Only the argument count is checked; the value is stored without any content
                // validation.
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new PlayerOnlyAbility(this, ability);
            case 6: {
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                // Three resolved pieces are read here: a material or the exempt keyword, followed
                // by two numbers.
                String[] itemArguments = result.split(VersionChecker.decodeString(""));
                if (!ability.isEnabled()) {
                    try {
                        // The material check sits inside the try, so its early return and the
                        // numeric failures below both produce a message and null.
                        if (!itemArguments[0].equalsIgnoreCase(FileArchiver.decode("")) && MaterialParser.parse(itemArguments[0]) == Material.BEDROCK) {
                            getNotifier().addMessage(VersionChecker.decodeString("")
                                    + ability.getFlags() + FileArchiver.decode(""));
                            return null;
                        }
                        // A missing piece throws ArrayIndexOutOfBoundsException, which the same
                        // catch reports as if the value were not numeric.
                        Double.valueOf(itemArguments[1]);
                        Double.valueOf(itemArguments[2]);
                    } catch (Exception ex) {
                        getNotifier().addMessage(VersionChecker.decodeString("")
                                + ability.getFlags() + FileArchiver.decode(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1], arguments[2], arguments[3]});
                return new NamedInventoryItemRequirement(this, ability);
            }
            case 7:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        // Enum.valueOf is case-sensitive and throws IllegalArgumentException for
                        // any name that is not an exact DamageCause constant, which is how a bad
                        // cause is rejected.
                        EntityDamageEvent.DamageCause.valueOf(result);
                    } catch (Exception ex) {
                        getNotifier().addMessage(VersionChecker.decodeString("")
                                + ability.getFlags() + FileArchiver.decode(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new DamageCauseCondition(this, ability);
            case 8:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                // Same material check as type 4, reported with the other decoder's message text.
                if (!ability.isEnabled() && !result.equalsIgnoreCase(VersionChecker.decodeString("")) && MaterialParser.parse(result) == Material.BEDROCK) {
                    getNotifier().addMessage(FileArchiver.decode("")
                            + ability.getFlags() + VersionChecker.decodeString(""));
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new MaterialAbility(this, ability);
            case 9:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        Double.valueOf(result);
                    } catch (Exception e) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new ThresholdCondition(this, ability);
            case 10:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        // Same exact-constant lookup as the damage cause, against EntityType.
                        EntityType.valueOf(result);
                    } catch (Exception ex) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new EntityTypeCondition(this, ability);
            case 11:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        PotionEffectType.getByName(result);
                    } catch (Exception ex) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new PotionEffectCondition(this, ability);
            case 12:
                // Types 12 to 26 take no arguments, so they skip checkArguments and setArguments
                // and are built from the AbilityArguments as given.
                return new BlockingCondition(this, ability);
            case 13:
                return new OnGroundCheck(this, ability);
            case 14:
                return new FlyingCondition(this, ability);
            case 15:
                return new EntityStateCheck(this, ability);
            case 16:
                return new GlideCondition(this, ability);
            case 17:
                return new GlowingCondition(this, ability);
            case 18:
                return new EntityDeadCondition(this, ability);
            case 19:
                return new LivingEntityCondition(this, ability);
            case 20:
                return new InsideVehicleCondition(this, ability);
            case 21:
                return new SneakingCondition(this, ability);
            case 22:
                return new BlockCheck(this, ability);
            case 23:
                return new PlayerDataCondition(this, ability);
            case 24:
                return new HostileTargetCheck(this, ability);
            case 25:
                return new CollidableCondition(this, ability);
            case 26:
                return new UnusedStateCondition(this, ability);
            case 27: {
                // The argument count is still checked before the material test below reads the
                // second piece.
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                String[] blockArguments;
                // Short-circuit evaluation means the split runs only when isEnabled() is false; it
                // is the second resolved piece, not the first, that must be a material or the
                // exempt keyword.
                if (!ability.isEnabled() && !(blockArguments = result.split(FileArchiver.decode("")))[1].equalsIgnoreCase(VersionChecker.decodeString("")) && MaterialParser.parse(blockArguments[1]) == Material.BEDROCK) {
                    getNotifier().addMessage(FileArchiver.decode("")
                            + ability.getFlags() + VersionChecker.decodeString(""));
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1]});
                return new TargetBlockAbility(this, ability);
            }
            case 28:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                // Two raw pieces are stored without validating either value.
                ability.setArguments(new Object[]{arguments[0], arguments[1]});
                return new LevelEqualityCondition(this, ability);
            case 29:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                // The argument count is checked, but unlike the other checked branches nothing is
                // stored with setArguments.
                return new AllowedAreaCondition(this, ability);
            case 30:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1]});
                // Types 30, 31 and 32 share one shape: two raw pieces stored with no value check.
                return new PrefixCondition(this, ability);
            case 31:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1]});
                return new SuffixCondition(this, ability);
            case 32:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1]});
                return new ContainsCondition(this, ability);
            case 33:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                // One raw piece is stored; only its presence is checked.
                return new BlockMetadataCondition(this, ability);
            case 34:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1]});
                // Two pieces are stored; neither is validated beyond the count.
                return new TimedAbility(this, ability);
            case 35:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new EqualityCondition(this, ability);
            case 36:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        // Both resolved pieces must parse as numbers; a missing second piece is
                        // caught and reported the same way.
                        String[] values = result.split(FileArchiver.decode(""));
                        Double.valueOf(values[0]);
                        Double.valueOf(values[1]);
                    } catch (Exception ex) {
                        getNotifier().addMessage(VersionChecker.decodeString("")
                                + ability.getFlags() + FileArchiver.decode(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1]});
                return new GreaterThanCondition(this, ability);
            case 37:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                // Types 37, 38, 39 and 40 each store one unchecked piece after the count check.
                return new RequirementChecker(this, ability);
            case 38:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new GameModeCondition(this, ability);
            case 39:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new CanDamageCondition(this, ability);
            case 40:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new TargetCheckCondition(this, ability);
            case 41:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    try {
                        Enchantment.getByName(result);
                    } catch (Exception ex) {
                        getNotifier().addMessage(VersionChecker.decodeString("")
                                + ability.getFlags() + FileArchiver.decode(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new HasEnchantmentCondition(this, ability);
            case 42:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    // The resolved text is split so the first piece names an enchantment and the
                    // second must be numeric.
                    String[] enchantArguments = result.split(VersionChecker.decodeString(""));
                    try {
                        Enchantment.getByName(enchantArguments[0]);
                        Double.valueOf(enchantArguments[1]);
                    } catch (Exception ex) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1]});
                return new EnchantmentCondition(this, ability);
            case 43:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    // Only the first of the three pieces is checked as a number; the other two are
                    // stored as given.
                    String[] values = result.split(FileArchiver.decode(""));
                    try {
                        Double.valueOf(values[0]);
                    } catch (Exception e) {
                        getNotifier().addMessage(VersionChecker.decodeString("")
                                + ability.getFlags() + FileArchiver.decode(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1], arguments[2]});
                return new EquippedItemCondition(this, ability);
            case 44:
                // Types 44, 54 and 56 also take no arguments and skip every check.
                return new BlockPlaceTracker(this, ability);
            case 45:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                // Types 45 to 49 store one piece after the count check and validate nothing
                // further.
                return new PermissionCondition(this, ability);
            case 46:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new WorldCondition(this, ability);
            case 47:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new TextAbility(this, ability);
            case 48:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }

                ability.setArguments(new Object[]{arguments[0]});
                return new FlightAbilityCheck(this, ability);
            case 49:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }

                ability.setArguments(new Object[]{arguments[0]});
                return new WorldGuardRegionCondition(this, ability);
            case 50:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    // Six resolved pieces must all parse as numbers; with fewer than six the
                    // missing index throws and is reported as invalid.
                    String[] region2 = result.split(VersionChecker.decodeString(""));
                    try {
                        Double.valueOf(region2[0]);
                        Double.valueOf(region2[1]);
                        Double.valueOf(region2[2]);
                        Double.valueOf(region2[3]);
                        Double.valueOf(region2[4]);
                        Double.valueOf(region2[5]);
                    } catch (Exception ex) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1], arguments[2], arguments[3], arguments[4], arguments[5]});
                return new RegionAbility(this, ability);
            case 51:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                if (!ability.isEnabled()) {
                    String[] region2 = result.split(FileArchiver.decode(""));
                    try {
                        // Same material-then-two-numbers layout as type 6, but here three raw
                        // pieces are stored.
                        if (!region2[0].equalsIgnoreCase(VersionChecker.decodeString("")) && MaterialParser.parse(region2[0]) == Material.BEDROCK) {
                            getNotifier().addMessage(FileArchiver.decode("")
                                    + ability.getFlags() + VersionChecker.decodeString(""));
                            return null;
                        }
                        Double.valueOf(region2[1]);
                        Double.valueOf(region2[2]);
                    } catch (Exception ex) {
                        getNotifier().addMessage(FileArchiver.decode("")
                                + ability.getFlags() + VersionChecker.decodeString(""));
                        return null;
                    }
                }
                ability.setArguments(new Object[]{arguments[0], arguments[1], arguments[2]});
                return new InventoryItemRequirement(this, ability);
            case 52:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                // Types 52, 53, 55 and 57 store one piece after the count check, with no value
                // check.
                return new ConditionAbility(this, ability);
            case 53:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new AbilityActiveCondition(this, ability);
            case 54:
                return new PermissionAbility(this, ability);
            case 55:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new BlockAbility(this, ability);
            case 56:
                return new AbilityEnabledCondition(this, ability);
            case 57:
                if (!checkArguments(name, ability.getFlags())) {
                    return null;
                }
                ability.setArguments(new Object[]{arguments[0]});
                return new ActivationCondition(this, ability);
            default:
                // Reached when type stayed -1 after the lookup; no message is recorded for an
                // unknown name.
                return null;
        }
    }

    /**
     * Returns false as soon as one applicable condition fails and true when all pass or are
     * skipped. A condition is skipped, counting as passed, when its chance or extra conditions say
     * no, when no target is found, or when the unwrapped condition is null; damage conditions run
     * handleDamage themselves and can only fail the call. The earliest filter can end evaluation
     * early with true, leaving later conditions unchecked.
     */
    public final boolean applyAbilities(Ability4 ability, Trigger permissionSource, PlayerData holder, Player player, double size, EntityDamageEvent.DamageCause cause, BlockDropInfo blockData, double bonusXp, Entity[] entities, String entityType, Cancellable event, StringHolder message, int loop, String earliest) {
        List<Condition> conditions = new ArrayList<>();
        // With an AbilityHandle context, level 0 means the condition applies at every level and
        // any other level applies only when it equals the holder's current level for this ability,
        // so holder must be non-null when such conditions exist. Example: levels 0, 2 and 3 with a
        // holder at level 2 keep the first two.
        if (context instanceof AbilityHandle) {
            for (Condition condition : ability.getConditions()) {
                if (condition.getLevel() == 0) {
                    conditions.add(condition);
                } else if (condition.getLevel() == holder.getLevelTracker().getLevel((AbilityHandle) context)) {
                    conditions.add(condition);
                }
            }
        } else {
            // Any other context evaluates every condition regardless of its level.
            conditions.addAll(ability.getConditions());
        }
        for (Condition condition : conditions) {
            AbstractTarget abilityContext;
            // Unwrap grouped conditions
            condition = (condition instanceof GroupWrapper) ? ((GroupWrapper) condition).getWrapped() : condition;
            // A wrapper holding no condition is skipped rather than failing the ability.
            if (condition == null) {
                continue;
            } else if (condition instanceof DamageAbilityBase) {
                // The damage path gets the raw event data and the TargetFinder and decides on its
                // own; a false result ends evaluation with false.
                if (!((DamageAbilityBase) condition).handleDamage(this, permissionSource, targets, player, size, cause, blockData, bonusXp, entityType, entities, event, message, loop)) {
                    return false;
                }
            } else {
                // A false checkChance skips the condition instead of failing the ability, so the
                // remaining conditions still decide the result.
                if (!condition.getArguments().checkChance()) {
                    continue;
                }
                // Extra conditions on the arguments work the same way: a false result skips this
                // condition only.
                if (!condition.getArguments().checkConditions(targets, permissionSource, player, size, cause, blockData, bonusXp, entities, entityType, event, message, loop)) {
                    continue;
                }

                // Without a permission string the target is looked up by a fixed decoded key with
                // no block data; otherwise that string is the lookup key and blockData is passed
                // along.
                if (condition.getArguments().getPermission() == null) {
                    abilityContext = targets.findTarget(permissionSource, VersionChecker.decodeString(""), player, null, entities);
                } else {
                    abilityContext = targets.findTarget(permissionSource, condition.getArguments().getPermission(), player,
                            blockData, entities);
                }
                // No target means the condition is never evaluated and does not count against the
                // ability.
                if (abilityContext != null) {
                    // The token is stripped and written back into earliest, so later iterations
                    // compare the already stripped value.
                    earliest = earliest.replace(FileArchiver.decode(""), "");
                    // Unless earliest equals a decoded value, the target's name must equal it
                    // case-insensitively, or equal one of its pieces when it holds a separator. A
                    // mismatch returns true at once, so this and every later condition go
                    // unchecked.
                    if (!earliest.equals(VersionChecker.decodeString(""))) {
                        if (earliest.contains(FileArchiver.decode(""))) {
                            boolean found = false;
                            for (String s : earliest.split(VersionChecker.decodeString(""))) {
                                if (s.equalsIgnoreCase(abilityContext.getName())) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                return true;
                            }
                        } else if (!earliest.equalsIgnoreCase(abilityContext.getName())) {
                            return true;
                        }
                    }
                    Object result = apply(condition, player, abilityContext, size, cause, blockData, bonusXp, entityType,
                            event, message, loop, entities);
                    // A null packed result fails just like a false check, which covers every case
                    // where apply's guards rejected the target or event data.
                    if (!(result != null && condition.check(result))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Packs the arguments a condition's check expects, choosing the packer by the condition's
     * runtime class through an instanceof chain; the first matching branch wins, so if one
     * condition class extends another the order here decides. Returns null when no branch matches
     * or a branch's guard rejects the data, and applyAbilities treats that null as a failed
     * condition.
     */
    public final Object apply(Condition condition, Player player, AbstractTarget abilityContext,
                         double size, EntityDamageEvent.DamageCause cause, BlockDropInfo blockData, double bonusXp, String entityType,
                         Cancellable event, StringHolder message, int loop, Entity[] entities) {
        Object result = null;
        if (condition instanceof RandomChanceCondition) {
            result = ((RandomChanceCondition) condition).packArgs(player, abilityContext, loop);
        } else if (condition instanceof AbilityThresholdCondition) {
            // A size of -1 skips packing, so the result stays null and the condition fails.
            if (size != -1) {
                result = ((AbilityThresholdCondition) condition).packArgs(player, size, abilityContext, loop);
            }
        } else if (condition instanceof DistanceCondition) {
            result = ((DistanceCondition) condition).packArgs(player, abilityContext, loop);
        } else if (condition instanceof ItemMaterialChecker) {
            // Only player targets are packed here; any other entity leaves the result null.
            if (abilityContext.getEntity() instanceof Player) {
                result = ((ItemMaterialChecker) condition).createArgs(abilityContext, player, loop);
            }
        } else if (condition instanceof DamageCauseCondition) {
            // A null cause leaves the result null, failing the condition.
            if (cause != null) {
                result = ((DamageCauseCondition) condition).packCause(cause);
            }
        } else if (condition instanceof MaterialAbility) {
            if (blockData != null) {
                // The block type is read from the drop info, so this branch needs blockData to be
                // present.
                result = ((MaterialAbility) condition).packArgs(abilityContext, player, blockData.getBlockType(), loop);
            }
        } else if (condition instanceof ThresholdCondition) {
            // bonusXp of -1 is handled the same way as size of -1 above.
            if (bonusXp != -1) {
                result = ((ThresholdCondition) condition).packArgs(player, bonusXp, abilityContext, loop);
            }
        } else if (condition instanceof HealthCondition) {
            // isValid() on the target gates packing; an invalid target yields null.
            if (abilityContext.isValid()) {
                result = ((HealthCondition) condition).packParams(player, abilityContext, loop);
            }
        } else if (condition instanceof EntityTypeCondition) {
            // This branch gates on matches() rather than isValid(); the two are separate checks on
            // AbstractTarget.
            if (abilityContext.matches()) {
                result = ((EntityTypeCondition) condition).pack(abilityContext, player, loop);
            }
        } else if (condition instanceof PotionEffectCondition) {
            if (abilityContext.isValid()) {
                result = ((PotionEffectCondition) condition).packArgs(abilityContext, player, loop);
            }
        } else if (condition instanceof BlockingCondition) {
            if (abilityContext.getEntity() instanceof Player) {
                // The player passed to the packer is the target entity, not the triggering player.
                result = ((BlockingCondition) condition).createArgs((Player) abilityContext.getEntity());
            }
        } else if (condition instanceof SneakingCondition) {
            if (abilityContext.getEntity() instanceof Player) {
                result = ((SneakingCondition) condition).packArgs((Player) abilityContext.getEntity());
            }
        } else if (condition instanceof BlockCheck) {
            result = ((BlockCheck) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof PlayerDataCondition) {
            result = ((PlayerDataCondition) condition).packArgs(player);
        } else if (condition instanceof TargetBlockAbility) {
            if (abilityContext.isValid()) {
                result = ((TargetBlockAbility) condition).packArguments(abilityContext, player, loop);
            }
        } else if (condition instanceof LevelEqualityCondition) {
            result = ((LevelEqualityCondition) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof OnGroundCheck) {
            if (abilityContext.matches()) {
                result = ((OnGroundCheck) condition).pack(abilityContext.getEntity());
            }
        } else if (condition instanceof LivingEntityCondition) {
            if (abilityContext.matches()) {
                result = ((LivingEntityCondition) condition).packEntity(abilityContext.getEntity());
            }
        } else if (condition instanceof EqualityCondition) {
            // entityType is passed through in addition to the target, player and loop.
            result = ((EqualityCondition) condition).packArgs(abilityContext, player, entityType, loop);
        } else if (condition instanceof GreaterThanCondition) {
            result = ((GreaterThanCondition) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof RequirementChecker) {
            result = ((RequirementChecker) condition).createArgs(abilityContext, player, loop);
        } else if (condition instanceof TargetCheckCondition) {
            // This packer takes the player, target, factory context and block data together in one
            // array rather than as separate parameters.
            result = ((TargetCheckCondition) condition).packArgs(new Object[]{player, abilityContext, context, blockData}, loop);
        } else if (condition instanceof HasEnchantmentCondition) {
            result = ((HasEnchantmentCondition) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof EnchantmentCondition) {
            result = ((EnchantmentCondition) condition).pack(abilityContext, player, loop);
        } else if (condition instanceof GameModeCondition) {
            result = ((GameModeCondition) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof EntityDeadCondition) {
            if (abilityContext.matches()) {
                result = ((EntityDeadCondition) condition).createArgs(abilityContext.getEntity());
            }
        } else if (condition instanceof PrefixCondition) {
            result = ((PrefixCondition) condition).pack(abilityContext, player, loop);
        } else if (condition instanceof SuffixCondition) {
            result = ((SuffixCondition) condition).buildArgs(abilityContext, player, loop);
        } else if (condition instanceof ContainsCondition) {
            result = ((ContainsCondition) condition).pack(abilityContext, player, loop);
        } else if (condition instanceof TimedAbility) {
            result = ((TimedAbility) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof AllowedAreaCondition) {
            // Takes the context's registry in place of the loop index; its return value is checked
            // like every other packed result.
            result = ((AllowedAreaCondition) condition).schedule(abilityContext, player, context.getRegistry());
        } else if (condition instanceof CancelAbility) {
            // Only the Cancellable event is passed on.
            result = ((CancelAbility) condition).packArgs(event);
        } else if (condition instanceof PlayerOnlyAbility) {
            if (abilityContext.getEntity() instanceof Player) {
                result = ((PlayerOnlyAbility) condition).packArgs(abilityContext, player, loop);
            }
        } else if (condition instanceof HostileTargetCheck) {
            if (abilityContext.isValid()) {
                result = ((HostileTargetCheck) condition).pack((LivingEntity) abilityContext.getEntity(), player);
            }
        } else if (condition instanceof EquippedItemCondition) {
            if (abilityContext.isValid()) {
                result = ((EquippedItemCondition) condition).packArgs(abilityContext, player, loop);
            }
        } else if (condition instanceof BlockPlaceTracker) {
            if (blockData != null) {
                // The block itself, not its type, is packed, so blockData must be present.
                result = ((BlockPlaceTracker) condition).packBlock(blockData.getBlock());
            }
        } else if (condition instanceof PermissionCondition) {
            if (abilityContext.getEntity() instanceof Player) {
                result = ((PermissionCondition) condition).packArgs(abilityContext, player, loop);
            }
        } else if (condition instanceof WorldCondition) {
            if (abilityContext.matches()) {
                result = ((WorldCondition) condition).packArgs(abilityContext, player, loop);
            }
        } else if (condition instanceof WorldGuardRegionCondition) {
            if (abilityContext.getEntity() instanceof Player) {
                result = ((WorldGuardRegionCondition) condition).packArgs(abilityContext, player, loop);
            }
        } else if (condition instanceof RegionAbility) {
            result = ((RegionAbility) condition).packArguments(abilityContext, player, loop);
        } else if (condition instanceof TextAbility) {
            // A null message is replaced with an empty StringHolder, so the packer always receives
            // a holder.
            result = ((TextAbility) condition).packArgs(abilityContext, player, message != null ? message : new
                    StringHolder(""), loop);
        } else if (condition instanceof UnusedStateCondition) {
            result = ((UnusedStateCondition) condition).packArgs(player);
        } else if (condition instanceof InventoryItemRequirement) {
            // The entity must also hold an inventory, otherwise nothing is packed.
            if (abilityContext.matches() && abilityContext.getEntity() instanceof InventoryHolder) {
                result = ((InventoryItemRequirement) condition).packArguments(abilityContext, player, loop);
            }
        } else if (condition instanceof ConditionAbility) {
            // Besides the target, the block data and the raw entity array are forwarded.
            result = ((ConditionAbility) condition).packArguments(abilityContext, player, loop, blockData, entities);
        } else if (condition instanceof AbilityActiveCondition) {
            // The extra values from the context's registry are forwarded with the target.
            result = ((AbilityActiveCondition) condition).packArgs(abilityContext, player, loop, context.getRegistry().getExtraValues());
        } else if (condition instanceof PermissionAbility) {
            result = ((PermissionAbility) condition).packArgs(player);
        } else if (condition instanceof BlockAbility) {
            result = ((BlockAbility) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof AbilityEnabledCondition) {
            result = ((AbilityEnabledCondition) condition).createArgs(player, loop);
        } else if (condition instanceof ActivationCondition) {
            result = ((ActivationCondition) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof CollidableCondition) {
            if (abilityContext.isValid()) {
                result = ((CollidableCondition) condition).packArguments(abilityContext.getEntity());
            }
        } else if (condition instanceof CanDamageCondition) {
            // Besides matching, the entity must implement Bukkit's Damageable.
            if (abilityContext.matches() && abilityContext.getEntity() instanceof Damageable) {
                result = ((CanDamageCondition) condition).packArguments(abilityContext, player);
            }
        } else if (condition instanceof BlockMetadataCondition) {
            result = ((BlockMetadataCondition) condition).packArgs(abilityContext, player, loop);
        } else if (condition instanceof FlightAbilityCheck) {
            // The target entity is cast to Player, so both the match and the Player type are
            // required first.
            if (abilityContext.matches() && abilityContext.getEntity() instanceof Player) {
                result = ((FlightAbilityCheck) condition).toArguments((Player) abilityContext.getEntity());
            }
        } else if (condition instanceof FlyingCondition) {
            if (abilityContext.matches() && abilityContext.getEntity() instanceof Player) {
                result = ((FlyingCondition) condition).packArgs((Player) abilityContext.getEntity());
            }
        } else if (condition instanceof EntityStateCheck) {
            if (abilityContext.isValid()) {
                result = ((EntityStateCheck) condition).packArguments((LivingEntity) abilityContext.getEntity());
            }
        } else if (condition instanceof GlideCondition) {
            if (abilityContext.isValid()) {
                result = ((GlideCondition) condition).createArgs((LivingEntity) abilityContext.getEntity());
            }
        } else if (condition instanceof GlowingCondition) {
            // Unlike most branches, these two pack the target's entity with no guard at all.
            result = ((GlowingCondition) condition).packArgs(abilityContext.getEntity());
        } else if (condition instanceof InsideVehicleCondition) {
            result = ((InsideVehicleCondition) condition).wrapArguments(abilityContext.getEntity());
        }
        return result;
    }

}
