/*
 * Checked exception for configuration errors that keeps its own message and cause fields and
 * returns them from the overridden getters, along with a cause name required by ErrorInfo.
 */
package be.fenririo.advancedabilities;

public final class ConfigException extends Exception implements ErrorInfo {
   private final String message;
   private final Throwable cause;

   @Override
   public final Throwable getCause() {
      return this.cause;
   }

   public ConfigException(String message, Throwable cause) {
      super(message, cause);
      this.cause = cause;
      this.message = message;
   }

   @Override
   public final String getMessage() {
      return this.message;
   }

   public ConfigException(String message) {
      super(message);
      this.cause = null;
      this.message = message;
   }

   /**
    * With no message given, getMessage returns an empty string here, not null.
    */
   public ConfigException() {
      this.cause = null;
      this.message = "";
   }

   /**
    * getMessage returns an empty string, not the cause's text that Exception would otherwise
    * derive.
    */
   public ConfigException(Throwable cause) {
      super(cause);
      this.cause = cause;
      this.message = "";
   }

   @Override
   public final String getCauseName() {
      return ConfigKeyFilter.xorText("") + new String(new byte[]{});
   }
}
