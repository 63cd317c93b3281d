/*
 * Runs registered per-player callbacks on a repeating scheduled task. start schedules the task
 * once, and each run applies every callback to every online player. The task shares the callback
 * list live, so callbacks added or cleared later take effect on its next run.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.entity.Player;

public final class PlayerTicker {

    public static interface UtilRunnable {

        public void applyToPlayer(Player player);
    }

    private int started;
    private final List<UtilRunnable> runnables = new ArrayList<>();

    public void addRunnable(UtilRunnable arg) { runnables.add(arg); }

    public PlayerTicker() {
        started = 0;
    }

    public final void start() {
        // The flag is never reset, so later calls do nothing, even after clearRunnables.
        if (started != 0) return;
        started = 1;

        // Every 100 ticks, run each registered runnable for every online player
        new ScheduledTask(false, 0L, 100L) {
            @Override
            public void run() {
                Iterator<UtilRunnable> iterator1 = PlayerTicker.getRunnables(PlayerTicker.this).iterator();
                // The outer loop is over callbacks and the inner over players, so the first
                // callback reaches all players before the second one starts.
                while (iterator1.hasNext()) {
                    final UtilRunnable runnable = iterator1.next();
                    final Iterator<? extends Player> iterator2 = PlayerUtil.getOnlinePlayers().iterator();
                    while (iterator2.hasNext()) {
                        final Player player = iterator2.next();
                        runnable.applyToPlayer(player);
                    }
                }
            }
        };
    }

    public void clearRunnables() {
        runnables.clear();
    }

    // XORs the characters from the end backwards, alternating between two keys
    public static String decodeXorString(Object encoded) {
        final String text = (String) encoded;
        final int length = text.length();
        final char[] chars = new char[length];
        final int secondKey = 5 << 4 ^ (3 ^ 5) << 1;
        final int firstKey = 5 << 3 ^ (3 ^ 5);
        // This is the same backward alternating XOR as elsewhere, but its own pair of keys gives
        // different output for the same input.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            if (index < 0) break;
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    /**
     * Returns the live list rather than a copy, and the scheduled task reads through it.
     */
    public static List getRunnables(PlayerTicker ticker) {
        return ticker.runnables;
    }
}
