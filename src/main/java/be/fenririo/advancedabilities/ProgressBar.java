package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;

public class ProgressBar {

    // ---------- fields ----------
    private final char symbol;
    private final int  segments;
    private final ChatColor filledColor;
    private final ChatColor emptyColor;

    // ---------- constructors ----------
    public ProgressBar(final String symbol, final int segments, final ChatColor filledColor, final ChatColor emptyColor) {
        this.symbol      = symbol.charAt(0);
        this.segments    = segments;
        this.filledColor = filledColor;
        this.emptyColor  = emptyColor;
    }

    public ProgressBar(final char symbol, final int segments, final ChatColor filledColor, final ChatColor emptyColor) {
        this.symbol      = symbol;
        this.segments    = segments;
        this.filledColor = filledColor;
        this.emptyColor  = emptyColor;
    }

    // ---------- getters ----------
    public char getSymbol() { return symbol; }
    public int  getSegments() { return segments; }

    public String render(final double current, final double max) {
        final double step      = max / segments;
        double       threshold = step;
        // “full mode” switches on as soon as current hits the max
        final boolean full      = current >= max;
        final StringBuilder sb  = new StringBuilder();

        for (int i = 1; i <= segments; i++) {
            if (full) {
                // once we hit max, every segment shows the filled color
                sb.append(filledColor).append(symbol);
            } else if (current >= threshold) {
                // we’ve crossed threshold #i: draw filled segment
                sb.append(filledColor).append(symbol);
                threshold += step;
            } else {
                // remaining segments are empty
                for (int j = i; j <= segments; j++) {
                    sb.append(emptyColor).append(symbol);
                }
                break;
            }
        }
        return sb.toString();
    }

    public String renderColored(final double current, final double max) {

        final double step      = max / segments;
        double       threshold = step;
        // full mode flips on when we reach (or exceed) the max value
        final boolean full      = current >= max;
        final List<String> out  = new ArrayList<>();

        for (int i = 1; i <= segments; i++) {
            if (full) {
                // once MAX is hit, every segment is “empty” color
                out.add( emptyColor.toString() + symbol );
            } else if (current >= threshold) {
                // segment crossed?  draw it in the “empty” color, then bump threshold
                out.add( emptyColor.toString() + symbol );
                threshold += step;
            } else {
                // current < threshold → draw the rest in the “filled” color
                for (int j = i; j <= segments; j++) {
                    out.add( filledColor.toString() + symbol );
                }
                break;
            }
        }

        // build the progress‐bar from the reversed list
        Collections.reverse(out);
        StringBuilder sb = new StringBuilder();
        for (String seg : out) {
            sb.append(seg);
        }
        return sb.toString();
    }

    public static String decode(final Object value) {
        return (String) value;
    }

    /** XORs the characters from the end with two alternating keys. */
    public static String decodeString(final Object input) {
        String obf = (String) input;
        final int n = obf.length();
        char[] out = new char[n];
        final int MASK_1 = (3 ^ 5) << 4;            // → 0x60
        final int MASK_2 = (2 ^ 5) << 4 ^ 3 << 1;   // → 0x76
        for (int i = n - 1; i >= 0; i--) {
            out[i] = (char)(obf.charAt(i) ^ MASK_2);
            if (--i < 0) break;
            out[i] = (char)(obf.charAt(i) ^ MASK_1);
        }
        return new String(out);
    }
}
