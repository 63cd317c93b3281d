/*
 * Holds an allow flag and a message list, both fixed at construction; ALLOWED is one shared result
 * that allows and has null messages.
 */
package be.fenririo.advancedabilities;

import java.util.List;

public class CheckResult {
   private final boolean allowed;
   private final List<String> messages;
   public static final CheckResult ALLOWED = new CheckResult(true, null);

   public boolean isAllowed() {
      return this.allowed;
   }

   public CheckResult(boolean allowed, List<String> messages) {
      this.allowed = allowed;
      this.messages = messages;
   }

   public List<String> getMessages() {
      return this.messages;
   }
}
