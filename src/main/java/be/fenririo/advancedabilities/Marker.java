/*
 * An empty interface: implementing it adds no methods and no behaviour.
 */
package be.fenririo.advancedabilities;

public interface Marker {}
