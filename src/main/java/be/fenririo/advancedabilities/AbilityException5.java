/*
 * Checked exception implementing ErrorInfo that keeps its own message and cause fields, which
 * getMessage and getCause return. Constructors without a message report an empty string, and those
 * without a cause report null.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

public final class AbilityException5
extends Exception
implements ErrorInfo {
    private final Throwable cause;
    private final String message;

    @Override
    public final String getMessage() {
        return this.message;
    }

    public AbilityException5(String string) {
        super(string);
        this.cause = null;
        this.message = string;
    }

    public AbilityException5(Throwable throwable) {
        super(throwable);
        this.cause = throwable;
        // Although super(throwable) builds a message from the cause, getMessage returns this empty
        // string instead.
        this.message = "";
    }

    public AbilityException5() {
        this.cause = null;
        this.message = "";
    }

    @Override
    public final String getCauseName() {
        return Abilities.decodeString("") + new String(new byte[]{});
    }

    public AbilityException5(String string, Throwable throwable) {
        super(string, throwable);
        this.cause = throwable;
        this.message = string;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    public static String decrypt(final Object value) {
        return (String) value;
    }
}
