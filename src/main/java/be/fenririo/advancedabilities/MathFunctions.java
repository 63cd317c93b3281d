/*
 * Holds a fixed table of math functions as NamedOption instances and looks them up by name. The
 * static block fills every slot of FUNCTIONS with an anonymous subclass whose evaluate mostly
 * delegates to java.lang.Math. fromName maps a name to one of those shared instances by comparing
 * it against strings from decode calls in turn. An unknown name gives null, and callers pass the
 * argument values to evaluate.
 */
package be.fenririo.advancedabilities;

public class MathFunctions
{
    private static final int SIN = 0;
    private static final int COS = 1;
    private static final int TAN = 2;
    private static final int COT = 3;
    private static final int LN = 4;
    private static final int LOG1P = 5;
    private static final int ABS = 6;
    private static final int ACOS = 7;
    private static final int ASIN = 8;
    private static final int ATAN = 9;
    private static final int CBRT = 10;
    private static final int CEIL = 11;
    private static final int FLOOR = 12;
    private static final int SINH = 13;
    private static final int SQRT = 14;
    private static final int TANH = 15;
    private static final int COSH = 16;
    private static final int POW = 17;
    private static final int EXP = 18;
    private static final int EXPM1 = 19;
    private static final int LOG10 = 20;
    private static final int LOG2 = 21;
    private static final int SIGNUM = 22;
    /**
     * Indices run from 0 to 22. The static block sets each index exactly once and fromName can
     * return each one, so adding a function needs a larger array, a new slot and a new name check
     * together.
     */
    private static final NamedOption[] FUNCTIONS;
    
    /**
     * Checks run top to bottom and the first equal string wins, so this order, not the index
     * order, decides a tie. equals is called on name, so a null name throws NullPointerException.
     * Every call returns the same array element rather than a new instance.
     */
    public static NamedOption fromName(final String name) {
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[0];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[1];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[2];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[3];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[8];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[7];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[9];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[13];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[16];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[15];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[6];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[4];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[20];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[21];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[5];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[11];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[12];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[14];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[10];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[17];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[18];
        }
        if (name.equals(PlayerTicker.decodeXorString(""))) {
            return MathFunctions.FUNCTIONS[19];
        }
        if (name.equals(AbilityBuilder.decodeString((Object)""))) {
            return MathFunctions.FUNCTIONS[22];
        }
        // No match gives null, which callers must handle before calling evaluate.
        return null;
    }
    
    static {
        (FUNCTIONS = new NamedOption[23])[0] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                return Math.sin(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[1] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                return Math.cos(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[2] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                return Math.tan(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[3] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                // A zero tangent, for example at exactly 0, throws instead of returning infinity.
                // Near pi/2 the tangent of the double is large but finite, so the result is a tiny
                // number rather than exactly 0.
                if (Math.tan(args[0]) == 0.0) {
                    throw new ArithmeticException(AbilityGroup.xorDecode(""));
                }
                return 1.0 / Math.tan(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[4] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                // Natural log: 0 gives negative infinity and a negative input gives NaN, with no
                // exception.
                return Math.log(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[21] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                // Base-2 log by change of base, so 8 gives ln 8 / ln 2, about 3. Rounding can
                // leave an exact power of two a hair off an integer.
                return Math.log(args[0]) / Math.log(2.0);
            }
        };
        MathFunctions.FUNCTIONS[20] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                return Math.log10(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[5] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                // log1p(x) equals ln(1 + x) but keeps precision for x near 0, so 1e-10 gives about
                // 1e-10; -1 gives negative infinity.
                return Math.log1p(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[6] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                return Math.abs(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[7] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                // acos here and asin in slot 8 return NaN for inputs outside [-1, 1].
                return Math.acos(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[8] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                return Math.asin(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[9] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                return Math.atan(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[10] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                // Unlike sqrt, cbrt accepts negative values, so -8 gives -2.
                return Math.cbrt(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[12] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                // floor rounds toward negative infinity, so -1.5 gives -2.0, while ceil in slot 11
                // gives -1.0 for the same input.
                return Math.floor(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[13] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                return Math.sinh(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[14] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                // A negative input gives NaN rather than an exception.
                return Math.sqrt(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[15] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                return Math.tanh(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[16] = new NamedOption(AbilityBuilder.decodeString((Object)"")) {
            @Override
            public double evaluate(final double... args) {
                return Math.cosh(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[11] = new NamedOption(PlayerTicker.decodeXorString("")) {
            @Override
            public double evaluate(final double... args) {
                return Math.ceil(args[0]);
            }
        };
        // The only slot that declares two arguments; it raises args[0] to args[1], so 2 and 10
        // give 1024.
        MathFunctions.FUNCTIONS[17] = new NamedOption(AbilityBuilder.decodeString((Object)""), 2) {
            @Override
            public double evaluate(final double... args) {
                return Math.pow(args[0], args[1]);
            }
        };
        MathFunctions.FUNCTIONS[18] = new NamedOption(PlayerTicker.decodeXorString(""), 1) {
            @Override
            public double evaluate(final double... args) {
                // The result overflows to infinity for inputs above about 709.78.
                return Math.exp(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[19] = new NamedOption(AbilityBuilder.decodeString((Object)""), 1) {
            @Override
            public double evaluate(final double... args) {
                // expm1(x) is e^x - 1 computed accurately for small x, so 1e-10 gives about 1e-10.
                return Math.expm1(args[0]);
            }
        };
        MathFunctions.FUNCTIONS[22] = new NamedOption(PlayerTicker.decodeXorString(""), 1) {
            @Override
            public double evaluate(final double... args) {
                // A hand-written sign. NaN fails both comparisons and gives 0.0, and -0.0 also
                // gives positive 0.0, where Math.signum would return NaN and -0.0.
                if (args[0] > 0.0) {
                    return 1.0;
                }
                if (args[0] < 0.0) {
                    return -1.0;
                }
                return 0.0;
            }
        };
    }
}
