/*
 * Pairs an entity with a block, either of which may be null, and offers a caller-keyed string
 * decoder.
 */
package be.fenririo.advancedabilities;

import javax.annotation.Nullable;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityBlockPair {

    private final Entity entity;
    private final Block block;

    public final Block getBlock() {
        return this.block;
    }

    /**
     * An XOR decoder whose key is the calling class name followed by the calling method name. The
     * result therefore changes if the call moves to another method or class. Output length always
     * equals input length.
     */
    public static String decrypt(Object text) {
        Throwable throwable = new LinkageError();
//preparation
        StackTraceElement[] trace = throwable.getStackTrace();
        // the key is the calling class name followed by the calling method name
        StringBuffer keybuf = new StringBuffer(trace[1].getClassName());
        keybuf.append(trace[1].getMethodName());
        int keylen = keybuf.length();
        int keyidx = keylen - 1;
        int m = (2 ^ 5) << 4 ^ 3;
        char[] ciphertext = ((String) text).toCharArray();
        int ciphertextlen = ciphertext.length;
//decryption
        char[] cleartext = new char[ciphertextlen];
        int cleartextidx = ciphertextlen - 1;
        int m1 = 4 << 4 ^ (3 << 2 ^ 3);
        int m2 = 4 << 4 ^ 2 << 1;
        int keypos = keyidx;

        // Decodes from the end backwards. Each key character serves two text characters with
        // different masks, then the key position steps back and wraps to the key's end. A
        // four-character text with a two-character key uses key index 1 for positions 3 and 2, and
        // index 0 for positions 1 and 0.
        while (cleartextidx >= 0) {
            int idx = cleartextidx--;
            cleartext[idx] = (char) (m1 ^ (ciphertext[idx] ^ keybuf.charAt(keypos)));

            if (cleartextidx < 0) {
                break;
            }

            idx = cleartextidx--;
            cleartext[idx] = (char) (m2 ^ (ciphertext[idx] ^ keybuf.charAt(keypos)));
            keypos--;

            if (keypos < 0) {
                keypos = keyidx;
            }
        }

        return new String(cleartext);
    }

    public EntityBlockPair(@Nullable Entity entity, @Nullable Block block) {
        this.entity = entity;
        this.block = block;
    }

    public final Entity getEntity() {
        return this.entity;
    }
}
