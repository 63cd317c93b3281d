/*
 * A growable last-in-first-out stack of primitive doubles, which avoids boxing.
 */
package be.fenririo.advancedabilities;

import java.util.Arrays;
import java.util.EmptyStackException;

public class DoubleStack {
   /**
    * Starts with room for 8 values and doubles when full, so the ninth push grows the array to 16.
    */
   private double[] values = new double[8];
   private int size;

   public void push(final double value) {
      if (this.size == this.values.length) {
         this.values = Arrays.copyOf(this.values, this.size * 2);
      }
      this.values[this.size++] = value;
   }

   public double pop() {
      // Popping an empty stack throws EmptyStackException instead of returning a default.
      if (this.size == 0) {
         throw new EmptyStackException();
      }
      return this.values[--this.size];
   }

   public int size() {
      return this.size;
   }
}
