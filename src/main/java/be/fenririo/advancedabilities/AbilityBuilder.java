/*
 * Collects the parts of an expression (named options, operators and extra keys) through chained
 * calls that each return the builder, then turns the stored text into an Expression. build() adds
 * four decoded keys to the key set and rejects any key that clashes with a math function name or a
 * registered option. It then hands the text, both maps, the keys and the strict flag to
 * ExpressionParser.toPostfix. The maps and the key set stay mutable builder state, so calling
 * build() twice adds the same decoded keys again, and the set drops them as duplicates.
 */
package be.fenririo.advancedabilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AbilityBuilder
{
    private final Map<String, MathOperator> elementsByKey;
    private final Set<String> keys;
    private final Map<String, NamedOption> itemsByKey;
    private final String name;
    /**
     * Only passed through to toPostfix; stays true unless setStrict changes it.
     */
    private boolean strict = true;

    /**
     * Items are keyed by their own name, so a later item with the same name replaces the earlier
     * one; no name check is made here, unlike addElement.
     */
    public AbilityBuilder addItem( final NamedOption item) {
        this.itemsByKey.put(item.getName(), item);
        return this;
    }
    
    public AbilityBuilder addKeys( final Set<String> keys) {
        this.keys.addAll(keys);
        return this;
    }
    
    public Expression build() {
        if (this.name.length() == 0) {
            throw new IllegalArgumentException(FileArchiver.decode(""));
        }
        this.keys.add(BossBarHelper.decodeString(""));
        this.keys.add(FileArchiver.decode(""));
        this.keys.add(BossBarHelper.decodeString(""));
        this.keys.add(FileArchiver.decode(""));
        // A key fails if MathFunctions.fromName knows it or if it names an added item; the first
        // clash found throws, and HashSet iteration order decides which key is reported.
        for (final String key : this.keys) {
            if (MathFunctions.fromName(key) == null && !this.itemsByKey.containsKey(key)) {
                continue;
            }
            throw new IllegalArgumentException(BossBarHelper.decodeString("") + key + FileArchiver.decode(""));
        }
        return new Expression(ExpressionParser.toPostfix(this.name, this.itemsByKey, this.elementsByKey, this.keys, this.strict), this.itemsByKey.keySet());
    }
    
    /**
     * Whitespace-only text is rejected, but the stored name keeps its surrounding spaces; the
     * three collections start at capacity 4 and grow as needed.
     */
    public AbilityBuilder(final String name) {
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException(BossBarHelper.decodeString(""));
        }
        this.name = name;
        this.elementsByKey = new HashMap<String, MathOperator>(4);
        this.itemsByKey = new HashMap<String, NamedOption>(4);
        this.keys = new HashSet<String>(4);
    }
    
    public AbilityBuilder addElement( final MathOperator element) {
        // The name is checked before storing, so a rejected operator leaves the map unchanged; an
        // accepted one replaces any operator with the same name.
        this.validateName(element);
        this.elementsByKey.put(element.getName(), element);
        return this;
    }
    
    public AbilityBuilder setStrict(final boolean strict) {
        this.strict = strict;
        return this;
    }

    // XOR-decodes a string with two alternating masks
    public static String decodeString(Object o) {
        // Works from the last character backward: the last one always gets firstMask, the one
        // before it gets secondMask, and so on, so a 3-character input uses firstMask, secondMask,
        // firstMask. The output has the input's length, and a null argument throws
        // NullPointerException at length().
        int reservedMask = 5 << 4 ^ (2 << 2 ^ 1);
        String input = (String) o;
        int length = input.length();
        char[] chars = new char[length];
        int secondMask = (3 ^ 5) << 3 ^ 3;
        int index = length - 1;
        int firstMask = 2 << 3 ^ 3;
        while (index >= 0) {
            chars[index] = (char) (input.charAt(index) ^ firstMask);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (input.charAt(index) ^ secondMask);
            index--;
        }
        return new String(chars);
    }
    
    public AbilityBuilder addKeys( final String... keys) {
        Collections.addAll(this.keys, keys);
        return this;
    }
    
    public AbilityBuilder addElements( final MathOperator... elements) {
        // Each element goes through addElement, so a bad one throws partway and the elements
        // before it in the same call stay added.
        for (final MathOperator element : elements) {
            this.addElement(element);
        }
        return this;
    }
    
    public AbilityBuilder addItems( final NamedOption... items) {
        for (final NamedOption item : items) {
            this.itemsByKey.put(item.getName(), item);
        }
        return this;
    }
    
    public AbilityBuilder addElements( final List<MathOperator> list) {
        for (final MathOperator element : list) {
            this.addElement(element);
        }
        return this;
    }
    
    public AbilityBuilder addKey( final String key) {
        this.keys.add(key);
        return this;
    }

    public AbilityBuilder putItems(final List<NamedOption> nameditems) {
        for (final NamedOption item : nameditems) {
            this.itemsByKey.put(item.getName(), item);
        }
        return this;
    }

    /**
     * Throws unless every character passes MathOperator.isDelimiter; an empty name has no
     * characters and therefore passes.
     */
    private void validateName( final MathOperator element) {
        final String elementName = element.getName();
        for (char ch : elementName.toCharArray()) {
            if (!MathOperator.isDelimiter(ch)) {
                throw new IllegalArgumentException(FileArchiver.decode("") + elementName + BossBarHelper.decodeString(""));
            }
        }
    }
}
