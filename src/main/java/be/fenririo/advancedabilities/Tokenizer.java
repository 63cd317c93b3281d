/*
 * Splits a math expression into tokens one at a time for a parser: numbers, operators, brackets,
 * commas, and names that resolve to known names, variables or functions. The constructors trim the
 * text into a char array. nextToken reads from position, dispatches on the current character, and
 * stores the new token in currentNode. Later calls use currentNode to decide implicit
 * multiplication and whether an operator takes one operand or two. Callers check hasNext before
 * each nextToken, because nextToken reads chars[position] directly. A static unscramble helper
 * XORs a string against a key built from its caller's stack frame.
 */
package be.fenririo.advancedabilities;

import java.util.Map;
import java.util.Set;

public class Tokenizer {
    /**
     * Cached length of chars, used by every isAtEnd check.
     */
    private final int length;
    private final char[] chars;
    /**
     * When true, a number, an open bracket or a name that follows certain tokens first yields a
     * '*' operator token.
     */
    private final boolean implicitMultiply;
    /**
     * Operators looked up by symbol text; consulted before the built-in single-character
     * operators.
     */
    private final Map<String, MathOperator> units;
    /**
     * Named options consulted before MathFunctions when resolving a name.
     */
    private final Map<String, NamedOption> variables;
    /**
     * Index of the next unread character; each parse method advances it past what it consumed.
     */
    private int position;
    /**
     * The last token returned, or null before the first call. The arity and
     * implicit-multiplication decisions depend on it.
     */
    private AbstractOrdered currentNode;
    /**
     * Names that become VariableToken; they take precedence over variables and functions for the
     * same prefix.
     */
    private final Set<String> knownNames;

    public AbstractOrdered nextToken() {
        char extractedChar = this.chars[this.position];
        // Whitespace is skipped by advancing position, so it never becomes a token of its own.
        while (Character.isWhitespace(extractedChar)) {
            extractedChar = this.chars[++this.position];
        }
        if (Character.isDigit(extractedChar) || extractedChar == '.') {
            if (this.currentNode == null) return parseNumber(extractedChar);
            // A digit after a token of priority 1 is rejected. Priorities 2, 3, 4 and 7 suppress
            // implicit multiplication, so the number is parsed directly after them.
            int i = this.currentNode.getPriority();
            if (i == 1)
                throw new IllegalArgumentException(BlockDropInfo.decodeString("") + extractedChar + Expression.unscramble("") + (int) extractedChar + BlockDropInfo.decodeString("")
                        + this.position + Expression.unscramble(""));
            if (this.implicitMultiply && i != 2 && i != 4 && i != 3 && i != 7) {
                // Char 42 is '*'. position is not advanced, so the next call reads the same
                // character again with this operator token as currentNode.
                this.currentNode = new OperatorToken(ArithmeticOperators.operatorFor((char) 42, 2));
                return this.currentNode;
            }
            return parseNumber(extractedChar);
        }
        if (isComma(extractedChar)) return parseComma(extractedChar);
        if (isOpenBracket(extractedChar)) {
            // Same implicit-multiplication rule as for digits, applied before an opening bracket.
            if (this.currentNode != null && this.implicitMultiply && this.currentNode.getPriority() != 2 && this.currentNode.getPriority() != 4 && this.currentNode.getPriority() != 3 && this.currentNode.getPriority() != 7) {
                this.currentNode = new OperatorToken(ArithmeticOperators.operatorFor((char) 42, 2));
                return this.currentNode;
            }
            return parseParenthesis(true);
        }
        if (isCloseBracket(extractedChar)) return parseParenthesis(false);
        // Delimiter characters are operator symbols, handed to parseUnit together with any that
        // follow.
        if (MathOperator.isDelimiter(extractedChar)) return parseUnit(extractedChar);
        // A name starts with a letter or '_'. Digits and '.' may follow, as isIdentifierChar
        // allows.
        if (isLetter((int) extractedChar) || extractedChar == '_') {
            if (this.currentNode != null && this.implicitMultiply && this.currentNode.getPriority() != 2 && this.currentNode.getPriority() != 4 && this.currentNode.getPriority() != 3 && this.currentNode.getPriority() != 7) {
                this.currentNode = new OperatorToken(ArithmeticOperators.operatorFor((char) 42, 2));
                return this.currentNode;
            }
            return parseName();
        }
        // Any other character raises IllegalArgumentException with the character, its code and the
        // current position.
        throw new IllegalArgumentException(BlockDropInfo.decodeString("") + extractedChar + Expression.unscramble("") + (int) extractedChar + BlockDropInfo.decodeString("")
                + this.position + Expression.unscramble(""));
    }

    private boolean isComma(char c) {
        return (c == ',');
    }

    /**
     * The variables map wins over MathFunctions.fromName. The result is null when neither knows
     * the name.
     */
    private NamedOption lookupVariable(String name2) {
        NamedOption name1 = null;
        if (this.variables != null)
            name1 = this.variables.get(name2);
        if (name1 == null)
            name1 = MathFunctions.fromName(name2);
        return name1;
    }

    /**
     * All three bracket kinds are treated alike; the kind is not recorded, so ( may close with ].
     */
    private boolean isOpenBracket(char c) {
        return (c == '(' || c == '{' || c == '[');
    }

    public static boolean isLetter(int c) {
        return Character.isLetter(c);
    }

    /**
     * Collects the longest run of delimiter characters, then shrinks it from the end until
     * lookupUnit matches. For example, "+-" with no units map: "+-" is unknown and longer than one
     * character, "+" resolves as a built-in, position advances by 1, and '-' is read on the next
     * call.
     */
    private AbstractOrdered parseUnit(char c) {
        int start = this.position;
        int length = 1;
        StringBuilder builder = new StringBuilder();
        builder.append(c);
        while (!isAtEnd(start + length) && MathOperator.isDelimiter(this.chars[start + length])) {
            builder.append(this.chars[start + length++]);
        }
        MathOperator alettac = null;
        // Shrink the candidate until the longest known unit is found
        while (builder.length() > 0) {
            MathOperator alettac1 = lookupUnit(builder.toString());
            if (alettac1 != null) {
                alettac = alettac1;
                break;
            }
            builder.setLength(builder.length() - 1);
        }
        // Only the matched length is consumed; the dropped characters are read again by later
        // calls.
        this.position += builder.length();
        this.currentNode = new OperatorToken(alettac);
        return this.currentNode;
    }

    /**
     * True while unread characters remain.
     */
    public boolean hasNext() {
        return (this.chars.length > this.position);
    }

    /**
     * Reads digits, '.', 'e'/'E', and a sign only right after an exponent marker. For "1.5e-3+2"
     * it takes "1.5e-3", because '+' follows '3', not 'e', and leaves position on '+'.
     */
    private AbstractOrdered parseNumber(char c) {
        int start = this.position;
        int length = 1;
        ++this.position;
        // A one-character number at the very end is parsed straight from the char. A lone '.'
        // there makes Double.parseDouble throw NumberFormatException.
        if (isAtEnd(start + length)) {
            this.currentNode = new NumberValue(Double.parseDouble(String.valueOf(c)));
            return this.currentNode;
        }
        while (!isAtEnd(start + length) && isNumberChar(this.chars[start + length], (this.chars[start + length - 1] == 'e' || this.chars[start + length - 1] == 'E'))) {
            ++length;
            ++this.position;
        }
        // A trailing exponent marker is not part of the number
        if (this.chars[start + length - 1] == 'e' || this.chars[start + length - 1] == 'E') {
            // For "2e", the run is "2e" and is cut back to "2"; 'e' is then read by the next call.
            --length;
            --this.position;
        }
        // The character range is handed to NumberValue, which does the conversion.
        this.currentNode = new NumberValue(this.chars, start, length);
        return this.currentNode;
    }

    /**
     * Without a preceding exponent marker, '+' and '-' end the number.
     */
    private static boolean isNumberChar(char c, boolean precedingE) {
        boolean flag = (Character.isDigit(c) || c == '.' || c == 'e' || c == 'E' || (precedingE && (c == '-' || c == '+')));
        return flag;
    }

    /**
     * Implicit multiplication is on with this constructor.
     */
    public Tokenizer(String expr, Map<String, NamedOption> variables, Map<String, MathOperator> units, Set<String> knownNames) {
        this.position = 0;
        this.currentNode = null;
        this.chars = expr.trim().toCharArray();
        this.length = this.chars.length;
        this.variables = variables;
        this.units = units;
        this.knownNames = knownNames;
        this.implicitMultiply = true;
    }

    /**
     * The boolean parameter sets implicitMultiply; passing false turns implicit '*' insertion off.
     */
    public Tokenizer(String expr, Map<String, NamedOption> variables, Map<String, MathOperator> units, Set<String> knownNames, boolean enableVerboseLogging) {
        this.position = 0;
        this.currentNode = null;
        this.chars = expr.trim().toCharArray();
        this.length = this.chars.length;
        this.variables = variables;
        this.units = units;
        this.knownNames = knownNames;
        this.implicitMultiply = enableVerboseLogging;
    }

    private boolean isCloseBracket(char c) {
        return (c == ')' || c == '}' || c == ']');
    }

    /**
     * The units map is tried first. A single unknown character falls back to a built-in operator
     * whose arity depends on currentNode, and a longer unknown text returns null.
     */
    private MathOperator lookupUnit(String unit) {

        MathOperator name = null;
        if (this.units != null)
            name = this.units.get(unit);
        if (name == null && unit.length() == 1) {
            // 1 when the operator has no left operand, otherwise 2
            int arity = 2;
            String s = unit;
            if (this.currentNode != null) {
                int i = this.currentNode.getPriority();
                // For example, with currentNode null, the '-' in "-3" gets arity 1. After a token
                // of priority 4 or 7 it also gets arity 1.
                if (i != 4 && i != 7) {
                    if (i == 2) {
                        // When the previous token is an operator, arity 1 follows a binary
                        // operator or a unary one whose isEnabled is false.
                        MathOperator name2 = ((OperatorToken) this.currentNode).getTarget();
                        if (name2.getOperandCount() == 2 || (name2.getOperandCount() == 1 && !name2.isEnabled()))
                            arity = 1;
                    }
                } else {
                    arity = 1;
                }
            } else {
                arity = 1;
            }
            name = ArithmeticOperators.operatorFor(s.charAt(0), arity);
        }
        return name;
    }

    /**
     * Consumes exactly one character and records which side of a bracket pair it was.
     */
    private AbstractOrdered parseParenthesis(boolean open) {
        if (open) {
            this.currentNode = new OpenParenthesisToken();
        } else {
            this.currentNode = new CloseParenthesisToken();
        }
        ++this.position;
        return this.currentNode;
    }

    /**
     * Tries ever longer prefixes of identifier characters and keeps the last one that resolves. A
     * knownNames hit is tried before a lookup on each prefix. For example, with a function "sin"
     * and the input "sinx", the prefix "sin" matches and "sinx" does not, so the token is sin and
     * position moves by 3.
     */
    private AbstractOrdered parseName() {
        int start = this.position;
        int matchedLength = 1;
        int end = 1;
        AbstractOrdered node = null;
        if (isAtEnd(start)) {
            ++this.position;
        }
        // Keep the longest prefix that names a known name or variable
        while (!isAtEnd(start + end - 1) && isIdentifierChar(this.chars[start + end - 1])) {
            String name = new String(this.chars, start, end);
            if (this.knownNames != null && this.knownNames.contains(name)) {
                matchedLength = end;
                node = new VariableToken(name);
            } else {
                NamedOption value;
                if ((value = lookupVariable(name)) != null) {
                    matchedLength = end;
                    node = new FunctionCallToken(value);
                }
            }
            ++end;
        }
        if (node == null) {
            // When no prefix resolves, ParseRangeException receives the whole text, the current
            // position and the scan end.
            throw new ParseRangeException(new String(this.chars), this.position, end);
        }
        this.position += matchedLength;

        this.currentNode = node;
        return this.currentNode;
    }

    /**
     * Walks the string from its last character to its first, two characters per key character. The
     * later character of each pair is XORed with the key character and l, the earlier one with the
     * same key character and k. The key index then moves back, wrapping to the end. The output
     * depends on the calling class and method, so moving a call changes what it returns.
     */
    public static String unscramble(Object data) {

        // The key is the calling class name followed by the calling method name
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String key = new StringBuffer(caller.getMethodName())
                .insert(0, caller.getClassName())
                .toString();

        int i = key.length() - 1;
        // << binds tighter than ^, so this is 80 ^ 15, which is 95.
        int k = 5 << 4 ^ (3 << 2 ^ 3);
        // 64 ^ 2, which is 66.
        int l = 4 << 4 ^ 1 << 1;

        String chars = (String) data;

        int round = i;
        int pad = chars.length() - 1;
        char[] charArray = new char[chars.length()];

        while (pad >= 0) {
            char ch = chars.charAt(pad);

            ch ^= key.charAt(round);
            ch ^= l;
            charArray[pad--] = ch;

            // With an odd length, index 0 is processed only with l, and the loop ends here.
            if (pad < 0)
                break;

            ch = chars.charAt(pad);
            ch ^= key.charAt(round);
            ch ^= k;

            charArray[pad--] = ch;
            --round;

            if (round < 0)
                round = i;
        }
        String decoded = new String(charArray);
        return decoded;
    }

    /**
     * Consumes the comma and yields a separator token between function arguments.
     */
    private AbstractOrdered parseComma(char c) {
        ++this.position;
        this.currentNode = new ArgumentSeparatorToken();
        return this.currentNode;
    }

    /**
     * '.' counts as an identifier character, so dotted names are scanned as one prefix.
     */
    public static boolean isIdentifierChar(int c) {
        return (isLetter(c) || Character.isDigit(c) || c == '_' || c=='.');
    }

    /**
     * True when seek is at or past the end of the trimmed input.
     */
    private boolean isAtEnd(int seek) {
        return (this.length <= seek);
    }
}
