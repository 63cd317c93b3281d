package be.fenririo.advancedabilities;

/**
 * An abstract class that serves as a basis for any class that has a numerical
 * priority associated with it
 */
public abstract class AbstractOrdered {

    public final int priority;

    public static final short ORDER_ONE = 1;

    public static final short ORDER_TWO = 2;

    public static final short ORDER_THREE = 3;

    public static final short ORDER_FOUR = 4;

    public static final short ORDER_FIVE = 5;

    public static final short ORDER_SIX = 6;

    public static final short ORDER_SEVEN = 7;

    /**
     * Returns the numerical priority associated with an instance of this class
     *
     * @return the priority
     */
    public int getPriority() {
        return this.priority;
    }

    /**
     * Constructs an {@link AbstractOrdered} with an associated numerical priority
     * 
     * @param pPrio the priority
     */
    public AbstractOrdered(final int pPrio) {
        super();
        this.priority = pPrio;
    }

    /**
     * Decodes a string by XOR-ing its characters with two alternating masks.
     */
    public static String decodeString(final Object pValue) {
		final int spareMask = (3 ^ 5) << 4 ^ 5;
		final String string = (String) pValue;
		final int length = string.length();
		final char[] result = new char[length];
		final int secondMask = 3 << 3 ^ 1;
		final int firstMask = (2 ^ 5) << 4 ^ 3;
		int i = length - 1;
		while (i >= 0) {
			result[i] = (char) (string.charAt(i) ^ firstMask);
			i--;
			if (i < 0) {
				break;
			}
			result[i] = (char) (string.charAt(i) ^ secondMask);
			i--;
		}
		return new String(result);
	}
}
