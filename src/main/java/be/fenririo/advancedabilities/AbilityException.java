/*
 * A checked exception that keeps its own message and cause fields and returns them from getMessage
 * and getCause, giving an empty string instead of null when no message is passed.
 */
package be.fenririo.advancedabilities;

public final class AbilityException extends Exception implements ErrorInfo {
    private final String message;
    private final Throwable cause;

    @Override
    public final String getCauseName() {
        return ExpressionParser.decrypt( "" ) + new String( new byte[] {} );
    }

    @Override
    public final String getMessage() {
        return this.message;
    }


    public AbilityException() {
        this.cause = null;
        this.message = "";
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    public AbilityException( final String message, final Throwable e ) {
        super( message, e );
        this.cause = e;
        this.message = message;
    }

    /**
     * Throwable(t) would report t.toString() as the message, but getMessage here returns the
     * stored empty string.
     */
    public AbilityException( final Throwable t ) {
        super( t );
        this.cause = t;
        this.message = "";
    }

    public AbilityException( final String message ) {
        super( message );
        this.cause = null;
        this.message = message;
    }
}
