package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

public final class AbilityException3 extends Exception implements ErrorInfo {
   private final Throwable cause;
   private final String message;

   public AbilityException3(Throwable cause) {
      super(cause);
      this.cause = cause;
      this.message = "";
   }

   public AbilityException3(String message, Throwable cause) {
      super(message, cause);
      this.cause = cause;
      this.message = message;
   }

   public AbilityException3(String message) {
      super(message);
      this.cause = null;
      this.message = message;
   }

   public AbilityException3() {
      this.cause = null;
      this.message = "";
   }

   @Override
   public final String getCauseName() {
      return (new StringBuilder()).insert(0, Abilities.decodeString("")).append(new String(new byte[]{})).toString();
   }

   @Override
   public final Throwable getCause() {
      return this.cause;
   }

   @Override
   public final String getMessage() {
      return this.message;
   }
}
