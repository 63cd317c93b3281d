/*
 * Adapter using the older sound names. It keeps BaseServerAdapter's behaviour apart from
 * getVersion, which returns a decoded constant. Its Sound enum lists ten names; lookup is the
 * boolean name check and find returns the matching constant, both through SoundResolver.
 */
package be.fenririo.advancedabilities;

public final class ServerAdapter1 extends BaseServerAdapter {
    @Override
    public String getVersion() {
        return BlockDropInfo.decodeString("");
    }

    public enum Sound {
        CLICK,
        LEVEL_UP,
        ORB_PICKUP,
        NOTE_PLING,
        ITEM_BREAK,
        VILLAGER_NO,
        CHEST_OPEN,
        ENDERMAN_TELEPORT,
        EXPLODE,
        ANVIL_USE;

        public String[] getAliases() {
            return SoundResolver.aliasesOf(this);
        }

        public static boolean lookup(final String name) {
            return SoundResolver.isNamed(values(), name);
        }

        public static Sound find(final String name) {
            return SoundResolver.byAlias(values(), name);
        }
    }
}
