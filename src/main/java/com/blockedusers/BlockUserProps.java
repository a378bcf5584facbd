/*
 * Plain data holder; BlockedUsers draws one row per instance.
 */
package com.blockedusers;

/**
 * One blocked user: id, name and full avatar URL.
 */
public class BlockUserProps {

	public int user_id;
	public String user_Name;
	public String user_Image;
}
