/*
 * Subcommand with seven actions chosen by the second argument. Five actions print sorted lists:
 * trigger names from three sources, known abilities, condition argument patterns and pending
 * handler line entries. A sixth prints a help dump of enum and catalog values. The last two either
 * copy a bundled resource into a new ability file or run the command-activated handlers of a
 * loaded ability. Player and console variants share the same action mapping, but the console only
 * gets a message for the handler-running action. Output layout comes from two config format
 * strings read when the object is built.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.event.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffectType;

public final class AbilityAuthoringCommand extends SubCommand {
   /**
    * Format with one argument, applied to each name in sendList; read in the constructor.
    */
   private final String lineFormat;
   /**
    * Format taking a title and a count, used for every list and help header; read from
    * Config.instance when the object is built.
    */
   private final String headerFormat = Config.instance.getString(EncodedStrings.decode(""));

   @Override
   public void execute(PlayerData holder, String... args) {
      // args[0] is this subcommand's own alias, so a length of 1 means no action was given.
      if(args.length == 1) {
         this.sendMessage3(holder.getSession().getSender(), this.getPrefix() + super.translate(EncodedStrings.decode("")));
      } else {
         // At most an action plus one value is accepted; longer input gets the usage text.
         if(args.length <= 3) {
            String subCommand = args[1].toLowerCase();
            byte index = -1;
            // Switches on the string's hash, then confirms with equals. A string that only shares
            // a hash keeps index -1 and reaches the default branch. The index values, not the case
            // order, drive the second switch.
            switch(subCommand.hashCode()) {
            case -1833928446:
               if(subCommand.equals(EncodedStrings.decode(""))) {
                  index = 3;
               }
               break;
            case -1352294148:
               if(subCommand.equals(EncodedStrings.decode(""))) {
                  index = 5;
               }
               break;
            case -1291329255:
               if(subCommand.equals(Target.decode(""))) {
                  index = 0;
               }
               break;
            case -1249474914:
               if(subCommand.equals(EncodedStrings.decode(""))) {
                  index = 1;
               }
               break;
            case -1200507606:
               if(subCommand.equals(Target.decode(""))) {
                  index = 6;
               }
               break;
            case -930859336:
               if(subCommand.equals(Target.decode(""))) {
                  index = 2;
               }
               break;
            case 3237038:
               if(subCommand.equals(Target.decode(""))) {
                  index = 4;
               }
            }

            // Only used by action 6.
            String requestedId;
            switch(index) {
            case 0:
               // Takes no extra argument. Sends three separately headed and sorted lists, one
               // after another.
               if(args.length != 2) {
                  this.sendUsage(holder.getSession().getSender());
                  return;
               }

               this.sendList(EncodedStrings.decode(""), holder.getSession().getSender(), AbilityListener.getAbilityNames());
               this.sendList(Target.decode(""), holder.getSession().getSender(), AbilityListener.getSecondaryNames());
               this.sendList(EncodedStrings.decode(""), holder.getSession().getSender(), CustomTriggerRegistry.getNames());
               return;
            case 1:
               if(args.length != 2) {
                  this.sendUsage(holder.getSession().getSender());
               } else {
                  this.sendList(Target.decode(""), holder.getSession().getSender(), AbilityManager.getKnownAbilities());
               }

               return;
            case 2:
               if(args.length != 2) {
                  this.sendUsage(holder.getSession().getSender());
               } else {
                  this.sendList(EncodedStrings.decode(""), holder.getSession().getSender(), ConditionFactory.getArgumentPatterns());
               }

               return;
            case 3:
               if(args.length != 2) {
                  this.sendUsage(holder.getSession().getSender());
               } else {
                  this.sendList(Target.decode(""), holder.getSession().getSender(), HandlerLineFactory.getPendingEntries());
               }

               return;
            case 4:
               if(args.length != 2) {
                  this.sendUsage(holder.getSession().getSender());
               } else {
                  this.sendHelp(holder.getSession().getSender());
               }

               return;
            case 5:
               // Without an id it sends a prompt. An id matching the pattern is refused with a
               // message before the registry is searched.
               if(args.length == 2) {
                  this.sendPrefixed(holder.getSession().getSender(), EncodedStrings.decode(""));
               } else {
                  String abilityId = args[2];
                  if(abilityId.matches(Target.decode(""))) {
                     this.sendMessage3(holder.getSession().getSender(), this.getPrefix() + super.translate(EncodedStrings.decode(""), abilityId));
                     return;
                  }

                  Iterator iterator = AbilityRegistry.getAbilities().iterator();

                  // The loop ends in one of three ways. A registered ability with an equal id,
                  // compared case-sensitively, stops with a message. An exhausted registry
                  // triggers the extraction. A failed extraction breaks out with no further
                  // message beyond what extractResourceFile sent.
                  while(true) {
                     if(!iterator.hasNext()) {
                        if(this.extractResourceFile(holder.getSession().getSender(), abilityId)) {
                           // The success message starts with getHeader() rather than getPrefix().
                           this.sendMessage3(holder.getSession().getSender(), getHeader() + super.translate(EncodedStrings.decode(""), abilityId));
                           return;
                        }
                        break;
                     }

                     Ability2 ability = (Ability2)iterator.next();
                     if(ability.getId().equals(abilityId)) {
                        this.sendMessage3(holder.getSession().getSender(), this.getPrefix() + super.translate(Target.decode(""), abilityId));
                        return;
                     }
                  }
               }
               break;
            case 6:
               if(args.length == 2) {
                  this.sendPrefixed(holder.getSession().getSender(), Target.decode(""));
               } else {
                  requestedId = args[2];
                  // Takes the first loaded ability whose id equals the argument exactly.
                  AbilityHandle found = null;
                  Iterator abilityIterator = AbilityRegistry.getLoadedAbilities().iterator();

                  while(abilityIterator.hasNext()) {
                     AbilityHandle candidate = (AbilityHandle)abilityIterator.next();
                     if(candidate.getId().equals(requestedId)) {
                        found = candidate;
                        break;
                     }
                  }

                  if(found == null) {
                     this.sendMessage3(holder.getSession().getSender(), this.getPrefix() + super.translate(EncodedStrings.decode(""), requestedId));
                     return;
                  }

                  // An ability with no group does nothing and sends no message.
                  if(found.getAbilityGroup() != null) {
                     Iterator loaderIterator = found.getAbilityGroup().getAbilityList().iterator();

                     while(loaderIterator.hasNext()) {
                        TriggerSection loader = (TriggerSection)loaderIterator.next();
                        // Only loaders whose handler is a CommandAbilityActivator are run, each
                        // with this sender; other loaders are skipped.
                        if(loader.getHandler() instanceof CommandAbilityActivator) {
                           ((CommandAbilityActivator)loader.getHandler()).activate(holder.getSession().getSender());
                        }
                     }
                  }
               }
               break;
            default:
               // Reached for index -1, that is, any unrecognised action.
               this.sendMessage3(holder.getSession().getSender(), this.getPrefix() + super.translate(Target.decode("")));
            }

         } else {
            this.sendUsage(holder.getSession().getSender());
         }
      }
   }

   /**
    * Sends seven messages: six titled lists (damage causes, potion effect types, sounds, the
    * catalog's array and list, and the AbilityStore entries) and a final fixed line. Each has its
    * '&' color codes translated.
    */
   private void sendHelp(CommandSender sender) {
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.formatArray(EncodedStrings.decode(""), EntityDamageEvent.DamageCause.values())));
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.formatArray(Target.decode(""), PotionEffectType.values())));
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.formatArray(EncodedStrings.decode(""), Sound.values())));
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.formatArray(Target.decode(""), ValueCatalog.getValueArray())));
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.formatList(EncodedStrings.decode(""), ValueCatalog.getValueList())));
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.formatList(Target.decode(""), AbilityStore.getAll())));
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', EncodedStrings.decode("")));
   }

   private String formatArray(String title, Object[] values) {
      // The header count is the array length, including null slots, which the loop below skips.
      StringBuilder builder = (new StringBuilder(String.format(this.headerFormat, new Object[]{title, Integer.valueOf(values.length)}))).append(Target.decode(""));

      for(int i = 0; i < values.length; ++i) {
         Object value = values[i];
         if(value != null) {
            if(value instanceof PotionEffectType) {
               // Potion effect types print through getName() and other values through toString().
               // The suffix depends only on whether i is the last index, so it does not account
               // for a null that comes later.
               builder.append(EncodedStrings.decode("")).append(((PotionEffectType)value).getName()).append(i + 1 != values.length?Target.decode(""):EncodedStrings.decode(""));
            } else {
               builder.append(Target.decode("")).append(value.toString()).append(i + 1 != values.length?EncodedStrings.decode(""):Target.decode(""));
            }
         }
      }

      return builder.toString();
   }

   /**
    * Same layout as formatArray, applied to a List.
    */
   private String formatList(String title, List<?> values) {
      StringBuilder builder = (new StringBuilder(String.format(this.headerFormat, new Object[]{title, Integer.valueOf(values.size())}))).append(EncodedStrings.decode(""));

      for(int i = 0; i < values.size(); ++i) {
         Object value = values.get(i);
         if(value != null) {
            if(value instanceof PotionEffectType) {
               builder.append(Target.decode("")).append(((PotionEffectType)value).getName()).append(i + 1 != values.size()?EncodedStrings.decode(""):Target.decode(""));
            } else {
               builder.append(EncodedStrings.decode("")).append(value.toString()).append(i + 1 != values.size()?Target.decode(""):EncodedStrings.decode(""));
            }
         }
      }

      return builder.toString();
   }

   private void sendList(String title, CommandSender sender, List<String> names) {
      ArrayList lines = new ArrayList();
      Iterator iterator = names.iterator();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         // Three replacements run in order on each name before the line format is applied. The
         // header count below is names.size(), so duplicate names are counted.
         lines.add(String.format(this.lineFormat, new Object[]{name.replace(Target.decode(""), EncodedStrings.decode("")).replace(Target.decode(""), EncodedStrings.decode("")).replace(Target.decode(""), EncodedStrings.decode(""))}));
      }

      // Lines sort in String natural order, which is case-sensitive, on the formatted text. The
      // header is inserted at index 0 after sorting, so it always comes first.
      Collections.sort(lines);
      lines.add(0, String.format(this.headerFormat, new Object[]{title, Integer.valueOf(names.size())}));
      iterator = lines.iterator();

      while(iterator.hasNext()) {
         String line = (String)iterator.next();
         sender.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
      }

   }

   /**
    * Creates the folder under the plugin data folder if needed. If mkdir fails, the failure is
    * only logged, and writing the file then fails with an IOException in the catch below.
    */
   private boolean extractResourceFile(CommandSender sender, String abilityId) {
      AdvancedAbilities plugin = AdvancedAbilities.getInstance();
      File folder = new File(plugin.getDataFolder() + File.separator + Target.decode(""));
      if((!folder.exists() || !folder.isDirectory()) && !folder.mkdir()) {
         plugin.getNotifier().log(EncodedStrings.decode(""));
      }

      File file = new File(folder, abilityId + Target.decode(""));
      // An existing file is never overwritten; the sender is told and false is returned.
      if(file.exists()) {
         this.sendMessage3(sender, this.getPrefix() + super.translate(Target.decode(""), abilityId));
         return false;
      } else {
         // The same bundled resource is copied for every id; only the target file name changes.
         InputStream resource = plugin.getResource(EncodedStrings.decode(""));

         try (OutputStream stream = new FileOutputStream(file)) {
            // Copies in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];

            int read;
            while((read = resource.read(buffer)) != -1) {
               stream.write(buffer, 0, read);
            }

            return true;
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         }
      }
   }

   public AbilityAuthoringCommand() {
      super(true, new String[]{EncodedStrings.decode("")}, Target.decode(""), EncodedStrings.decode(""), Target.decode(""));
      // Read once here, so a config change needs a new command object to take effect.
      this.lineFormat = Config.instance.getString(Target.decode(""));
   }

   @Override
   public void executeConsole(ConsoleCommandSender sender, String... args) {
      // Mirrors execute, but writes to the console sender directly instead of going through a
      // PlayerData session.
      if(args.length == 1) {
         this.sendMessage3(sender, this.getPrefix() + super.translate(EncodedStrings.decode("")));
      } else {
         if(args.length <= 3) {
            String subCommand = args[1].toLowerCase();
            byte index = -1;
            switch(subCommand.hashCode()) {
            case -1833928446:
               if(subCommand.equals(EncodedStrings.decode(""))) {
                  index = 3;
               }
               break;
            case -1352294148:
               if(subCommand.equals(EncodedStrings.decode(""))) {
                  index = 5;
               }
               break;
            case -1291329255:
               if(subCommand.equals(Target.decode(""))) {
                  index = 0;
               }
               break;
            case -1249474914:
               if(subCommand.equals(EncodedStrings.decode(""))) {
                  index = 1;
               }
               break;
            case -1200507606:
               if(subCommand.equals(Target.decode(""))) {
                  index = 6;
               }
               break;
            case -930859336:
               if(subCommand.equals(Target.decode(""))) {
                  index = 2;
               }
               break;
            case 3237038:
               if(subCommand.equals(Target.decode(""))) {
                  index = 4;
               }
            }

            // Uses the same index mapping as the player variant.
            switch(index) {
            case 0:
               if(args.length != 2) {
                  this.sendUsage(sender);
                  return;
               }

               this.sendList(EncodedStrings.decode(""), sender, AbilityListener.getAbilityNames());
               this.sendList(Target.decode(""), sender, AbilityListener.getSecondaryNames());
               this.sendList(EncodedStrings.decode(""), sender, CustomTriggerRegistry.getNames());
               return;
            case 1:
               if(args.length != 2) {
                  this.sendUsage(sender);
               } else {
                  this.sendList(Target.decode(""), sender, AbilityManager.getKnownAbilities());
               }

               return;
            case 2:
               if(args.length != 2) {
                  this.sendUsage(sender);
               } else {
                  this.sendList(EncodedStrings.decode(""), sender, ConditionFactory.getArgumentPatterns());
               }

               return;
            case 3:
               if(args.length != 2) {
                  this.sendUsage(sender);
               } else {
                  this.sendList(Target.decode(""), sender, HandlerLineFactory.getPendingEntries());
               }

               return;
            case 4:
               if(args.length != 2) {
                  this.sendUsage(sender);
               } else {
                  this.sendHelp(sender);
               }

               return;
            case 5:
               if(args.length == 2) {
                  this.sendPrefixed(sender, EncodedStrings.decode(""));
               } else {
                  String abilityId = args[2];
                  if(abilityId.matches(Target.decode(""))) {
                     this.sendMessage3(sender, this.getPrefix() + super.translate(EncodedStrings.decode(""), abilityId));
                     return;
                  }

                  // Same outcome as the player loop: a duplicate id stops with a message,
                  // otherwise extraction is attempted.
                  Iterator iterator = AbilityRegistry.getAbilities().iterator();

                  while(iterator.hasNext()) {
                     Ability2 ability = (Ability2)iterator.next();
                     if(ability.getId().equals(abilityId)) {
                        this.sendMessage3(sender, this.getPrefix() + super.translate(Target.decode(""), abilityId));
                        return;
                     }
                  }

                  if(this.extractResourceFile(sender, abilityId)) {
                     this.sendMessage3(sender, getHeader() + super.translate(EncodedStrings.decode(""), abilityId));
                     return;
                  }
               }
               // Reached after a failed extraction; nothing more is sent.
               break;
            case 6:
               // The console cannot run action 6 and only receives a fixed message.
               this.sendMessage3(sender, this.getPrefix() + super.translate(Target.decode("")));
               return;
            default:
               this.sendMessage3(sender, this.getPrefix() + super.translate(EncodedStrings.decode("")));
               return;
            }

         } else {
            this.sendUsage(sender);
         }
      }
   }
}
