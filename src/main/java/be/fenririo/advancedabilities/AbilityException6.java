package be.fenririo.advancedabilities;

public final class AbilityException6 extends Exception implements ErrorInfo {
   private final String message;
   private final Throwable cause;

   @Override
   public final Throwable getCause() {
      return this.cause;
   }

   public AbilityException6(String message, Throwable cause) {
      super(message, cause);
      this.cause = cause;
      this.message = message;
   }

   @Override
   public final String getMessage() {
      return this.message;
   }

   public AbilityException6(String message) {
      super(message);
      this.cause = null;
      this.message = message;
   }

   public AbilityException6() {
      this.cause = null;
      this.message = "";
   }

   public AbilityException6(Throwable cause) {
      super(cause);
      this.cause = cause;
      this.message = "";
   }

   @Override
   public final String getCauseName() {
      return ConfigKeyFilter.xorText("") + new String(new byte[]{});
   }
}
