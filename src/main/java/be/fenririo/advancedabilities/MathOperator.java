/*
 * Base for arithmetic operators. Each subclass supplies calculate over any number of operands, and
 * the constructor fixes a name, an operand count held in power, an enabled flag and a cooldown,
 * which the getters return unchanged. The static DELIMITERS table and isDelimiter let a parser
 * test whether a character is one of the six operator symbols.
 */
package be.fenririo.advancedabilities;

public abstract class MathOperator
{
	// constants
	public static final int DEFAULT_DELAY = 1000;
	public static final int TIMEOUT = 5000;
	public static final int MAX_RANGE = 10000;
	public static final int LIMIT = 5000;
	public static final int DURATION = 500;
	public static final int RADIUS = 500;
	public static final int WARMUP = 1000;
	public static final int COOLDOWN = 1000;
	public static final char[] DELIMITERS =
	{ '+', '-', '*', '/', '^', '%' };
	// instance variables
	public final int power;
	public final boolean enabled;
	public final String name;
	public final int cooldown;
	
	public int getOperandCount()
	{
		return power;
	}
	
	public static boolean isDelimiter(char input)
	{
		// Linear scan of the six symbols; any other character, including whitespace and digits,
		// gives false.
		for (char delimiter : DELIMITERS)
			if (input == delimiter)
				return true;
		return false;
	}
	
	public abstract double calculate(double... values);

	public MathOperator(String name, int power, boolean enabled, int cooldown)
	{
		this.power = power;
		this.enabled = enabled;
		this.name = name;
		this.cooldown = cooldown;
	}
	
	public int getCooldown()
	{
		return cooldown;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public String getName()
	{
		return name;
	}
}
