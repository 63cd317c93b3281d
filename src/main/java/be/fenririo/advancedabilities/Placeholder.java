/*
 * Empty class with no fields or methods.
 */
package be.fenririo.advancedabilities;

public class Placeholder
{
}
