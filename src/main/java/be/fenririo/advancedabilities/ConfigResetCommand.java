/*
 * Resets the plugin's bundled files through a two-step confirmation: a first call only sends a
 * prompt and marks a confirmation as pending, and a later call performs the reset. Players keep
 * the pending state in their PlayerData flags map, while the console keeps it in the
 * confirmPending field of this command instance. The reset archives each existing file and
 * rewrites it from the plugin's embedded resource. It then edits one line of the settings file,
 * logs, reloads everything and reports back to the sender.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;

public final class ConfigResetCommand extends SubCommand {

    public ConfigResetCommand() {
        super(true, new String[]{
                        Settings.getKey("")},
                NamedOption.unscramble(""),
                Settings.getKey(""), NamedOption.unscramble(""));
    }

    /**
     * Console-only pending state, held as one boolean for the whole command instance rather than
     * per sender name; it is set by the prompt branch and cleared only when a reset runs.
     */
    private boolean confirmPending = false;

    @Override
    public final void execute(final PlayerData handle, final String... args) {
        // When the flags map lacks the checked key, this call only prompts and stores a flag with
        // value 1; no files are touched.
        if (!handle.getFlags().containsKey(Settings.getKey(""))) {
            // The two branches differ only in putting getPrefix or getHeader before the translated
            // prompt, chosen by comparing a settings string against a fixed value.
            if (Config.settings.getStringUnchecked(NamedOption.unscramble("")).equals("")) {
                SubCommand.sendMessage3(handle.getSession().getSender(),
                        super.getPrefix() + super.translate(Settings.getKey("")));
                handle.getFlags().put(NamedOption.unscramble(""),
                        1);
            } else {
                SubCommand.sendMessage3(handle.getSession().getSender(),
                        super.getHeader() + super.translate(Settings.getKey("")));
                handle.getFlags().put(NamedOption.unscramble(""),
                        1);
            }
        } else {
            // Clears the flag before resetting so the pending state does not carry over past this
            // reset.
            handle.getFlags().remove(NamedOption.unscramble(""));
            List fileNames;
            (fileNames = new ArrayList<>()).add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            // Announces the reset through the notifier before any file is changed.
            AdvancedAbilities.getInstance().getNotifier().send(Settings.getKey(""));
            for (final String fileName : (List<String>) fileNames) {
                File file;
                // The target file sits in a subdirectory of the plugin data folder, named as base
                // name plus suffix.
                if (!(file = new File(AdvancedAbilities
                        .getInstance().getDataFolder() + File.separator + NamedOption.unscramble(""),
                        new StringBuilder().insert(0, fileName).append(Settings.getKey("")).toString())).exists()) {
                    // Missing file: the bundled copy is written directly, and the true flag lets
                    // saveResource replace whatever it finds.
                    AdvancedAbilities.getInstance().saveResource(new StringBuilder().insert(0,
                            NamedOption.unscramble("")).append(fileName).append(Settings.getKey("")).toString(), true);
                } else {
                    // Existing file: it is archived first, because the following saveResource call
                    // with replace set to true overwrites it and the old contents would otherwise
                    // be lost.
                    new FileArchiver(file).archive();
                    AdvancedAbilities.getInstance().saveResource(new StringBuilder().insert(0,
                            NamedOption.unscramble("")).append(fileName).append(Settings.getKey("")).toString(), true);
                }
            }
            // Edits the matching line in the settings file only after all fourteen resources are
            // restored.
            new TextFile(Config.settings.getFile()).replaceMatchingLine(NamedOption.unscramble(""),
                    true, true, Settings.getKey(""));
            AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.INFO,
                    NamedOption.unscramble(""));
            // Reload runs only after every file and the settings line are written, so the reloaded
            // state reflects the restored files.
            ReloadCommand.reloadAll();
            SubCommand.sendMessage3(handle.getSession().getSender(),
                    new StringBuilder().insert(0, super.getHeader()).append(super.translate(Settings.getKey(""))).toString());
        }
    }


    @Override
    public final void executeConsole(final ConsoleCommandSender sender, final String... args) {
        // Second console call: clears the pending flag first, then performs the same reset as the
        // player path.
        if (confirmPending) {
            confirmPending = false;
            List fileNames;
            (fileNames = new ArrayList<>()).add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            fileNames.add(Settings.getKey(""));
            fileNames.add(NamedOption.unscramble(""));
            AdvancedAbilities.getInstance().getNotifier().send(Settings.getKey(""));
            for (String fileName : (List<String>) fileNames) {
                File file;
                if (!(file = new File(AdvancedAbilities.getInstance()
                        .getDataFolder() + File.separator + NamedOption.unscramble(""),
                        new StringBuilder().insert(0, fileName).append(Settings.getKey("")).toString())).exists()) {
                    AdvancedAbilities.getInstance().saveResource(new StringBuilder().insert(0,
                            NamedOption.unscramble("")).append(fileName).append(Settings.getKey("")).toString(), true);
                } else {
                    new FileArchiver(file).archive();
                    AdvancedAbilities.getInstance().saveResource(new StringBuilder().insert(0,
                            NamedOption.unscramble("")).append(fileName).append(Settings.getKey("")).toString(), true);
                }
            }
            new TextFile(Config.settings.getFile()).replaceMatchingLine(NamedOption.unscramble(""),
                    true, true,
                    Settings.getKey(""));
            // The log line embeds sender.getName() between a fixed prefix and suffix, while the
            // player path logs a fixed message.
            AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.INFO,
                    new StringBuilder().insert(0,
                            NamedOption.unscramble("")).append(sender.getName()).append(Settings.getKey("")).toString());
            ReloadCommand.reloadAll();
            sendMessage3(sender,
                    super.getHeader() + super.translate(NamedOption.unscramble("")));
        } else {
            // First console call: prompts with a prefix or header, chosen as in execute, and arms
            // confirmPending; no file is touched until the next console call.
            if (Config.settings.getStringUnchecked(Settings.getKey("")).equals("")) {
                sendMessage3(sender, super.getPrefix() + super.translate(NamedOption.unscramble("")));
                confirmPending = true;
            } else {
                sendMessage3(sender,  super.getHeader() + super.translate(Settings.getKey("")));
                confirmPending = true;
            }
        }
    }

}
