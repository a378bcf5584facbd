/*
 * Process-wide static feeds. The main wall, another user's questions and search results each pair
 * a list with a page counter starting at 1 and a last position starting at 0, while
 * notificationComments has a list only.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class okayWallStaticList {
	public static List<okayWallProps> wallData = new ArrayList<>();
	public static int pageNumber=1;
	public static int lastPostion=0;
	public static List<okayWallProps> otherUsersQuestion = new ArrayList<>();
	public static int otheruserpageNumber=1;
	public static int otheruserlastPostion=0;
	public static List<okayWallProps> searchwallData = new ArrayList<>();
	public static int searchedwalldatapageNumber=1;
	public static int searchedwalldatalastPostion=0;
	public static List<okayWallProps> notificationComments = new ArrayList<>();

}
