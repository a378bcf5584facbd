/*
 * Static, process-wide list of thematicsQuestionsProps, empty at start.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class thematicQuestionsStaticList {
    public static List<thematicsQuestionsProps> thematicQuestionsData = new ArrayList<>();
}
