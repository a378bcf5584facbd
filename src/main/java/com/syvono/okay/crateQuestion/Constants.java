/*
 * Holds one shared, mutable static string used as a logging tag.
 */
package com.syvono.okay.crateQuestion;

public class Constants {
	
	public static String TAG="Android Cropping Library";
}
