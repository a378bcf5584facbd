/*
 * Static flags, false at start, that record whether each pager overlay is open; Results reads and
 * writes isResultPagerVisible.
 */
package com.syvono.okay.properties;

public class isPagerVisible {
	public static boolean isWallPagerVisible=false;
	public static boolean isProfilePagerVisible=false;
	public static boolean isPhotosPagerVisible=false;
	public static boolean isResultPagerVisible=false;
	public static boolean isCommentPager=false;

}
