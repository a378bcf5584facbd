/*
 * One wall post with its id, date, name, location, icon and author, plus image, tag and brand
 * lists that start empty. The image list holds okayWallQuestionImagesProps, the same type Results
 * builds for its image pager.
 */
package com.syvono.okay.properties;

import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.tags.TagsProp;

import java.util.ArrayList;
import java.util.List;

public class okayWallProps {

	public int wallPost_ID;
	public String wallPost_Date;
	public String wallPost_Name;
	public String wallPost_location;
	public String wallPost_User_Name;
	public String wallPost_User_Image;
	public String wallPost_icon;
	public int wallPost_User_Id;
	public List<okayWallQuestionImagesProps> wallPost_Images_Data = new ArrayList<>();
	public List<TagsProp> wallPost_Tag = new ArrayList<>();
	public List<BrandsProp> wallPost_Brands = new ArrayList<>();

}
