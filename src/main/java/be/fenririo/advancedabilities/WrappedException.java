/*
 * Checked exception that keeps its own message and cause and returns them from getMessage and
 * getCause, so the constructors without a message report an empty string instead of null.
 * getCauseName does not depend on the stored cause.
 */
package be.fenririo.advancedabilities;

public final class WrappedException extends Exception implements ErrorInfo {

    private final Throwable cause;

    private final String message;

    @Override
    public final Throwable getCause() {
        return cause;
    }

    @Override
    public final String getMessage() {
        return message;
    }

    public WrappedException() {
        super();
        this.cause = null;
        this.message = "";
    }

    public WrappedException(final String message) {
        super(message);
        this.cause = null;
        this.message = message;
    }

    /**
     * Exception(Throwable) would use the cause's toString as the message, but getMessage here
     * returns an empty string.
     */
    public WrappedException(final Throwable cause) {
        super(cause);
        this.cause = cause;
        this.message = "";
    }

    public WrappedException(final String message, final Throwable cause) {
        super(message, cause);
        this.cause = cause;
        this.message = message;
    }

    @Override
    public final String getCauseName() {

        return Settings.decodeString("") + new String(new byte[] {});
    }
}
