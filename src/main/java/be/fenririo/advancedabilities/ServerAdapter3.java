/*
 * Base for the newer adapters. It overrides getItemInHand and getOffHandItem to read the
 * inventory's main-hand and off-hand slots separately, and ServerAdapter4 through ServerAdapter10
 * inherit both methods. getVersion returns a decoded constant. Its Sound enum of ten names uses
 * BLOCK_NOTE_PLING and ENTITY_ENDERMEN_TELEPORT. lookup is the boolean name check and find returns
 * the constant, both through SoundResolver.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ServerAdapter3 extends BaseServerAdapter {
    @Override
    public String getVersion() {
        return BlockDropInfo.decodeString("");
    }

    @Override
    public ItemStack getItemInHand(final Player player) {
        return player.getInventory().getItemInMainHand();
    }

    @Override
    public ItemStack getOffHandItem(final Player player) {
        return player.getInventory().getItemInOffHand();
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

        public static boolean lookup(final String name) {
            return SoundResolver.isNamed(values(), name);
        }

        public static Sound find(final String name) {
            return SoundResolver.byAlias(values(), name);
        }
    }
}
