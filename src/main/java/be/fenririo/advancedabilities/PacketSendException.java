/*
 * Checked exception that stores its own message and cause and returns them from overridden
 * getters. Constructors without a message keep an empty string. getCauseName returns
 * ProgressBar.decodeString of its key with no characters added.
 */
package be.fenririo.advancedabilities;

public final class PacketSendException extends Exception implements ErrorInfo {

    private final Throwable underlyingCause;
    private final String message;

    /**
     * Throwable's own message stays null, but the overridden getMessage still returns the empty
     * string.
     */
    public PacketSendException() {
        underlyingCause = null;
        message = "";
    }

    @Override
    public final String getMessage() {
        return message;
    }

    public PacketSendException(String msg, Throwable th) {
        super(msg,th);
        underlyingCause = th;
        message = msg;
    }

    @Override
    public final Throwable getCause() {
        return underlyingCause;
    }

    @Override
    public final String getCauseName() {
        return ProgressBar.decodeString("")+new String(new byte[] {});
    }

    public PacketSendException(String msg) {
        super(msg);
        underlyingCause = null;
        message = msg;
    }

    public PacketSendException(Throwable th) {
        super(th);
        underlyingCause = th;
        message = "";
    }
}
