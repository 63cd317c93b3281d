// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final boolean flicker;
    private final boolean trail;
    private final List<Color> colors;
    private final List<Color> fadeColors;
    private final Type type;

    FireworkEffect(final boolean flicker, final boolean trail, final List<Color> colors, final List<Color> fadeColors, final Type type) {
        this.flicker = flicker;
        this.trail = trail;
        this.colors = Collections.unmodifiableList(new ArrayList<>(colors));
        this.fadeColors = Collections.unmodifiableList(new ArrayList<>(fadeColors));
        this.type = type;
    }

    public static Builder builder() { return new Builder(); }

    public boolean hasFlicker() { return flicker; }
    public boolean hasTrail() { return trail; }
    public List<Color> getColors() { return colors; }
    public List<Color> getFadeColors() { return fadeColors; }
    public Type getType() { return type; }

    public static final class Builder {
        private boolean flicker;
        private boolean trail;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();
        private Type type = Type.BALL;

        Builder() {
        }

        public Builder with(final Type type) { this.type = type; return this; }
        public Builder flicker(final boolean flicker) { this.flicker = flicker; return this; }
        public Builder withColor(final Color color) { colors.add(color); return this; }
        public Builder withColor(final Color... cs) { Collections.addAll(colors, cs); return this; }
        /**
         * A non-Color element fails with ClassCastException in this stub, where Bukkit throws
         * IllegalArgumentException.
         */
        public Builder withColor(final Iterable<?> cs) { for (final Object c : cs) colors.add((Color) c); return this; }

        public FireworkEffect build() {
            if (colors.isEmpty()) {
                // Bukkit also rejects an empty color list, but with IllegalArgumentException
                // rather than IllegalStateException.
                throw new IllegalStateException("Cannot make FireworkEffect without any color");
            }
            return new FireworkEffect(flicker, trail, colors, fadeColors, type);
        }
    }
}
