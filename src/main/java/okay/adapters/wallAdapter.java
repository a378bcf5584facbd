/*
 * Binds a list of wall posts to list rows, each showing a poster's name, photo and post date, plus
 * a horizontal pager of the post's images with a vote checkbox and a percentage panel for each
 * image. getView builds each image page synchronously, hands the pages to a pager adapter, and
 * keeps the comment and like counters in step with the selected page. The page each row last
 * showed is kept in a static array indexed by list position, so scrolling a row away and back
 * restores its page. A touch listener on each pager decides whether a drag goes to the pager or to
 * the list.
 */
package okay.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.lazyloading.ImageLoaderWallUserImage;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.okayWallProps;

import java.util.List;
import java.util.Random;
import java.util.Vector;

public class wallAdapter extends BaseAdapter {

	/**
	 * Holds the data list, the activity and the application context; the constructor fills them
	 * and every bind reads posts through it.
	 */
	wallAdapterProps objProp = new wallAdapterProps();
	ImageLoaderWallUserImage imageLoader;
	private int usercode;
	/**
	 * Static, so it is shared by all instances and reset to 10000 zeros by each construction; the
	 * index is the list position and the value is the pager page last selected there.
	 */
	private static int[] pagePositon;
	private View mTouchTarget;
	ListView lst;
	int oldID = 0;
	/**
	 * Set to 0 on each bind and to the selected page by the delayed page-change update, so it
	 * holds the latest selection from whichever row changed last.
	 */
	int imagePsotioninPager;
	ImageLoader imageLoader_RelativeLayout;

	public wallAdapter(Activity act, List<okayWallProps> wallData,
			ListView gridView) {
		this.lst = gridView;
		pagePositon = new int[10000];
		objProp.wallDataList = wallData;
		objProp.activity = act;
		objProp.context = act.getApplicationContext();
		imageLoader = new ImageLoaderWallUserImage(objProp.context);
		SharedPreferences pref = objProp.context.getSharedPreferences(
				"loginPref", Context.MODE_PRIVATE);
		// User code from the "loginPref" preferences, or 0 when none is stored.
		usercode = pref.getInt("usercode", 0);
		System.out.println("Page Position size " + pagePositon.length);
	}

	@Override
	public int getCount() {

		return objProp.wallDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the post object.
		return position;
	}

	@Override
	public long getItemId(int position) {

		// The post's own id, so row ids follow the post rather than its place in the list.
		return objProp.wallDataList.get(position).wallPost_ID;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		try {
			// A recycled placeholder row has none of the row's views, so a row is inflated for it too.
			if (v == null || v.findViewById(R.id.pager) == null) {
				LayoutInflater inflater = (LayoutInflater) objProp.activity
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.adapter_walllayout, null);
			}

			// The holder is built fresh on every bind and not stored on the view, so each call
			// repeats the view lookups.
			final viewHolder vh = new viewHolder();

			vh.txtview_Question = (TextView) v.findViewById(R.id.textView1);
			vh.textview_CommentCount = (TextView) v
					.findViewById(R.id.textVew_WallTotalComments);
			vh.textview_LikeCount = (TextView) v
					.findViewById(R.id.textVew_WallTotalokay);

			vh.ViewPager_Images = (ViewPager) v.findViewById(R.id.pager);
			vh.imageview_Profile = (ImageView) v
					.findViewById(R.id.imageview_userImage);
			vh.textview_PostDate = (TextView) v
					.findViewById(R.id.textView_PostDate);
			vh.textview_UserName = (TextView) v
					.findViewById(R.id.textVew_WallUserName);

			vh.txtview_Question.setText(objProp.wallDataList.get(position).wallPost_Name);
			vh.txtview_Question.setTypeface(fontsFamily.getFont(
					objProp.activity.getApplicationContext(), true));

			vh.textview_UserName
					.setText(objProp.wallDataList.get(position).wallPost_User_Name);
			vh.textview_UserName.setTypeface(fontsFamily.getNameFont(objProp.activity
					.getApplicationContext()));
			vh.textview_UserName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.openProfile(objProp.wallDataList.get(position).wallPost_User_Id);
				}
			});

			vh.textview_PostDate.setText(fontsFamily.convertDate(
					objProp.wallDataList.get(position).wallPost_Date.toString(),
					objProp.activity));

			vh.textview_PostDate.setTypeface(fontsFamily.getFont(
					objProp.activity.getApplicationContext(), false));
			Vector<View> Pages = new Vector<View>();

			// getView runs on the UI thread, where runOnUiThread executes the body at once, so
			// Pages is complete before the pager adapter is built below.
			objProp.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Keeps up to four pages on each side of the current one attached.
					vh.ViewPager_Images.setOffscreenPageLimit(4);
					for (int i = 0; i < objProp.wallDataList.get(position).wallPost_Images_Data
							.size(); i++) {
						// Copy of the loop index captured by the checkbox listener, so each page's
						// listener reads its own image.
						int imagePosion = i;
						LayoutInflater inflater1 = (LayoutInflater) objProp.activity
								.getApplicationContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						View vImage = inflater1.inflate(
								R.layout.wallimagepageradaper, null);
						ImageView imageView = (ImageView) vImage
								.findViewById(R.id.imageView1);

						imageView
								.setTag(objProp.wallDataList.get(position).wallPost_Images_Data
										.get(i).qst_Wall_Image);

						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
						final CheckBox chk = (CheckBox) vImage
								.findViewById(R.id.checkBox1);

						// Checked before the listener is attached, so restoring an existing vote
						// does not reveal the percentage panel.
						if (objProp.wallDataList.get(position).wallPost_Images_Data
								.get(i).isLiked != 0) {
							chk.setChecked(true);
						}
						vh.percentageLayout = (RelativeLayout) vImage
								.findViewById(R.id.layoutPercent);
						vh.percentageLayout.setVisibility(View.GONE);
						// The image id doubles as the view id, so the layout can be found again on check
						vh.percentageLayout
								.setId(objProp.wallDataList.get(position).wallPost_Images_Data
										.get(imagePosion).qst_Wall_ImageID);
						vh.textView_Percentage = (TextView) vImage
								.findViewById(R.id.textView_PercentCount);
						vh.textView_percentVoteCount = (TextView) vImage
								.findViewById(R.id.textView1_PercentVoteCount);

						// The percentage string is parsed and truncated toward zero, so "66.7"
						// shows as "66%".
						Double d = Double
								.parseDouble(objProp.wallDataList.get(position).wallPost_Images_Data
										.get(i).qst_Wall_Image_Percentage);
						int val = d.intValue();
						vh.textView_Percentage.setText(String.valueOf(val)
								+ "%");
						vh.textView_Percentage
								.setTypeface(fontsFamily.getFont(
										objProp.activity
												.getApplicationContext(), true));
						vh.textView_percentVoteCount
								.setTypeface(fontsFamily.getFont(
										objProp.activity
												.getApplicationContext(), true));
						vh.textView_percentVoteCount
								.setText(String
										.valueOf(objProp.wallDataList
												.get(position).wallPost_Images_Data
												.get(i).qst_Wall_Image_LikeCount)
										+ " Votes");

						chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								final int isLiked = objProp.wallDataList
										.get(position).wallPost_Images_Data
										.get(imagePosion).isLiked;
								// The lookup relies on the id set on the layout above, in this
								// page only, as other rows or screens may show the same image.
								// Both checking and unchecking make it visible.
								RelativeLayout lyt = ((RelativeLayout) vImage
										.findViewById(objProp.wallDataList
												.get(position)
												.wallPost_Images_Data
												.get(imagePosion).qst_Wall_ImageID));
								lyt.setVisibility(View.VISIBLE);
							}
						});
						Pages.add(vImage);
					}
				}

			});

			imagePsotioninPager = 0;
			CustomPagerAdapter adap = new CustomPagerAdapter(
					objProp.activity.getApplicationContext(), Pages);

			vh.ViewPager_Images.setAdapter(adap);

			vh.ViewPager_Images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				private float mLastPositionOffset = 0;

				@Override
				public void onPageScrolled(int i, float f, int i2) {

				}

				@Override
				public void onPageSelected(final int pageIndex) {
					// The Handler is created on the UI thread that dispatches this callback, so
					// the runnable posted from the worker thread runs there about 100 ms later and
					// may touch the views.
					Handler handler = new Handler();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {

									try {
										// Records the page so a later bind of this position
										// restores it.
										pagePositon[position] = pageIndex;
										vh.textview_CommentCount
												.setText(spanString
														.changeStringSpanWall(
																String.valueOf(objProp.wallDataList
																		.get(position).wallPost_Images_Data
																		.get(pageIndex).qst_Wall_Image_CommentCount),
																"Comments",
																objProp.activity));

										vh.textview_LikeCount
												.setText(spanString
														.changeStringSpanWall(
																String.valueOf(objProp.wallDataList
																		.get(position).wallPost_Images_Data
																		.get(pageIndex).qst_Wall_Image_LikeCount),
																"Okay!",
																objProp.activity));
										imagePsotioninPager = pageIndex;
									} catch (IndexOutOfBoundsException e) {
									} catch (Exception e) {

									}
								}
							}, 100);
						}
					});

					t.start();
				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});
			// Restores the page this row showed last time it was bound. This row's listener is
			// already set, so the restored page shows its own counts.
			vh.ViewPager_Images.setCurrentItem(pagePositon[position]);

			// Once horizontal movement passes 20 px, the pager's parent is asked not to intercept.
			// That request is released on ACTION_UP. Returning false lets the ViewPager still
			// handle the swipe.
			vh.ViewPager_Images.setOnTouchListener(new View.OnTouchListener() {
				// Pixels of movement needed before a drag counts as horizontal or vertical; until
				// then neither parent is told anything.
				int dragthreshold = 20;
				int downX, downY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						// Raw screen coordinates are used so the distances are not affected by the
						// pager moving under the finger.
						downX = (int) event.getRawX();
						downY = (int) event.getRawY();
						break;

					case MotionEvent.ACTION_MOVE:

						int distanceX = Math.abs((int) event.getRawX() - downX);
						int distanceY = Math.abs((int) event.getRawY() - downY);

						// A vertical drag is left to the list to scroll; a horizontal one is kept
						// from the list for the pager.
						if (distanceY > distanceX && distanceY > dragthreshold) {
							v.getParent().requestDisallowInterceptTouchEvent(
									false);
							lst.getParent().requestDisallowInterceptTouchEvent(
									false);
						}
						else if (distanceX > distanceY
								&& distanceX > dragthreshold) {
							v.getParent().requestDisallowInterceptTouchEvent(
									true);
							lst.getParent().requestDisallowInterceptTouchEvent(
									false);
						}
						break;

					case MotionEvent.ACTION_UP:
						// Allow Parent to intercept touch events.
						lst.getParent()
								.requestDisallowInterceptTouchEvent(false);
						v.getParent()
								.requestDisallowInterceptTouchEvent(false);
						break;
					}
					return false;
				}
			});

			vh.textview_CommentCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});

			vh.textview_LikeCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});

			imageLoader.DisplayImage(objProp.wallDataList.get(position).wallPost_User_Image,
					vh.imageview_Profile);

			vh.imageview_Profile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.openProfile(objProp.wallDataList.get(position).wallPost_User_Id);
				}
			});

			// The counters start from the first image; with an empty image list get(0) throws and
			// the catch below swaps in the hidden empty row. If a restored page other than 0 was
			// selected above, the delayed page update replaces these values about 100 ms later.
			String totComments = String.valueOf(objProp.wallDataList.get(position).wallPost_Images_Data
					.get(0).qst_Wall_Image_CommentCount);
			vh.textview_CommentCount
					.setText(spanString.changeStringSpanWall(
							totComments, "Comments",
							objProp.activity));

			vh.textview_LikeCount
					.setText(spanString
							.changeStringSpanWall(String
									.valueOf(objProp.wallDataList.get(position).wallPost_Images_Data
											.get(0).qst_Wall_Image_LikeCount),
									"Okay!", objProp.activity));
		} catch (IndexOutOfBoundsException | NullPointerException e) {

			// Any index failure or missing field while binding replaces the row with a hidden empty
			// layout.
			LayoutInflater inflater = (LayoutInflater) objProp.activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// This row has no pager view, so when it is recycled into getView the check at the top
			// inflates a full row in its place.
			v = inflater.inflate(R.layout.emplysetlistview, null);
			v.setVisibility(View.GONE);

		}

		return v;
	}

	/**
	 * Per-bind references to a row's views; percentageLayout and the two percentage texts are
	 * reassigned for each image page, ending on the last page's views.
	 */
	public class viewHolder {
		TextView txtview_Question;
		TextView textview_UserName, textview_LikeCount, textview_PostDate,
				textview_CommentCount, textView_Percentage,
				textView_percentVoteCount;
		ImageView imageview_Profile, imageView_PostImage;
		RelativeLayout percentageLayout;
		ViewPager ViewPager_Images;
	}

	/**
	 * Pager page animation: a page at offset p scales to max(0.85, 1 - |p|) and fades with it. For
	 * p = 0.1 the scale is 0.9 and alpha is 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.67, while at |p| ≥ 0.15
	 * the scale stays 0.85 and alpha 0.5.
	 */
	public class DepthPageTransformer implements
			ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		@Override
		@SuppressLint("NewApi")
		public void transformPage(View view, float position) {

			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as
				// well
				float scaleFactor = Math.max(MIN_SCALE,
						1 - Math.abs(position));
				// The margins are the width and height the page loses by scaling, and the shift by
				// horzMargin − vertMargin/2 pulls the shrunken page toward the center. For a 1000
				// by 800 page at scale 0.9, horz is 50 and vert is 40, so a page left of center
				// moves 30 px right.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
						/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

	/**
	 * Returns a random int from 0 to 1000000 inclusive, since nextInt(1000001) covers that range
	 * and min is 0; repeats are possible.
	 */
	public int getID() {
		int min = 0;
		int max = 1000000;
		Random r = new Random();
		int randomNum = r.nextInt(max - min + 1) + min;
		return randomNum;
	}

	@SuppressLint("NewApi")
	private String getTimeOnly(long time) {
		long second = (time / 1000) % 60;
		long minute = (time / (1000 * 60)) % 60;
		long hour = time / (1000 * 60 * 60);

		StringBuilder b = new StringBuilder();
		b.append(hour == 0 ? "00" : hour < 10 ? String.valueOf("0" + hour)
				: String.valueOf(hour));
		b.append(":");
		b.append(minute == 0 ? "00" : minute < 10 ? String.valueOf("0"
				+ minute) : String.valueOf(minute));
		b.append(":");
		b.append(second == 0 ? "00" : second < 10 ? String.valueOf("0" + second)
				: String.valueOf(second));

		return b.toString();

	}
}
