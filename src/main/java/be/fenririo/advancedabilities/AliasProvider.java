/*
 * Contract for types that expose an array of alternative names through getAliases.
 */
package be.fenririo.advancedabilities;

public interface AliasProvider
{
    String[] getAliases();
}
