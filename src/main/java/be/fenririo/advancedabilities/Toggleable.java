/*
 * Contract for an object that can be switched on and off, reset and sized.
 */
package be.fenririo.advancedabilities;

public interface Toggleable {

   void activate();

   void deactivate();

   void reset();

   int size();

   void setState(int first, int second, boolean enabled);
}
