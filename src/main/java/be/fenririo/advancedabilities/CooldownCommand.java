/*
 * Player subcommand that opens a page of the holder's ability inventory, page 1 for one argument
 * or the given page for two, when the protection checker does not exclude the player. Each
 * successful open starts a cooldown made of an end time in epoch seconds and a scheduled task that
 * removes both map entries for that holder. Whether the cooldown is over depends only on the task
 * map; the end time is used only to show the seconds left. From the console the command just sends
 * a message.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.HashMap;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * The CooldownCommand opens a page for the player, with a short cooldown between uses.
 */
public final class CooldownCommand extends SubCommand {
    /**
     * End times in whole epoch seconds, keyed by holder; the cooldown task removes the entry.
     */
    private final HashMap<PlayerData, Long> cooldownEnds;
    private static final int COOLDOWN_SECONDS = 3;
    /**
     * A key here is what marks a holder as still on cooldown.
     */
    private final HashMap<PlayerData, BukkitTask> cooldownTasks = new HashMap<>();
    private final ProtectionChecker config;
    private final List<String> blockedWorlds;
    private static final AdvancedAbilities plugin2 = AdvancedAbilities.getInstance();

    @Override
    public final void executeConsole(ConsoleCommandSender consoleSender, String... arguments) {
        sendMessage3(consoleSender, getPrefix() + super.translate(Settings.decodeString("")));
    }

    public final void sendCooldownMessage(PlayerData abilityHolder) {
        long timeLeft;
        // Remaining seconds outside 1 to 3 are shown as 1; for example, an end of 1003 read at
        // 1001 shows 2, while 0 or less, or more than 3, shows 1.
        if ((timeLeft = cooldownEnds.get(abilityHolder) - (System.currentTimeMillis() / 1000)) > 3 || timeLeft <= 0) {
            timeLeft = 1;
        }
        sendMessage3(abilityHolder.getSession().getPlayer(), getPrefix() + super.translate(StorageLoader.decodeString(""), timeLeft));
    }

    public CooldownCommand() {
        super(true, new String[]{StorageLoader.decodeString("")}, Settings.decodeString(""), StorageLoader.decodeString(""), Settings.decodeString(""));

        cooldownEnds = new HashMap<>();

        config = plugin2.getProtectionChecker();
        blockedWorlds = Config.settings.getStringList(StorageLoader.decodeString(""));
    }

    public static HashMap getCooldownEnds(CooldownCommand mainCommand) {
        return mainCommand.cooldownEnds;
    }

    public static HashMap getCooldownTasks(CooldownCommand mainCommand) {
        return mainCommand.cooldownTasks;
    }

    public final boolean isAllowedFor(Player player) {
        // The checker gets the player's data, current location and the configured blocked worlds;
        // an excluded result means not allowed.
        return !config.isExcluded(player == null ? null : OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), player.getLocation(), blockedWorlds);
    }

    @Override
    public final void execute(PlayerData abilityHolder, String... arguments) {
        // One argument opens page 1; two take the second as the page number; any other count shows
        // the usage.
        if (arguments.length == 1) {
            if (isAllowedFor(abilityHolder.getSession().getPlayer())) {
                if (isCooldownOver(abilityHolder)) {
                    abilityHolder.openPage(1, true, true);
                    startCooldown(abilityHolder);
                } else {
                    sendCooldownMessage(abilityHolder);
                }
            } else {
                sendMessage3(abilityHolder.getSession().getPlayer(), getPrefix() + super.translate(Settings.decodeString("")));
            }
        } else if (arguments.length == 2) {
            final String pageString = arguments[1];
            int page;
            try {
                // Integer.valueOf throws on non-numeric text, which the catch below reports; only
                // pages above the page count are rejected here, so zero or negative numbers reach
                // openPage.
                if ((page = Integer.valueOf(pageString)) > abilityHolder.getInventory().getPageCount()) {
                    super.sendMessage3(abilityHolder.getSession().getPlayer(), getPrefix() + super.translate(StorageLoader.decodeString(""), (Object) page));
                    return;
                }
            } catch (Exception exception) {
                super.sendMessage3(abilityHolder.getSession().getPlayer(), getPrefix() + super.translate(Settings.decodeString(""), (Object) pageString));
                return;
            }
            if (isAllowedFor(abilityHolder.getSession().getPlayer())) {
                if (isCooldownOver(abilityHolder)) {
                    abilityHolder.openPage(page, true, true);
                    startCooldown(abilityHolder);
                } else {
                    sendCooldownMessage(abilityHolder);
                }
            } else {
                sendMessage3(abilityHolder.getSession().getPlayer(), getPrefix() + super.translate(StorageLoader.decodeString("")));
            }
        } else {
            sendUsage(abilityHolder.getSession().getPlayer());
        }
    }

    public final void startCooldown(PlayerData abilityHolder) {
        // The end time only feeds sendCooldownMessage; the scheduled task, not this time, is what
        // ends the cooldown.
        cooldownEnds.put(abilityHolder, (System.currentTimeMillis() / 1000) + COOLDOWN_SECONDS);
        cooldownTasks.put(abilityHolder, new ScheduledTask(true, 60L) {
            @Override
            public void run() {
                // Removes both entries so isCooldownOver becomes true for this holder again.
                getCooldownTasks(CooldownCommand.this).remove(abilityHolder);
                getCooldownEnds(CooldownCommand.this).remove(abilityHolder);
            }
        }.getTask());
    }

    public final boolean isCooldownOver(PlayerData abilityHolder) {
        // No pending task for the holder means no cooldown.
        if (!cooldownTasks.containsKey(abilityHolder)) {
            return true;
        }
        return false;
    }
}
