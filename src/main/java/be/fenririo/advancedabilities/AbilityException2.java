/*
 * Checked exception that keeps its own message and cause and returns them from getMessage and
 * getCause in place of the values held by Exception. The cause-only and no-argument constructors
 * store an empty message rather than null. getCauseName ignores both fields and returns decoded
 * text.
 */
package be.fenririo.advancedabilities;

public final class AbilityException2
extends Exception
implements ErrorInfo {
    private final Throwable cause;
    private final String message;

    @Override
    public final String getCauseName() {
        return AbilityBackendSelector.decrypt("") + new String(new byte[0]);
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    public AbilityException2(String message, Throwable t) {
        super(message, t);
        this.cause = t;
        this.message = message;
    }

    public AbilityException2(String message) {
        super(message);
        this.cause = null;
        this.message = message;
    }

    public AbilityException2(Throwable cause) {
        super(cause);
        this.cause = cause;
        this.message = "";
    }

    public AbilityException2() {
        this.cause = null;
        this.message = "";
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
