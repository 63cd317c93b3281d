package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class SilentCommand extends BaseCommand {
   public SilentCommand() {
        super(false, null, PlayerHolder.decodeString(""), MessageKey.decrypt(""), PlayerHolder.decodeString(""));
   }

   @Override
   public final void execute(ConsoleCommandSender sender, String... args) {
   }

   @Override
   public final void execute(AbilityHolder2 holder, String... args) {
   }
}
