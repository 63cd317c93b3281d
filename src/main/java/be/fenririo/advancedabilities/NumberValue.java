/*
 * Ordered token holding a double, passing 1 to AbstractOrdered. The char-range constructor parses
 * length chars from offset and throws NumberFormatException on text that is not a number.
 */
package be.fenririo.advancedabilities;

public class NumberValue extends AbstractOrdered {
   private final double value;

   public NumberValue(final double value) {
      super(1);
      this.value = value;
   }

   public NumberValue(final char[] chars, final int offset, final int length) {
      this(Double.parseDouble(String.valueOf(chars, offset, length)));
   }

   public double getValue() {
      return this.value;
   }
}
