/*
 * Checks the expression engine in two ways: through AbilityBuilder, which fails while
 * MathFunctions initialises, and directly through ExpressionParser and Expression, which handle
 * precedence, associativity, signs and errors.
 */
package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Values in ability lines: the maths of AbilityBuilder / ExpressionParser / Tokenizer / Expression. */
class ExpressionTest extends ServerFixture {
    private static double value(final String expression) {
        // Parses to postfix with null contexts and evaluates directly, bypassing AbilityBuilder,
        // which cannot initialise here.
        return new Expression(ExpressionParser.toPostfix(expression, null, null, null, true)).getValue();
    }

    @Test
    void aLineExpressionStopsAtMathFunctionsWhoseNamesAreEmpty() {
        // AbilityBuilder.build checks its reserved names against MathFunctions, whose 23 functions are named "",
        // which NamedOption refuses: the class cannot initialise (ExceptionInInitializerError once, then NoClassDefFoundError)
        final LinkageError error = assertThrows(LinkageError.class, () -> new AbilityBuilder("2+3*4").build());
        boolean mathFunctions = false;
        // The whole cause chain is searched because the first failure names MathFunctions only in
        // its cause, while later NoClassDefFoundErrors name it in their message.
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            mathFunctions |= String.valueOf(cause.getMessage()).contains(MathFunctions.class.getName())
                    || Arrays.stream(cause.getStackTrace()).anyMatch(frame -> frame.getClassName().equals(MathFunctions.class.getName()));
        }
        assertTrue(mathFunctions);
    }

    @Test
    void theEngineBehindItKeepsPrecedenceAssociativitySignsAndErrors() {
        assertEquals(14.0, value("2+3*4"));
        assertEquals(20.0, value("(2+3)*4"));
        assertEquals(4.0, value("7-2-1"));
        assertEquals(2.0, value("8/2/2"));
        // Power is right-associative: 3^2 = 9, then 2^9 = 512; in -2^2 the power binds first,
        // giving -(4).
        assertEquals(512.0, value("2^3^2"));
        assertEquals(-4.0, value("-2^2"));
        assertEquals(-6.0, value("2*-3"));
        assertEquals(5.0, value("3-(-2)"));
        assertEquals(0.5, value("2^-1"));
        // * and % share precedence and run left to right: 2*3 = 6, then 6%4 = 2.
        assertEquals(2.0, value("2*3%4"));
        // Adjacent brackets multiply: (2)(4) = 8; square and curly brackets group just like
        // parentheses.
        assertEquals(8.0, value("(1+1)(2+2)"));
        assertEquals(9.0, value("[1+2]*{3}"));
        assertEquals(1001.0, value("1e3+1"));
        assertEquals(0.2, value("2e-1"));
        assertThrows(ArithmeticException.class, () -> value("1/0"));
        assertThrows(ArithmeticException.class, () -> value("5%0"));
        assertThrows(IllegalArgumentException.class, () -> value("(1+2"));
        assertThrows(IllegalArgumentException.class, () -> value("2*"));
        // Two numbers with no operator between them are rejected instead of being joined or
        // multiplied.
        assertThrows(IllegalArgumentException.class, () -> value("3 4"));
    }
}
