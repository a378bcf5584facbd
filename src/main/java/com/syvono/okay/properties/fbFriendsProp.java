/*
 * Holds a friend's id, name and image as strings. The fields are public, so the getters and
 * setters are plain pass-throughs, and direct field access gives the same result.
 */
package com.syvono.okay.properties;

public class fbFriendsProp {
	
	public String fbFriend_ID;
	public String fbFriend_Name;
	public String fbFriend_Image;
	public String getFbFriend_ID() {
		return fbFriend_ID;
	}
	public void setFbFriend_ID(String fbFriend_ID) {
		this.fbFriend_ID = fbFriend_ID;
	}
	public String getFbFriend_Name() {
		return fbFriend_Name;
	}
	public void setFbFriend_Name(String fbFriend_Name) {
		this.fbFriend_Name = fbFriend_Name;
	}
	public String getFbFriend_Image() {
		return fbFriend_Image;
	}
	public void setFbFriend_Image(String fbFriend_Image) {
		this.fbFriend_Image = fbFriend_Image;
	}
	
}
