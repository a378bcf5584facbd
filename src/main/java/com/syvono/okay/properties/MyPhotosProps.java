/*
 * Public fields filled by the caller; created_at and votes_percent stay strings, with no parsing
 * here.
 */
package com.syvono.okay.properties;

/**
 * One photo of the user's own photos. isLiked is 1 when the user already voted for it.
 */
public class MyPhotosProps {

	public int id;
	public String photo_url;
	public int comments_count;
	public String created_at;
	public int votes_count;
	public String votes_percent;
	public int isLiked;
}
