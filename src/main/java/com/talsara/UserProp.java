/*
 * Plain data holder for one user: numeric id, name and image string.
 */
package com.talsara;

public class UserProp {
	
	public int id;

	public String name;

	public String image;
}
