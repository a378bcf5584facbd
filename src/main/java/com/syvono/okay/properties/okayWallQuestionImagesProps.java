/*
 * One wall image: URL, id, int like flag, like and comment counts, percentage text and comments.
 * Results fills the like count from vote counts.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class okayWallQuestionImagesProps {
	public String qst_Wall_Image;
	public int isLiked;
	public int qst_Wall_ImageID;
	public int qst_Wall_Image_LikeCount;
	public int qst_Wall_Image_CommentCount;
	public String qst_Wall_Image_Percentage;
	public List<okayCommentsUser> qst_Wall_Image_Comments = new ArrayList<>();
	public String qst_WallQst_icon;

}
