/*
 * Plugin entry class. The constructor registers the instance, onLoad runs prepare and logs one
 * line, onEnable runs initialize and then prints a startup banner, and onDisable runs shutdown and
 * then prints a closing banner. Each banner is framed by the same separator and built from
 * messenger calls whose text parts come from the unscramble helpers of AbilityHolder and
 * ConfigFile.
 */
package be.fenririo.advancedabilities.main;

import be.fenririo.advancedabilities.AbilityHolder;
import be.fenririo.advancedabilities.AbilityRegistry;
import be.fenririo.advancedabilities.AdvancedAbilitiesPlugin;
import be.fenririo.advancedabilities.Config;
import be.fenririo.advancedabilities.ConfigFile;

public final class AdvancedAbilities extends AdvancedAbilitiesPlugin {
  public AdvancedAbilities() {
    // Registers the instance as soon as the server constructs the plugin, before onLoad runs.
    super.setInstance(this);
  }

  @Override
  public final void onEnable() {
    super.initialize();
    // The banner is skipped only when no errors were recorded and the settings are missing or not
    // ready. After errors the banner always prints, with an extra suffix after the version.
    if (!super.hasErrors && (super.getSettings() == null || !super.isReady())) {
      return;
    }
    super.getMessageSender().send(super.getMessenger().getSeparator(69));
    // One multi-part message carrying the plugin version, server version, upper-cased backend name
    // and upper-cased settings mode, plus a part chosen by whether Config.flags holds a given
    // entry.
    super.getMessageSender().send(super.getMessenger(), AbilityHolder.unscramble("") + super.getDescription().getVersion() + (super.hasErrors ? ConfigFile.unscramble("") : "") + AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble("") + super.getServerVersion(), ConfigFile.unscramble("") + super.getBackendSelector().getBackend().getName().toUpperCase(), AbilityHolder.unscramble("") + super.getSettings().getMode().toString().toUpperCase(), ConfigFile.unscramble("") + (Config.flags.contains(AbilityHolder.unscramble("")) ? ConfigFile.unscramble("") : AbilityHolder.unscramble("")), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""));
    // An extra section is shown only when this translation resolves to non-empty text.
    if (!Config.messages.translate(AbilityHolder.unscramble("")).equals("")) {
      super.getMessageSender().send(super.getMessenger(), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""));
    }
    // Reports how many abilities the registry holds at this point, after initialize.
    super.getMessageSender().send(super.getMessenger(), AbilityHolder.unscramble("") + AbilityRegistry.getAbilities().size() + ConfigFile.unscramble(""));
    // Forwards each line the message sender has gathered, one message per line.
    for (final String line : super.getMessageSender().getLines()) {
      super.getMessageSender().send(super.getMessenger(), line);
    }
    super.getMessageSender().send(super.getMessenger(), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""));
    // A version status of 0 adds one more line to the banner.
    if (super.getListener().getVersionStatus() == 0) {
      super.getMessageSender().send(super.getMessenger(), ConfigFile.unscramble(""));
    }
    // A notice is added when the notifier holds messages; they are flushed only after the closing
    // separator, so they print after the banner.
    if (super.getNotifier().hasMessages()) {
      super.getMessageSender().send(super.getMessenger(), AbilityHolder.unscramble(""));
    }
    super.getMessageSender().send(super.getMessenger().getSeparator(69));
    super.getNotifier().flushMessages();
  }

  @Override
  public final void onDisable() {
    // Shutdown runs before the closing banner, so the banner prints even after services have
    // stopped.
    super.shutdown();
    super.getMessageSender().send(super.getMessenger().getSeparator(69));
    super.getMessageSender().send(super.getMessenger(), ConfigFile.unscramble("") + super.getDescription().getVersion() + AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""), ConfigFile.unscramble(""), AbilityHolder.unscramble(""));
    super.getMessageSender().send(super.getMessenger().getSeparator(69));
  }

  @Override
  public final void onLoad() {
    // prepare runs before the load message is sent.
    super.prepare();
    super.getMessageSender().send(super.getMessenger(), ConfigFile.unscramble(""));
  }
}
