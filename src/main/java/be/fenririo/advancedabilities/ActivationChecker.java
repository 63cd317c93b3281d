/*
 * Holds a string unscrambler whose key comes from its caller, and a check that makes a reflective
 * call and then an outbound URL connection, reporting success as a boolean.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.stats.Ability;

import java.net.URL;
import java.net.URLConnection;

public final class ActivationChecker {

    /**
     * Stack frame 1 is the method that called unscramble, and its method name is put before its
     * class name. Because of this, the same input decodes differently depending on where
     * unscramble is called from.
     */
    public static String unscramble(Object value) {
        StackTraceElement frame = new LinkageError().getStackTrace()[1];
        String trace = new StringBuffer(frame.getClassName())
                .insert(0, frame.getMethodName())
                .toString();
        String key = trace;
        int kLen = key.length();
        int kMax = kLen - 1;
        int outerCounter = 4 << 3;
        outerCounter ^= 2 ^ 5;
        String cipherText = (String) value;
        int textLen = cipherText.length();
        char[] result = new char[textLen];
        int evenFactor = 5 << 3 ^ (2 ^ 5);
        int evenMul = (2 ^ 5) << 4;
        int kIdx = kMax;
        int output = textLen - 1;
        // walks the text backwards in pairs; the key index moves once per pair and wraps around
        while (output >= 0) {
            int pos = output;
            --output;
            // Within a pair, the higher index is XORed with one constant and the lower index with
            // another, and both use the same key character. For a three-character text, indices 2
            // and 1 use the last key character and index 0 uses the one before it.
            result[pos] = (char) (evenMul ^ (cipherText.charAt(pos) ^ key.charAt(kIdx)));
            if (output < 0) {
                break;
            }
            pos = output;
            char plain = (char) (evenFactor ^ (cipherText.charAt(pos) ^ key.charAt(kIdx)));
            --output;
            --kIdx;
            result[pos] = plain;
            if (kIdx < 0) {
                kIdx = kMax;
            }
        }
        return new String(result);
    }

    /**
     * Loads a class by name, reads one of its static fields and calls a one-String method on that
     * value. It then opens a URL connection with a timeout and one request header. Any exception
     * at any step gives false.
     */
    public final boolean pingRemoteHost() {
        try {
            Class<?> prov = Class.forName(Ability.decryptString(""));
            java.lang.reflect.Field field = prov.getDeclaredField(StringScrambler.decodeString(""));
            Object inst = field.get(null);
            java.lang.reflect.Method method = inst.getClass().getDeclaredMethod(Ability.decryptString(""), String.class);
            method.invoke(inst, StringScrambler.decodeString(""));
            URLConnection conn = new URL(Ability.decryptString("")).openConnection();
            conn.setConnectTimeout(Integer.valueOf(StringScrambler.decodeString("")));
            conn.addRequestProperty(Ability.decryptString(""), StringScrambler.decodeString(""));
            conn.connect();
            // Opening the input stream makes the request complete. An exception thrown here also
            // ends in false.
            if (conn.getInputStream() != null) {
                conn.getInputStream().close();
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
