/*
 * Inherits ServerAdapter3's hand access and overrides only getVersion with a decoded constant. Its
 * Sound enum uses BLOCK_NOTE_BLOCK_PLING and ENTITY_ENDERMAN_TELEPORT, with lookup as the boolean
 * check and find returning the constant, as in ServerAdapter3.
 */
package be.fenririo.advancedabilities;

public final class ServerAdapter8 extends ServerAdapter3 {
    @Override
    public String getVersion() {
        return AbilityInfo.xorReverse("");
    }

    public enum Sound {
        UI_BUTTON_CLICK,
        ENTITY_PLAYER_LEVELUP,
        ENTITY_EXPERIENCE_ORB_PICKUP,
        BLOCK_NOTE_BLOCK_PLING,
        ENTITY_ITEM_BREAK,
        ENTITY_VILLAGER_NO,
        BLOCK_CHEST_OPEN,
        ENTITY_ENDERMAN_TELEPORT,
        ENTITY_GENERIC_EXPLODE,
        BLOCK_ANVIL_USE;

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
