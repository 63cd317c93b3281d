/*
 * Abstract base type that has no members of its own.
 */
package be.fenririo.advancedabilities;

public abstract class BaseBehavior {
}
