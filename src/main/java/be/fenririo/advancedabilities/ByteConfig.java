/*
 * Reads text out of a ParameterMap whose values are lists of Byte objects, turning byte-array keys
 * into String keys with a charset whose name is itself kept in the map as such a list. getValue,
 * getText and the decode variants all go through that lookup, and toText rebuilds a String from a
 * byte list.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ByteConfig extends ParameterMap {
    
    // The charset name is stored as a byte list under the empty key
    public final ByteConfig putEntry(byte[] key, byte[] value) {
        Map entry = new HashMap();
        // Both key and value are decoded with the stored charset, so that entry must exist before
        // this is called or the charset lookup fails.
        entry.put(new String(key, Charset.forName(this.toText(this.getValues().get(new String(new byte[]{}))))), new String(value, Charset.forName(this.toText(this.getValues().get(new String(new byte[]{}))))));
        // The outer key is whatever value is stored under the charset name's text, not the charset
        // name itself.
        this.getValues().put(this.getValues().get(this.toText(this.getValues().get(new String(new byte[]{})))), entry);
        return this;
    }
    
    public final String decode(byte[] data, boolean trim) {
        if(trim) {
            String value = new String(data);
            // Drops the last three characters, so "abcdef" becomes "abc"; input shorter than three
            // characters throws StringIndexOutOfBoundsException.
            return value.substring(0, value.length() - 3);
        } else {
            return this.toText(this.getValue(data));
        }
    }
    
    public final Object getValue(byte[] key) {
        return this.getValues().get(new String(key, Charset.forName(this.toText(this.getValues().get(new String(new byte[]{}))))));
    }
    
    /**
     * Each Byte becomes its own one-byte String in the platform default charset, so characters
     * encoded in several bytes are not rebuilt. A value that is not an ArrayList throws
     * ClassCastException, and null throws NullPointerException.
     */
    public final String toText(Object bytes) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = ((ArrayList)bytes).iterator();

        while(iterator.hasNext()) {
            Byte value = (Byte)iterator.next();
            builder.append(new String(new byte[]{value.byteValue()}));
        }

        return builder.toString();
    }
    
    public final String getText(byte[] key) {
        return this.toText(this.getValue(key));
    }

    public final String decode(final byte[] key) {
        return this.getText(key);
    }

    public final String decodeString(final byte[] key) {
        return this.getText(key);
    }

    public final Object decodeLists(final byte[] key) {
        return this.getValue(key);
    }
    
    public final ByteConfig copyFrom(ParameterMap source) {
        // With no remaining limit a message is sent and null is returned, so callers chaining on
        // the result must handle null.
        if(AdvancedAbilities.getInstance().getLimit() <= 0) {
            AdvancedAbilities.getInstance().getMessageSender().sendMessage(AdvancedAbilities.getInstance().getMessenger(), new String[]{ConfigFile.unscramble("")});
            return null;
        } else {
            Iterator entries = ConfigValueParser.parseByteMap(source).entrySet().iterator();
            
            while(entries.hasNext())
            {
                Map.Entry e = (Map.Entry)entries.next();
                // Copied entries replace any existing values with the same key.
                this.getValues().put(e.getKey(), e.getValue());
            }
            return this;
        }
    }
}
