/*
 * Static holder shared by OkayComments and its service callbacks: the widgets bound in
 * getControls, the id of the image whose comments are shown, and the loaded wall post.
 */
package com.syvono.okay.comments;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvono.okay.properties.okayWallProps;

public class OkayCommetsActivityProps {

	public static ViewPager viewpager_Images;
	public static ListView listview_CommentsList;
	public static TextView textview_CommentCounts;
	public static Button button_Post;
	public static EditText edittext_comments;
	public static int currentImageID = 0 ;
	public static okayWallProps wallPostCommentsData;

}
