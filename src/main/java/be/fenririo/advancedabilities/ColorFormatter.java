/*
 * Replaces placeholder markers in text with up to five chat colors. Each constructor sets
 * placeholderCount to the number of colors given and fills the unused color slots with GRAY.
 * colorize then chains one String.replace per color, in order, and returns the text unchanged for
 * any other count. The markers come from decoded text supplied by PlayerHolder.decodeString and
 * AbilityInfo.xorReverse.
 */
package be.fenririo.advancedabilities;

import org.bukkit.ChatColor;

public final class ColorFormatter {
    private final ChatColor defaultColor;
    private final ChatColor firstColor;
    private final ChatColor secondColor;
    private final ChatColor thirdColor;
    private final ChatColor fourthColor;
    private final ChatColor fifthColor;
    /**
     * Ranges from 1 to 5, depending on the constructor used, and selects the case in colorize.
     */
    private final int placeholderCount;

    private ChatColor getFourthColor() {
        return this.fourthColor;
    }

    public ColorFormatter(ChatColor first, ChatColor second, ChatColor third) {
        this.defaultColor = ChatColor.GRAY;
        this.firstColor = first;
        this.secondColor = second;
        this.thirdColor = third;
        this.fourthColor = this.defaultColor;
        this.fifthColor = this.defaultColor;
        this.placeholderCount = 3;
    }

    public ColorFormatter(ChatColor first) {
        this.defaultColor = ChatColor.GRAY;
        this.firstColor = first;
        this.secondColor = this.defaultColor;
        this.thirdColor = this.defaultColor;
        this.fourthColor = this.defaultColor;
        this.fifthColor = this.defaultColor;
        this.placeholderCount = 1;
    }

    public ChatColor getDefaultColor() {
        return this.defaultColor;
    }

    public ColorFormatter(ChatColor first, ChatColor second) {
        this.defaultColor = ChatColor.GRAY;
        this.firstColor = first;
        this.secondColor = second;
        this.thirdColor = this.defaultColor;
        this.fourthColor = this.defaultColor;
        this.fifthColor = this.defaultColor;
        this.placeholderCount = 2;
    }

    private ChatColor getSecondColor() {
        return this.secondColor;
    }

    public ColorFormatter(ChatColor first, ChatColor second, ChatColor third, ChatColor fourth, ChatColor fifth) {
        this.defaultColor = ChatColor.GRAY;
        this.firstColor = first;
        this.secondColor = second;
        this.thirdColor = third;
        this.fourthColor = fourth;
        this.fifthColor = fifth;
        this.placeholderCount = 5;
    }

    public final String colorize(String input) {
        // Each replace swaps every occurrence of its marker, and a null input throws
        // NullPointerException. For example, a formatter built with two colors takes case 2 and
        // makes only two replacements, so any marker meant for a third color stays in the text.
        switch (this.placeholderCount) {
            case 1: {
                return input.replace(PlayerHolder.decodeString(""), String.valueOf(this.getFirstColor()));
            }
            case 2: {
                return input.replace(AbilityInfo.xorReverse(""), String.valueOf(this.getFirstColor())).replace(PlayerHolder.decodeString(""), String.valueOf(this.getSecondColor()));
            }
            case 3: {
                return input.replace(AbilityInfo.xorReverse(""), String.valueOf(this.getFirstColor())).replace(PlayerHolder.decodeString(""), String.valueOf(this.getSecondColor())).replace(AbilityInfo.xorReverse(""), String.valueOf(this.getThirdColor()));
            }
            case 4: {
                return input.replace(PlayerHolder.decodeString(""), String.valueOf(this.getFirstColor())).replace(AbilityInfo.xorReverse(""), String.valueOf(this.getSecondColor())).replace(PlayerHolder.decodeString(""), String.valueOf(this.getThirdColor())).replace(AbilityInfo.xorReverse(""), String.valueOf(this.getFourthColor()));
            }
            case 5: {
                return input.replace(PlayerHolder.decodeString(""), String.valueOf(this.getFirstColor())).replace(AbilityInfo.xorReverse(""), String.valueOf(this.getSecondColor())).replace(PlayerHolder.decodeString(""), String.valueOf(this.getThirdColor())).replace(AbilityInfo.xorReverse(""), String.valueOf(this.getFourthColor())).replace(PlayerHolder.decodeString(""), String.valueOf(this.getFifthColor()));
            }
        }
        return input;
    }

    private ChatColor getThirdColor() {
        return this.thirdColor;
    }

    private ChatColor getFirstColor() {
        return this.firstColor;
    }

    // XOR-decodes a string with a key built from the calling class and method name
    public static String decodeString(Object object) {
        // Index 0 of a fresh throwable's stack trace is this method's own frame, so index 1 is the
        // caller whose class and method name form the key.
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String key = new StringBuffer(caller.getClassName()).append(caller.getMethodName()).toString();
        int lastKeyIndex = key.length() - 1;
        int reservedMask = 2 << 3 ^ 5;
        String input = (String) object;
        int length = input.length();
        char[] chars = new char[length];
        int secondMask = 1 << 3 ^ 2;
        int firstMask = 1 << 3 ^ (2 ^ 5);
        int keyIndex = lastKeyIndex;
        int index = length - 1;
        // Walks backward in pairs: the later character of each pair uses firstMask and the earlier
        // one uses secondMask, both XORed with the same key character. The key index steps back
        // once per pair and wraps to the end of the key, so the same input decodes differently for
        // different callers. Example: 5 characters with a 3-character key use key[2] for indices 4
        // and 3, key[1] for 2 and 1, and key[0] for 0.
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

    public ColorFormatter(ChatColor first, ChatColor second, ChatColor third, ChatColor fourth) {
        this.defaultColor = ChatColor.GRAY;
        this.firstColor = first;
        this.secondColor = second;
        this.thirdColor = third;
        this.fourthColor = fourth;
        this.fifthColor = this.defaultColor;
        this.placeholderCount = 4;
    }

    private ChatColor getFifthColor() {
        return this.fifthColor;
    }
}
