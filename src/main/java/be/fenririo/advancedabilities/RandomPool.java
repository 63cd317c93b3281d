/*
 * Typed list from which pickRandom returns one entry, chosen uniformly at random.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class RandomPool<T> {
    private final String key;
    private final List<T> entries = new ArrayList<>();

    public RandomPool(final String key) {
        this.key = key;
    }

    public final void add(final T entry) {
        this.entries.add(entry);
    }

    public final T pickRandom() {
        // An empty pool returns null, which looks the same as a stored null entry.
        if (this.entries.isEmpty()) {
            return null;
        }
        // nextInt(size) yields 0 to size-1, so with three entries each has a one-in-three chance.
        return this.entries.get(ThreadLocalRandom.current().nextInt(this.entries.size()));
    }
}
