/*
 * Defines the block-break trigger. getNames returns two decoded names, and the constructor
 * registers a BlockBreakListener bound to this setup, the listener and the loader. It also gives
 * BlockBreakListener static access to the server adapter.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;

public final class BlockBreakSetup implements Trigger
{
    private final ArrayList<String> names = new ArrayList<>();

    private static final ServerAdapter api = AdvancedAbilities.getInstance().getServerAdapter();

    public final ArrayList<String> getNames() {
        return names;
    }

    public BlockBreakSetup(final AbilityListener listener, final TriggerSection loader) {
        names.add(ConfigValueParser.xorReverse(""));
        names.add(PotionUtil.decode(""));

        // Registration happens inside the constructor, so each new instance adds one more
        // listener.
        listener.registerListeners(new BlockBreakListener(this, listener, loader));
    }
    public static ServerAdapter getApi() {
        return api;
    }

}
