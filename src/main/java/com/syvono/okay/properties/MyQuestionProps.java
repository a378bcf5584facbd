/*
 * One question with its author, creation date and counts, plus lists of images, tags and brands.
 * The lists start empty rather than null, so callers can iterate them without a null check.
 */
package com.syvono.okay.properties;

import com.syvono.okay.Brands.BrandsProp;
import com.syvono.okay.tags.TagsProp;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionProps {
	public int qst_Code;
	public String qst_Content;
	public String qst_CreateDate;
	public int qst_UserID;
	public String qst_UserName;
	public String qst_UserImage;
	public String qst_networkof;
	public int qst_CommentCount;
	public int qst_VoteCount;
	public List<MyQuestionImages> qstImages = new ArrayList<>();
	public List<TagsProp> qstTags = new ArrayList<>();
	public List<BrandsProp> qstBrands = new ArrayList<>();


}
