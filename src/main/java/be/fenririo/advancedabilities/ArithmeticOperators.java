/*
 * Maps an operator character and an operand count to one of eight shared MathOperator instances,
 * each computing its result from a double varargs array. The static block fills the array once
 * when the class loads, so every call to operatorFor returns the same instance for the same input.
 * A '+' or '-' with size 1 selects the unary form, identity or negation, and any other size
 * selects the binary form.
 */
package be.fenririo.advancedabilities;

public abstract class ArithmeticOperators
{
  private static final int MULTIPLY = 2;
  private static final int ADD = 0;
  private static final int SUBTRACT = 1;
  private static final int DIVIDE = 3;
  private static final int POWER = 4;
  private static final int MODULO = 5;
  private static final int NEGATE = 6;
  private static final int IDENTITY = 7;
  private static final MathOperator[] operators = new MathOperator[8];
  
  /**
   * Only '+' and '-' read size; '*', '/', '^' and '%' ignore it, so ('*', 1) still yields the
   * two-operand multiply.
   */
  public static MathOperator operatorFor(char symbol, int size)
  {
    switch (symbol)
    {
    case '+': 
      if (size == 1) {
        return operators[7];
      }
      return operators[0];
    case '-': 
      if (size == 1) {
        return operators[6];
      }
      return operators[1];
    case '*': 
      return operators[2];
    case '/': 
      return operators[3];
    case '^': 
      return operators[4];
    case '%': 
      return operators[5];
    }
    // Any other character, such as a digit or a parenthesis, yields null, so callers must check
    // the result before using it.
    return null;
  }
  
  static
  {
    // Each entry is an anonymous subclass where values[0] is the left operand and values[1] the
    // right; the array must hold at least the declared operand count (the second argument), or
    // indexing throws.
    operators[0] = new MathOperator(FileArchiver.decode(""), 2, true, 500)
    {
      @Override
      public double calculate(double... values)
      {
        return values[0] + values[1];
      }
    };
    
    operators[1] = new MathOperator(AbilityHolder.unscramble(""), 2, true, 500)
    {
      @Override
      public double calculate(double... values)
      {
        return values[0] - values[1];
      }
    };
    
    // The last constructor argument is 500 for add and subtract, 1000 for multiply, divide and
    // modulo, 5000 for the unary pair and 10000 for power.
    operators[6] = new MathOperator(FileArchiver.decode(""), 1, false, 5000)
    {
      @Override
      public double calculate(double... values)
      {
        return -values[0];
      }
    };
    
    operators[7] = new MathOperator(AbilityHolder.unscramble(""), 1, false, 5000)
    {
      @Override
      public double calculate(double... values)
      {
        return values[0];
      }
    };
    
    operators[2] = new MathOperator(FileArchiver.decode(""), 2, true, 1000)
    {
      @Override
      public double calculate(double... values)
      {
        return values[0] * values[1];
      }
    };
    
    operators[3] = new MathOperator(AbilityHolder.unscramble(""), 2, true, 1000)
    {
      @Override
      public double calculate(double... values)
      {
        // Division by exactly 0.0 throws instead of giving Infinity or NaN; -0.0 also compares
        // equal to 0.0 here.
        if (values[1] == 0.0D) {
          throw new ArithmeticException(AbilityBuilder.decodeString((Object)""));
        }
        return values[0] / values[1];
      }
    };
    
    operators[4] = new MathOperator(FileArchiver.decode(""), 2, false, 10000)
    {
      @Override
      public double calculate(double... values)
      {
        // Math.pow gives pow(2, 3) = 8.0 but pow(-8, 1.0/3) = NaN.
        return Math.pow(values[0], values[1]);
      }
    };
    
    operators[5] = new MathOperator(AbilityHolder.unscramble(""), 2, true, 1000)
    {
      @Override
      public double calculate(double... values)
      {
        if (values[1] == 0.0D) {
          throw new ArithmeticException(EventStrings.decodeString(""));
        }
        // Java's % keeps the sign of the dividend, so -7 % 3 gives -1.0, not 2.0.
        return values[0] % values[1];
      }
    };
  }
}
