/*
 * Resets a player's ability data in two steps, once from the console and once from an in-game
 * player, with the same logic. A call whose second argument names an online, registered player
 * stores that player's data in pendingTargets under the sender. A later call whose second argument
 * equals a fixed TextCipher word applies the reset to the stored target. The reset zeroes the
 * amount and level of each registered ability and clears the disabled set. Depending on settings
 * it also clears the enabled set or one metadata entry, then it kicks the target and drops the
 * pending entry. Exactly one argument gets a message, and any count other than one or two gets
 * usage.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public final class ResetCommand extends SubCommand
{

  /**
   * The pending reset targets, keyed by the sender who requested the reset.
   */
  private final HashMap<CommandSender, be.fenririo.advancedabilities.PlayerData> pendingTargets = new HashMap<>();

  @Override
  public final void executeConsole(final ConsoleCommandSender sender, final String... args)
  {
    if (args.length != 1)
    {
      if (args.length == 2)
      {
        if (args[1].equalsIgnoreCase(TextCipher.decode("")))
        {
          // Without an earlier name call from this same sender there is nothing to reset, so only
          // a message is sent.
          if (!this.pendingTargets.containsKey(sender))
          {
            be.fenririo.advancedabilities.ResetCommand.sendMessage3(sender, be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
                + super.translate(MessageCipher.decode("")));
            return;
          }
          try
          {
            final PlayerData targetHolder = this.pendingTargets.get(sender);
            // Amount goes to 0.0 and level to 0 for every ability in the registry, each call
            // passing true as its last argument.
            for (final Ability2 currentAbility : AbilityRegistry.getAbilities())
            {
              targetHolder.getLevelTracker().setAmount(currentAbility, 0.0, true);
              targetHolder.getLevelTracker().setLevel(currentAbility, 0, true);
            }
            targetHolder.getLevelTracker().getDisabledAbilities().clear();
            if (AdvancedAbilities.getInstance().getSettings().isEnabled(Settings.TYPES.I))
            {
              targetHolder.getLevelTracker().getEnabledAbilities().clear();
            }
            else if (AdvancedAbilities.getInstance().getSettings().isEnabled(Settings.TYPES.G))
            {
              targetHolder.getMetadata().remove(TextCipher.decode(""));
            }
            sender.sendMessage(getHeader() + super.translate(MessageCipher.decode(""),
                targetHolder.getName3()));
            // The target is kicked after the confirmation message here; the player path kicks
            // first and messages afterwards.
            targetHolder.getSession().getPlayer().kickPlayer(super.translate(TextCipher.decode("")));
            // The entry is removed only after every earlier step succeeded, so a failure leaves
            // the target pending for another try.
            this.pendingTargets.remove(sender);
          }
          catch (final NullPointerException ex)
          {
            // A NullPointerException anywhere in the reset, for example a target whose session has
            // no player when kicked, ends in the usage message. Steps already done stay done.
            this.sendUsage(sender);
          }
        }
        else if (Bukkit.getPlayer(args[1]) == null)
        {
          be.fenririo.advancedabilities.ResetCommand.sendMessage3(sender, be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
                  + super.translate(MessageCipher.decode(""), args[1]));
        }
        else if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName()))
        {
          be.fenririo.advancedabilities.ResetCommand.sendMessage3(sender, be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
                  + super.translate(TextCipher.decode(""), args[1]));
        }
        else
        {
          final PlayerData targetHolder = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName());
          // Only when lacksArgument returns true is the target stored; otherwise a message naming
          // args[1] is sent.
          if (!this.lacksArgument(targetHolder))
          {
            be.fenririo.advancedabilities.ResetCommand.sendMessage3(sender, be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
                + super.translate(MessageCipher.decode(""), args[1]));
          }
          else
          {
            // put replaces any earlier pending target of this sender, so the reset acts only on
            // the most recently named player.
            this.pendingTargets.put(sender, targetHolder);
            be.fenririo.advancedabilities.ResetCommand.sendMessage3(sender, be.fenririo.advancedabilities.ResetCommand.this.getHeader()
                + super.translate(TextCipher.decode("")));
          }
        }
      }
      else
      {
        this.sendUsage(sender);
      }
    }
    else
    {
      be.fenririo.advancedabilities.ResetCommand.sendMessage3(sender, be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
              + super.translate(MessageCipher.decode("")));
    }
  }

  /**
   * Same flow as executeConsole, with the sender being the holder's Player, which is the
   * pendingTargets key for both storing and confirming.
   */
  @Override
  public final void execute(final PlayerData holder, final String... args)
  {
    if (args.length != 1)
    {
      if (args.length == 2)
      {
        if (args[1].equalsIgnoreCase(TextCipher.decode("")))
        {
          if (!this.pendingTargets.containsKey(holder.getSession().getPlayer()))
          {
            be.fenririo.advancedabilities.ResetCommand.sendMessage3(holder.getSession().getPlayer(), be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
                + super.translate(MessageCipher.decode("")));
            return;
          }
          try
          {
            final PlayerData targetHolder = this.pendingTargets.get(holder.getSession().getPlayer());
            for (final Ability2 currentAbility : AbilityRegistry.getAbilities())
            {
              targetHolder.getLevelTracker().setAmount(currentAbility, 0.0, true);
              targetHolder.getLevelTracker().setLevel(currentAbility, 0, true);
            }
            targetHolder.getLevelTracker().getDisabledAbilities().clear();
            if (AdvancedAbilities.getInstance().getSettings().isEnabled(Settings.TYPES.I))
            {
              targetHolder.getLevelTracker().getEnabledAbilities().clear();
            }
            else if (AdvancedAbilities.getInstance().getSettings().isEnabled(Settings.TYPES.G))
            {
              targetHolder.getMetadata().remove(TextCipher.decode(""));
            }
            // Here the target is kicked before the sender is told, so a failing kick skips the
            // confirmation message as well as the removal.
            targetHolder.getSession().getPlayer().kickPlayer(super.translate(MessageCipher.decode("")));
            holder.getSession().getPlayer().sendMessage(getHeader()
                + super.translate(TextCipher.decode(""), targetHolder.getName3()));
            this.pendingTargets.remove(holder.getSession().getPlayer());
          }
          catch (final NullPointerException ex)
          {
            this.sendUsage(holder.getSession().getPlayer());
          }
        }
        else if (Bukkit.getPlayer(args[1]) == null)
        {
          be.fenririo.advancedabilities.ResetCommand.sendMessage3(holder.getSession().getPlayer(), be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
                  + super.translate(MessageCipher.decode(""), args[1]));
        }
        else if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName()))
        {
          be.fenririo.advancedabilities.ResetCommand.sendMessage3(holder.getSession().getPlayer(), be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
                  + super.translate(TextCipher.decode(""), args[1]));
        }
        else
        {
          final PlayerData targetHolder = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName());
          if (!this.lacksArgument(targetHolder))
          {
            be.fenririo.advancedabilities.ResetCommand.sendMessage3(holder.getSession().getPlayer(), be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
                + super.translate(MessageCipher.decode(""), args[1]));
          }
          else
          {
            this.pendingTargets.put(holder.getSession().getPlayer(), targetHolder);
            be.fenririo.advancedabilities.ResetCommand.sendMessage3(holder.getSession().getPlayer(), be.fenririo.advancedabilities.ResetCommand.this.getHeader()
                + super.translate(TextCipher.decode("")));
          }
        }
      }
      else
      {
        this.sendUsage(holder.getSession().getPlayer());
      }
    }
    else
    {
      be.fenririo.advancedabilities.ResetCommand.sendMessage3(holder.getSession().getPlayer(), be.fenririo.advancedabilities.ResetCommand.this.getPrefix()
              + super.translate(MessageCipher.decode("")));
    }
  }

  /**
   * Constructs a new ResetCommand instance
   */
  public ResetCommand()
  {
    super(true, new String[]
    {
            MessageCipher.decode("")
    }, TextCipher.decode(""), MessageCipher.decode(""), TextCipher.decode(""));
  }
}
