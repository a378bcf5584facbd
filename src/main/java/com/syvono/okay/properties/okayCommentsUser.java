/*
 * One comment entry: text, sender id, name and image, entry id and time, each null or 0 until set.
 */
package com.syvono.okay.properties;

public class okayCommentsUser {
	public String okayCommentsData_Comment;
	public int okayCommentsData_FromID;
	public String okayCommentsData_FromName;
	public String okayCommentsData_FromImage;
	public int okayCommentsData_ID;
	public String okayCommentsData_Time;
	

}
