/*
 * One like record: the liker's code, name and image, the like code and the date as text.
 */
package com.syvono.okay.properties;

public class okayLikesProps {
	public int like_User_Code;
	public int like_Code;
	public String like_Date;
	public String like_User_Name;
	public String like_User_Image;
	
}
