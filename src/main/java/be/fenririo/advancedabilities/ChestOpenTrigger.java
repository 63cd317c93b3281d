/*
 * Trigger whose constructor records two names, taken from PlayerHolder.decodeString and
 * ProgressBar.decodeString. It then registers a ChestOpenListener built from this trigger, the
 * listener and the section.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

public final class ChestOpenTrigger implements Trigger {
   private final ArrayList<String> entries = new ArrayList<String>();

   @Override
   public final ArrayList<String> getNames() {
      return this.entries;
   }

  public ChestOpenTrigger(final AbilityListener listener, final SubTriggerSection event) {
      this.entries.add(PlayerHolder.decodeString(""));
      this.entries.add(ProgressBar.decodeString(""));
      listener.registerListeners(new ChestOpenListener(this, listener, event));
   }
}
