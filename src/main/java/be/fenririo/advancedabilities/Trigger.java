/*
 * A trigger is identified by the list of names it returns.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

public interface Trigger
{
    ArrayList<String> getNames();
}
