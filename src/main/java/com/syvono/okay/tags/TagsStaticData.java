/*
 * Static state shared by the tag screens: a search request code, its text, and tags from an image.
 */
package com.syvono.okay.tags;

import java.util.ArrayList;
import java.util.List;

public class TagsStaticData 
{
	public static int code=0;
	public static String text="";
	public static List<TagsProp> tagDataFromImage=new ArrayList<TagsProp>();
}
