/*
 * Static holder for a follower list shared across the app and a page number that starts at 1.
 */
package com.syvono.okay.myfollowers;

import java.util.ArrayList;
import java.util.List;

public class followDataList {
	public static List<followDataProps> followers = new ArrayList<followDataProps>();
	public static int pageNumber=1;

}
