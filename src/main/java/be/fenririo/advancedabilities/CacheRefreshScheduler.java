/*
 * Wraps a HologramManager. Once startTask runs, the created ScheduledTask refreshes the display
 * for each online player whose data lacks one particular key.
 */
package be.fenririo.advancedabilities;

public final class CacheRefreshScheduler {

    private final HologramManager cache;
    private ScheduledTask task;

    public static HologramManager getCache(CacheRefreshScheduler scheduler) {
        return scheduler.cache;
    }

    /**
     * Decodes from the last character backwards, alternating two fixed XOR keys. The alternation
     * starts at the end, so which key a position gets depends on the length: in a four-character
     * text, indices 3 and 1 share one key and indices 2 and 0 share the other.
     */
    public static String unscramble(Object value) {
        String raw = (String) value;
        int len = raw.length();
        char[] result = new char[len];
        int i = len - 1;
        int evenKey = 5 << 4;
        evenKey ^= 5 << 1;
        int oddKey = 4 << 4;
        oddKey ^= 3 << 2 ^ 3;
        do {
            if (i < 0) break;
            result[i] = (char)(raw.charAt(i) ^ oddKey);
            --i;
            if (i < 0) break;
            result[i] = (char)(raw.charAt(i) ^ evenKey);
            --i;
        } while (i >= 0);
        return new String(result);
    }

    public final ScheduledTask getTask() {
        return task;
    }

    public CacheRefreshScheduler(HologramManager cache) {
        this.cache = cache;
    }

    /**
     * task stays null until this method runs, so getTask returns null before then.
     */
    public void startTask() {
        this.task = new ScheduledTask(false, 0L, 400L) {
            @Override
            public void run() {
                for (PlayerData holder : OnlinePlayerRegistry.getPlayers()) {
                    if (!holder.getData().containsKey(AbilityInfo.xorReverse(""))) {
                        CacheRefreshScheduler.getCache(CacheRefreshScheduler.this).updateDisplay(holder);
                    }
                }
            }
        };
    }
}
