/*
 * Static, process-wide list of tagProps shared between screens, empty at start.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class tagStaticList {
    public static List<tagProps> tagsData = new ArrayList<>();
}
