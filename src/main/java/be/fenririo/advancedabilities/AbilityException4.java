package be.fenririo.advancedabilities;

public final class AbilityException4 extends Exception implements ErrorInfo {

    private final Throwable underlyingCause;
    private final String message;

    public AbilityException4() {
        underlyingCause = null;
        message = "";
    }

    @Override
    public final String getMessage() {
        return message;
    }

    public AbilityException4(String msg, Throwable th) {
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

    public AbilityException4(String msg) {
        super(msg);
        underlyingCause = null;
        message = msg;
    }

    public AbilityException4(Throwable th) {
        super(th);
        underlyingCause = th;
        message = "";
    }
}
