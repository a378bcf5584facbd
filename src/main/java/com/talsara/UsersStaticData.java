/*
 * Shared static search state for the users screen: search text, a code that starts a search when
 * non-zero, and a user name.
 */
package com.talsara;

public class UsersStaticData {
	public static String text = "";
	public static int code = 0;
	public static  String userName = "";
}
