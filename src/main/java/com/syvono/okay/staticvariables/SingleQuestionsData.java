/*
 * Static holder shared between screens for one question's data, two image positions and a comments
 * string.
 */
package com.syvono.okay.staticvariables;

import com.syvono.okay.properties.okayWallProps;

public class SingleQuestionsData 
{
	public static okayWallProps questionData;
	public static int imageInPager;
	public static int imageInArray;
	public static String commentsfrom;
}
