/*
 * Small numeric helpers plus a string decoder keyed on its caller. applyPercentReduction takes a
 * percentage off a base value: with base 200 and percent 15 it returns 200 - 200 * 15 / 100 = 170.
 * multiply returns the plain product with no division by 100.
 */
package be.fenririo.advancedabilities;

public final class MathUtils {
    public static double multiply(double percent, double baseValue) {
        return percent * baseValue;
    }

    public static double applyPercentReduction(double baseValue, double percentValue) {
        return baseValue - baseValue * percentValue / 100.0;
    }

    // XOR-decodes a string with a key built from the calling class and method name
    public static String decodeString(Object object) {
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String key = new StringBuffer(caller.getClassName()).append(caller.getMethodName()).toString();
        int lastKeyIndex = key.length() - 1;
        int reservedMask = (3 ^ 5) << 4 ^ 1 << 1;
        String input = (String) object;
        int length = input.length();
        char[] chars = new char[length];
        int secondMask = 5 << 4 ^ 1 << 1;
        int firstMask = (3 ^ 5) << 4 ^ 3;
        int keyIndex = lastKeyIndex;
        int index = length - 1;
        // Pairs of characters from the end share one key character, the later one XORed with
        // firstMask and the earlier with secondMask, and the key index wraps back to the key's
        // end.
        while (index >= 0) {
            chars[index] = (char) (firstMask ^ (input.charAt(index) ^ key.charAt(keyIndex)));
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (secondMask ^ (input.charAt(index) ^ key.charAt(keyIndex)));
            index--;
            keyIndex--;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(chars);
    }
}
