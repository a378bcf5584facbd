/*
 * Static int array shared process-wide; it is null until some code assigns it.
 */
package com.syvono.okay.properties;

public class wallviewpagerpositions {
    public static int[] wallpagePositon;
}
