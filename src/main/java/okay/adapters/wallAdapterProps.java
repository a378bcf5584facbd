/*
 * Plain holder of a post list, an activity and a context, plus public view and layout-parameter
 * fields; wallAdapter fills and reads only the list, the activity and the context.
 */
package okay.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvono.okay.properties.okayWallProps;

import java.util.List;

public class wallAdapterProps {

	/**
	 * Posts in row order; its size is the adapter's count and each row reads its post by position.
	 */
	public List<okayWallProps> wallDataList;
	public ImageView imageView_DressImage;
	public ImageView imageview_user;
	public ViewPager viewPager;
	public RelativeLayout.LayoutParams mParams;
	public AbsListView.LayoutParams mAbsParams;
	public Context context;
	public TextView textview_LikeCount_Text, textview_Title,
			textview_UserName, textview_LikeCount, textview_CommentCount,
			textview_CommentCount_Text;
	public CheckBox checkBox_Like;
	public Activity activity;
	public RelativeLayout relative_mainLayout, relative_ImageLayout,
			relative_UserNameAndComment, relative_ScrollLayout,
			relative_outerLayout;

}
