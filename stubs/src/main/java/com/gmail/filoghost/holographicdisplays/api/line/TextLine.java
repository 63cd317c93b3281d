// Stand-in for the HolographicDisplays API (not the real plug-in): only what the plug-in calls.
package com.gmail.filoghost.holographicdisplays.api.line;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

public interface TextLine {
    String getText();

    void setText(String text);

    Hologram getParent();

    void removeLine();
}
