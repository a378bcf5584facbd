/*
 * Holds one static profile code shared process-wide, starting at 12 until reassigned.
 */
package com.syvono.okay.properties;

public class ProfileUserCode {
	public static int profileCode=12;
}
