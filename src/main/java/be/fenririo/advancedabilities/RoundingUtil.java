/*
 * Rounds doubles through BigDecimal with half-up rounding, either to two places or to a given
 * number of places; for example, 2.345 becomes 2.35.
 */
package be.fenririo.advancedabilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class RoundingUtil
{
    private static final RoundingMode roundingMode = RoundingMode.HALF_UP;

    public static double roundToTwoDecimals(final double value)
    {
        return BigDecimal.valueOf(value).setScale(2, roundingMode).doubleValue();
    }

    /**
     * A negative decimals value rounds to tens, hundreds and so on, so -1 turns 123 into 120.
     */
    public static double roundTo(final int decimals, final double value)
    {
        return BigDecimal.valueOf(value).setScale(decimals, roundingMode).doubleValue();
    }
}
