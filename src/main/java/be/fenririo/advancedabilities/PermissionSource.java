package be.fenririo.advancedabilities;

import java.util.ArrayList;

public interface PermissionSource
{
    ArrayList<String> getNames();
}
