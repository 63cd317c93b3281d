/*
 * Checked exception that keeps its own message and cause fields, which the overridden getters
 * return. Constructors without a cause store null for it. getCauseName always builds the same text
 * from a fixed string, whatever the exception holds.
 */
package be.fenririo.advancedabilities;

public final class PluginException extends Exception implements ErrorInfo {
   private final Throwable cause;
   private final String message;

   @Override
   public final Throwable getCause() {
      return this.cause;
   }

   @Override
   public final String getMessage() {
      return this.message;
   }

   public PluginException() {
      this.cause = null;
      this.message = "";
   }

   public PluginException(String message) {
      super(message);
      this.cause = null;
      this.message = message;
   }

   public PluginException(Throwable cause) {
      super(cause);
      this.cause = cause;
      this.message = "";
   }

   public PluginException(String message, Throwable cause) {
      super(message, cause);
      this.cause = cause;
      this.message = message;
   }

   @Override
   public final String getCauseName() {
      return (new StringBuilder()).insert(0, AbilityBackendSelector.decrypt("")).append(new String(new byte[]{}))
         .toString();
   }
}
