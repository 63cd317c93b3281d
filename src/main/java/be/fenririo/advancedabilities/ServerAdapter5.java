/*
 * Inherits ServerAdapter3's hand access and overrides only getVersion with a decoded constant. Its
 * Sound enum keeps BLOCK_NOTE_PLING and ENTITY_ENDERMEN_TELEPORT, but find is the boolean check
 * and lookup returns the constant, the reverse of ServerAdapter3.
 */
package be.fenririo.advancedabilities;

public final class ServerAdapter5 extends ServerAdapter3 {
    @Override
    public String getVersion() {
        return BlockDropInfo.decodeString("");
    }

    public enum Sound {
        UI_BUTTON_CLICK,
        ENTITY_PLAYER_LEVELUP,
        ENTITY_EXPERIENCE_ORB_PICKUP,
        BLOCK_NOTE_PLING,
        ENTITY_ITEM_BREAK,
        ENTITY_VILLAGER_NO,
        BLOCK_CHEST_OPEN,
        ENTITY_ENDERMEN_TELEPORT,
        ENTITY_GENERIC_EXPLODE,
        BLOCK_ANVIL_USE;

        public String[] getAliases() {
            return SoundResolver.aliasesOf(this);
        }

        public static boolean find(final String name) {
            return SoundResolver.isNamed(values(), name);
        }

        public static Sound lookup(final String name) {
            return SoundResolver.byAlias(values(), name);
        }
    }
}
