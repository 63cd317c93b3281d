/*
 * Prints the registered abilities to whoever runs the sub-command, from either the console or a
 * player. Both entry points accept exactly one argument and otherwise send the usage text.
 * listAbilities formats each CREATOR or HANDLE ability with the configured item format plus a
 * suffix for its type, sorts the lines, puts a header with the registry size on top and translates
 * '&' colour codes before sending each line. Both formats are read from Config once, in the
 * constructor, so a later config change is not seen by an existing instance.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public final class AbilityListCommand extends SubCommand {

    private final String headerFormat;
    private final String itemFormat;

    public AbilityListCommand() {
        super(true, new String[]{EconomyHook.decryptString("")},
        AttributesAbility.unscramble(""),
        EconomyHook.decryptString(""), AttributesAbility.unscramble(""));
        this.headerFormat = Config.instance.getString(
        EconomyHook.decryptString(""));
        this.itemFormat = Config.instance.getString(
        AttributesAbility.unscramble(""));
    }

    @Override
    public final void executeConsole(ConsoleCommandSender player, String... args) {
        // Any other argument count, including zero, falls through to the usage message.
        if (args.length == 1) {
            listAbilities(player);
            return;
        }

        sendUsage(player);
    }

    private void listAbilities(CommandSender commandSender) {
        final List<String> abilityList = new ArrayList<>();

        // Abilities of any type other than CREATOR or HANDLE are skipped by the default branch.
        for (final Ability2 e : AbilityRegistry.getAbilities()) {
            switch (e.getAbilityType()) {
                case CREATOR:
                    abilityList.add(String.format(itemFormat, e.getId()) + EconomyHook.decryptString(""));
                    break;
                case HANDLE:
                    abilityList.add(String.format(itemFormat, e.getId()) + AttributesAbility.unscramble(""));
                    break;
                default:
                    break;
            }
        }

        // Sorting happens before the header is inserted so that the header stays first and is
        // never sorted in among the items.
        Collections.sort(abilityList);
        // The count is the full registry size, not the number of listed lines: with 3 CREATOR, 2
        // HANDLE and 1 other ability the header shows 6 above 5 lines.
        abilityList.add(0, String.format(headerFormat, AbilityRegistry.getAbilities().size()));
        for (String abilityGroup : abilityList) {
            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', abilityGroup));
        }
    }

    @Override
    public final void execute(PlayerData abilityHolder, String... args) {
        if (args.length == 1) {
            listAbilities(abilityHolder.getSession().getSender());
            return;
        }

        sendUsage(abilityHolder.getSession().getSender());
    }
}
