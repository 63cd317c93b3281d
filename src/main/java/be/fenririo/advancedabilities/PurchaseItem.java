/*
 * Menu button that reacts to clicks on its own slot. It checks a permission, the player's stored
 * values, a CooldownCommand's allowance and an optional shop buyer list, then either opens a menu
 * or closes the inventory and sends a colour-translated message. Shop and buy settings and two
 * translated texts are read once when the class initialises, and getLore adds lines from the same
 * permission and shop state.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public final class PurchaseItem extends ActionButton
{
  private final List<String> lore;
  private final SoundManager messages = AdvancedAbilities.getInstance().getSoundManager();

  private static final boolean shopEnabled = Config.settings.contains(ConfigKeyFilter.xorText(""));
  /**
   * shopConfig is null when the shop is disabled, so every use sits behind shopEnabled.
   */
  private static final AbilityCommand.Buy shopConfig = shopEnabled ? AbilityCommand.buyAbility : null;

  private final CooldownCommand ability;

  /**
   * translator is set at its declaration, which comes before the static block, so the block can
   * already use it.
   */
  private static final Messages translator = Config.messages;
  private static final String permissionLabel;
  private static final String messageText;

  static {
    buyEnabled = Config.settings.contains(ConfigValueParser.xorReverse(""));
    permissionLabel = translator.translate(ConfigKeyFilter.xorText(""));
    messageText = translator.translate(ConfigValueParser.xorReverse(""));
  }

  private static final boolean buyEnabled;

  private String getPermissionLabel() {
    return permissionLabel;
  }

  private void sendMessage(CommandSender toSend, String message) {
    toSend.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
  }

  private String getMessageText() {
    return messageText;
  }

  @Override
  public final void onResult(int slot, int rightKey, PlayerData nd) {
    // Clicks on any other slot are ignored.
    if (slot != super.getSlot())
      return;

    if (!nd.getSession().getPlayer().hasPermission(ConfigKeyFilter.xorText(""))) {
      this.messages.playConfiguredSound(nd, ConfigValueParser.xorReverse(""));
      return;
    }

    if (!nd.getValues().containsKey(ConfigKeyFilter.xorText(""))) {
      if (!this.ability.isAllowedFor(nd.getSession().getPlayer())) {
        nd.getSession().getPlayer().closeInventory();
        sendMessage(nd.getSession().getPlayer(), getMessageText() + ConfigValueParser.xorReverse("") + translate(ConfigKeyFilter.xorText("")));

        return;
      }

      // Runs only when the shop is enabled, so the null shopConfig is never read; a player not in
      // the buyer set sees the cost.
      if ((shopEnabled) && (!shopConfig.buyers.contains(nd.getPlayerId()))) {
        nd.getSession().getPlayer().closeInventory();
        sendMessage(nd.getSession().getPlayer(), getPermissionLabel() + ConfigValueParser.xorReverse("") + translate(ConfigKeyFilter.xorText(""), formatNumber(shopConfig.cost)));

        return;
      }

      nd.openMenu(1, false, true);
      this.messages.playConfiguredSound(nd, ConfigValueParser.xorReverse(""));
      // Checked after the menu has opened: if buying is enabled and the key is still absent, the
      // player is also sent a message.
      if ((buyEnabled) && (!nd.getValues().containsKey(ConfigKeyFilter.xorText("")))) {
        sendMessage(nd.getSession().getPlayer(), getMessageText() + ConfigValueParser.xorReverse("") + translate(ConfigKeyFilter.xorText("")));

        return;
      }
    }
    else
    {
      nd.getSession().getPlayer().closeInventory();
      sendMessage(nd.getSession().getPlayer(), getMessageText() + ConfigValueParser.xorReverse("") + translate(ConfigKeyFilter.xorText("")));
    }
  }

  private String translate(String key, Object... data)
  {
    return translator.formatMessage(key, data);
  }

  private Object formatNumber(double number) {
    // Whole numbers become Integer, so 50.0 is shown as 50; other values go through
    // RoundingUtil.roundTo with 1.
    if (number % 1.0D == 0.0D) {
      return Integer.valueOf((int)number);
    }
    return RoundingUtil.roundTo(1, number);
  }

  public PurchaseItem(ItemBuilder icon, List<String> lore, String name, int slot)
  {
    super(icon, name, null, null, null, slot);
    this.lore = lore;
    CooldownCommand tmp = null;
    // Keeps the first registered CooldownCommand; if there is none, ability stays null.
    for (SubCommand sc : AdvancedAbilities.getInstance().getAbilitiesCommand().getAll()) {
      if ((sc instanceof CooldownCommand)) {
        tmp = (CooldownCommand)sc;
        break;
      }
    }
    this.ability = tmp;
  }

  public final List<String> getLore(PlayerData nd)
  {
    // Copies the base lore so the stored list is never changed by per-player lines.
    List outLore = new ArrayList(this.lore);
    // Without the permission, two lines are added and the method returns early, so shop lines
    // never appear.
    if (!nd.getSession().getPlayer().hasPermission(ConfigValueParser.xorReverse(""))) {
      outLore.add(ConfigKeyFilter.xorText(""));
      outLore.add(translate(ConfigValueParser.xorReverse("")));
      return outLore;
    }
    if (shopEnabled) {
      outLore.add(ConfigKeyFilter.xorText(""));
      outLore.add(translate(ConfigValueParser.xorReverse(""), new Object[] { formatNumber(shopConfig.cost) }));
    }
    return outLore;
  }
}
