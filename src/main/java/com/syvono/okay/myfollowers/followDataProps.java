/*
 * Plain record for one follow entry: an ID, a name, an image string and a user id. Each is a
 * public int or String field that also has a getter and a setter. MyFollowes hands lists of these
 * to myFollowersAdapter.
 */
package com.syvono.okay.myfollowers;

public class followDataProps {
	
	public int foll_ID;
	public String foll_Name;
	public String foll_Image;
	public int foll_userid;
	
	public int getFoll_ID() {
		return foll_ID;
	}
	public void setFoll_ID(int foll_ID) {
		this.foll_ID = foll_ID;
	}
	public String getFoll_Name() {
		return foll_Name;
	}
	public void setFoll_Name(String foll_Name) {
		this.foll_Name = foll_Name;
	}
	public String getFoll_Image() {
		return foll_Image;
	}
	public void setFoll_Image(String foll_Image) {
		this.foll_Image = foll_Image;
	}
	public int getfoll_userid() {
		return foll_userid;
	}
	public void setfoll_userid(int foll_userid) {
		this.foll_userid = foll_userid;
	}
}
