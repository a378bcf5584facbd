/*
 * Process-wide photo list kept in a static field, with a paging counter that starts at 1.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosList {
	public static List<MyPhotosProps> myPhotosList = new ArrayList<>();
    public static int photoPageNumber=1;
}
