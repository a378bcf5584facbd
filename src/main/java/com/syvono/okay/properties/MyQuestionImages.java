/*
 * One question image: URL, code, percentage as text, comment and vote counts, an int like flag,
 * and its voters.
 */
package com.syvono.okay.properties;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionImages {
	public String qstImg_Url;
	public int qstImg_Code;
	public String qstImg_Percentage;
	public int qstImg_CommentCount;
	public int qstImg_VoteCount;
	public int isLiked;
	public List<looksVotesByUserProps> votedBy = new ArrayList<>();
	
}
