/*
 * Checked exception that keeps its own copies of message and cause, so getMessage returns an empty
 * string, not null, for the no-argument and cause-only constructors.
 */
package be.fenririo.advancedabilities;

public final class EvaluationException extends Exception implements ErrorInfo {
  public EvaluationException() {
    this.cause = null;
    this.message = "";
  }
  
  public EvaluationException(final String message, final Throwable cause) {
    super(message, cause);
    this.message = message;
    this.cause = cause;
  }
  
  public EvaluationException(final String message) {
    super(message);
    this.message = message;
    this.cause = null;
  }
  
  public EvaluationException(final Throwable cause) {
    super(cause);
    this.cause = cause;
    this.message = "";
  }


  /**
   * Final, so every constructor must assign both fields, even to null or empty.
   */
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
  
  @Override
  public final String getCauseName() {
    return TextKeys.resolveText("") + new String(new byte[] { });
  }
}
