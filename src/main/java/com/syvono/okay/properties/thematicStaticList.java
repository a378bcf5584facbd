/*
 * Static, process-wide list of thematicsProps, empty at start.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class thematicStaticList {
    public static List<thematicsProps> thematicData = new ArrayList<>();
}
