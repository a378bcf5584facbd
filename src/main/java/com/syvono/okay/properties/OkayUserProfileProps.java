/*
 * Static user fields shared process-wide; userCode starts at 0, and username and avatar stay null
 * until assigned.
 */
package com.syvono.okay.properties;

public class OkayUserProfileProps {
	public static int userCode=0;
	public static String username;
	public static String avatar;
}
