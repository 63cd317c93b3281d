/*
 * Places a temporary chest at a computed location and fills it with items parsed from a configured
 * string. Later it empties the chest and puts back the original block or air. execute resolves the
 * location and captures the current block type immediately. A first scheduled task then sets the
 * chest, metadata, facing and contents, and schedules a second task after a configured delay. That
 * task clears the inventory, removes the metadata and resets the block. The context is the
 * three-element array from packArgs, and arguments are read by index. Index 0 picks random or
 * sequential slots, index 1 whether to restore the block, index 2 the delay in seconds, and index
 * 3 the item string.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.event.target.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public final class RandomChestSpawner extends AbstractAbilityHandler {
    /**
     * Used only for random slot picks; drop chances in parseItems use Math.random instead.
     */
    private final Random random = new Random();
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    private BlockFace facingOf(Player player) {
        float yaw = player.getLocation().getYaw();
        // Negative yaw is shifted by 360, then split into 90-degree sectors around north. For
        // example, -100 becomes 260, which falls in 225..315 and gives WEST.
        if ((yaw = yaw < 0.0f ? yaw + 360.0f : yaw) >= 315.0f || yaw < 45.0f) {
            return BlockFace.NORTH;
        }
        if (yaw < 135.0f) {
            return BlockFace.EAST;
        }
        if (yaw < 225.0f) {
            return BlockFace.SOUTH;
        }
        if (yaw < 315.0f) {
            return BlockFace.WEST;
        }
        // Only NaN reaches here, since every comparison with it is false.
        return BlockFace.SOUTH;
    }

    public final Object packArgs(AbstractTarget context, Player player, int level) {
        return new Object[]{context, player, level};
    }

    @Override
    public void execute(Object context) {
        try {
            // The location and the block type on the next line are taken before scheduling, so the
            // restore later uses the type from before the chest was placed.
            Location location = (Location)this.getPlugin().computeTarget(((AbstractTarget)((Object[])context)[0]).getLocation(), (AbstractTarget)((Object[])context)[0], (Player)((Object[])context)[1], ((Integer)((Object[])context)[2]).intValue(), null, false);
            Material originalBlock = location.getBlock().getType();
            new ScheduledTask(false, 2L){

                @Override
                public void run() {
                    location.getBlock().setType(Material.CHEST);
                    location.getBlock().setMetadata(PotionUtil.decode(""), new FixedMetadataValue(RandomChestSpawner.getPlugin3(), null));
                    BlockState state = location.getBlock().getState();
                    // If the block did not yield a chest state, nothing is filled and no cleanup
                    // task is scheduled, so the chest block stays.
                    if (state instanceof Chest) {
                        // Facing follows the player's yaw at the moment this task runs, not when
                        // execute was called.
                        org.bukkit.material.Chest chest = new org.bukkit.material.Chest(RandomChestSpawner.this.facingOf((Player)((Object[])context)[1]));
                        state.setMetadata(PlayerAbilityApi.decodeString(""), new FixedMetadataValue(RandomChestSpawner.getPlugin3(), null));
                        state.setData(chest);
                        state.update();
                        Inventory inventory = ((Chest)state).getBlockInventory();
                        // The item string is resolved and parsed on every spawn, so each chest
                        // rolls its own chances.
                        List<ItemStack> items = RandomChestSpawner.parseItemsOf(RandomChestSpawner.this, RandomChestSpawner.this.getPlugin().resolveMessage(String.valueOf(RandomChestSpawner.this.getPlugin().getArgumentsArray()[3]), (AbstractTarget)((Object[])context)[0], (Player)((Object[])context)[1], ((Integer)((Object[])context)[2]).intValue()));
                        if (Boolean.valueOf(RandomChestSpawner.this.getPlugin().resolveMessage(String.valueOf(RandomChestSpawner.this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])context)[0], (Player)((Object[])context)[1], ((Integer)((Object[])context)[2]).intValue())).booleanValue()) {
                            // keep rolling random slots until a free one is found or the chest is full
                            for (ItemStack item : items) {
                                int pos;
                                do {
                                    // Each item keeps picking random slots until a free one is
                                    // found. Once firstEmpty reports -1, the loop gives up, so
                                    // items beyond the free slots are dropped after one occupied
                                    // pick.
                                    pos = RandomChestSpawner.getRandom(RandomChestSpawner.this).nextInt(inventory.getSize());
                                    if (inventory.getItem(pos) != null) continue;
                                    inventory.setItem(pos, item);
                                    break;
                                } while (inventory.firstEmpty() != -1);
                            }
                        } else {
                            for (ItemStack item : items) {
                                // Sequential fill stops at the first item that finds no empty
                                // slot; the rest are not placed.
                                if (inventory.firstEmpty() == -1) break;
                                inventory.setItem(inventory.firstEmpty(), item);
                            }
                        }
                        // The delay is the resolved seconds times 20, truncated by the long cast:
                        // 7.5 gives 150, and 0.06 gives 1.
                        new ScheduledTask(false, (long)(Double.valueOf(RandomChestSpawner.this.getPlugin().resolveMessage(String.valueOf(RandomChestSpawner.this.getPlugin().getArgumentsArray()[2]), (AbstractTarget)((Object[])context)[0], (Player)((Object[])context)[1], ((Integer)((Object[])context)[2]).intValue())).doubleValue() * 20.0)){

                            @Override
                            public void run() {
                                // Contents are cleared first, so nothing from the spawned chest is
                                // left in it when the block is replaced.
                                inventory.clear();
                                location.getBlock().removeMetadata(AbilityArguments.decode(""), RandomChestSpawner.getPlugin3());
                                // Argument 1 true puts the captured original type back; otherwise
                                // the block becomes air.
                                if (Boolean.valueOf(RandomChestSpawner.this.getPlugin().resolveMessage(String.valueOf(RandomChestSpawner.this.getPlugin().getArgumentsArray()[1]), (AbstractTarget)((Object[])context)[0], (Player)((Object[])context)[1], ((Integer)((Object[])context)[2]).intValue())).booleanValue()) {
                                    location.getBlock().setType(originalBlock);
                                    return;
                                }
                                location.getBlock().setType(Material.AIR);
                            }
                        };
                    }
                }
            };
        }
        catch (Exception e) {
            // Only failures while computing the location or creating the first task land here;
            // errors inside the scheduled tasks happen later, outside this try.
            this.getOwner().getNotifier().handleException(e);
        }
    }

    /**
     * Turns the item string into item stacks. Each entry has fields for chance, material,
     * durability, amount and optional enchantments. An entry is kept when Math.random()*100 is at
     * most the chance, so 100 always passes and any negative chance never does. A non-numeric
     * chance throws NumberFormatException out of this method.
     */
    private List<ItemStack> parseItems(String itemString) {
        ArrayList<ItemStack> list = new ArrayList<ItemStack>();
        // A string that splits into a single piece is handled as one entry; otherwise each piece
        // is parsed the same way in the loop below.
        if (Arrays.asList(itemString.split(Target.decodeString(""))).size() == 1) {
            String[] parts = itemString.contains(ProgressBar.decodeString("")) ? itemString.split(Target.decodeString("")) : new String[]{};
            // At least four fields are required. A chance of 25 keeps the entry about one time in
            // four.
            if (parts.length >= 4 && Math.random() * 100.0 <= Double.valueOf(parts[0]).doubleValue()) {
                String[] enchantmentParts;
                HashMap enchantments = new HashMap();
                if (parts.length >= 5 && parts[4].contains(ProgressBar.decodeString(""))) {
                    String enchantmentList = parts[4].split(Target.decodeString(""))[1];
                    if (enchantmentList.contains(ProgressBar.decodeString(""))) {
                        enchantmentParts = enchantmentList.split(Target.decodeString(""));
                        int count = enchantmentParts.length;
                        int i = 0;
                        while (i < count) {
                            String enchantment = enchantmentParts[i];
                            if (enchantment.contains(ProgressBar.decodeString(""))) {
                                String[] enchantmentPair = enchantment.split(Target.decodeString(""));
                                try {
                                    // A pair with a missing or non-integer level throws inside the
                                    // try and is simply dropped.
                                    enchantments.put(Enchantment.getByName(enchantmentPair[0]), Integer.valueOf(enchantmentPair[1]));
                                }
                                catch (Exception exception) {
                                    // invalid enchantment entries are skipped
                                }
                            }
                            ++i;
                        }
                    } else if (enchantmentList.contains(ProgressBar.decodeString(""))) {
                        enchantmentParts = enchantmentList.split(Target.decodeString(""));
                        try {
                            enchantments.put(Enchantment.getByName(enchantmentParts[0]), Integer.valueOf(enchantmentParts[1]));
                        }
                        catch (Exception exception) {
                            // invalid enchantment entries are skipped
                        }
                    }
                }
                String material = parts[1];
                String durabilityString = parts[2];
                String amountString = parts[3];
                // Entries whose durability or amount is not numeric are skipped silently. A bad
                // material only fails in the construction below, where the error is printed and
                // the entry skipped.
                if (this.isNumeric(durabilityString, amountString)) {
                    try {
                        // The amount is truncated, 2.9 giving 2. The durability passes through a
                        // byte, so only -128..127 survive unchanged, and 300 becomes 44.
                        ItemStack chestItem = new ItemStack(MaterialParser.parseMaterial(material), Double.valueOf(amountString).intValue(), (short)Double.valueOf(durabilityString).byteValue());
                        chestItem.addUnsafeEnchantments(enchantments);
                        list.add(chestItem);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } else {
            for (String entry : Arrays.asList(itemString.split(Target.decodeString("")))) {
                String[] parts = entry.split(ProgressBar.decodeString(""));
                // An entry is skipped when it lacks the separator, fails its roll or has fewer
                // than four fields. The chance is parsed before the length check.
                if (!entry.contains(Target.decodeString("")) || !(Math.random() * 100.0 <= Double.valueOf(parts[0]).doubleValue()) || parts.length < 4) continue;
                HashMap enchantments = new HashMap();
                if (parts.length >= 5 && parts[4].contains(ProgressBar.decodeString(""))) {
                    String enchantment;
                    String[] enchantmentSection = parts[4].split(Target.decodeString(""));
                    if (enchantmentSection[1].contains(ProgressBar.decodeString(""))) {
                        String[] enchantmentParts = enchantmentSection[1].split(Target.decodeString(""));
                        int count = enchantmentParts.length;
                        int i = 0;
                        while (i < count) {
                            enchantment = enchantmentParts[i];
                            if (enchantment.contains(ProgressBar.decodeString(""))) {
                                String[] enchantmentPair = enchantment.split(Target.decodeString(""));
                                try {
                                    // Same rule as above: an unparsable pair is dropped without
                                    // affecting the rest of the entry.
                                    enchantments.put(Enchantment.getByName(enchantmentPair[0]), Integer.valueOf(enchantmentPair[1]));
                                }
                                catch (Exception exception) {
                                    // invalid enchantment entries are skipped
                                }
                            }
                            ++i;
                        }
                    } else if (enchantmentSection[1].contains(ProgressBar.decodeString(""))) {
                        enchantment = enchantmentSection[1];
                        String[] enchantmentPair = enchantment.split(Target.decodeString(""));
                        try {
                            enchantments.put(Enchantment.getByName(enchantmentPair[0]), Integer.valueOf(enchantmentPair[1]));
                        }
                        catch (Exception exception) {
                            // invalid enchantment entries are skipped
                        }
                    }
                }
                String material = parts[1];
                String durabilityString = parts[2];
                String amountString = parts[3];
                if (!this.isNumeric(durabilityString, amountString)) continue;
                try {
                    // Same conversions as the single-entry case: truncated amount and
                    // byte-narrowed durability.
                    ItemStack itemStack = new ItemStack(MaterialParser.parseMaterial(material), Double.valueOf(amountString).intValue(), (short)Double.valueOf(durabilityString).byteValue());
                    itemStack.addUnsafeEnchantments(enchantments);
                    list.add(itemStack);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Accepts anything Double.valueOf parses, such as 1e3 or NaN, and returns true for no
     * arguments. A null element throws NullPointerException, which this method does not catch.
     */
    private boolean isNumeric(Object ... objects) {
        try {
            Object[] values = objects;
            int count = objects.length;
            int i = 0;
            while (i < count) {
                Double.valueOf(values[i].toString());
                ++i;
            }
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Static pass-throughs to private members; the scheduled tasks in execute call them through
     * these.
     */
    public static BlockFace facingOf(RandomChestSpawner randomChestSpawner, Player player) {
        return randomChestSpawner.facingOf(player);
    }

    public static Random getRandom(RandomChestSpawner randomChestSpawner) {
        return randomChestSpawner.random;
    }

    /**
     * Plugin instance taken once at class initialisation; both tasks use it as the owner when
     * setting and removing metadata.
     */
    public static AdvancedAbilities getPlugin3() {
        return plugin;
    }

    public static List parseItemsOf(RandomChestSpawner randomChestSpawner, String itemString) {
        return randomChestSpawner.parseItems(itemString);
    }

    public RandomChestSpawner(HandlerLineFactory manager, AbilityArguments config) {
        super(manager, config);
    }
}
