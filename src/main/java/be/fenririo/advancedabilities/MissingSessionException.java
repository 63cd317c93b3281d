/*
 * Checked exception that keeps its own copies of message and cause and returns them from
 * overridden getters. Constructors without a message store an empty string.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

public final class MissingSessionException extends Exception implements ErrorInfo {
   private final Throwable cause;
   private final String message;

   public MissingSessionException(Throwable cause) {
      super(cause);
      this.cause = cause;
      this.message = "";
   }

   public MissingSessionException(String message, Throwable cause) {
      super(message, cause);
      this.cause = cause;
      this.message = message;
   }

   public MissingSessionException(String message) {
      super(message);
      this.cause = null;
      this.message = message;
   }

   /**
    * Throwable's own message stays null here, but the overridden getMessage returns the stored
    * empty string.
    */
   public MissingSessionException() {
      this.cause = null;
      this.message = "";
   }

   @Override
   public final String getCauseName() {
      // The name is whatever Abilities.decodeString returns for its key; the string built from an
      // empty byte array adds no characters.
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
