/*
 * Binds a list of wall posts to list rows: each row shows the post's question name with a small
 * icon, comment and okay counts for the image on screen, location and date, the poster's name and
 * a masked profile picture, and a ViewPager of the post's images. getView reuses row views through
 * a viewHolder kept in the view tag, rebinds every field, starts two asynchronous image loads,
 * builds a fresh pager adapter and restores the page last selected for that row from pagePositon.
 * Click handlers pass the row's post to static MainActivity methods for comments, results and
 * profiles, or to sharing. A report button opens a two-level dialog that ends in an abuse report
 * or a block request. The user code read once in the constructor decides whether that button
 * appears.
 */
package okay.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.Lorvavik.Webservices.Service_AbuseReportQuestionUser;
import com.Lorvavik.Webservices.Service_BlockUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.ShareClass;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.staticvariables.SingleQuestionsData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WallLatestAdapter extends BaseAdapter {

	/**
	 * Row position whose pager adapter receives this value as its last argument; every other row
	 * passes -1. Being static, it is shared by all instances of this adapter.
	 */
	protected static int hittedView = -1;

	/**
	 * Held by reference, not copied; getCount, getItem and every click handler read it by position
	 * at the moment they run.
	 */
	private List<okayWallProps> data;
	LayoutInflater mInflater;

	private int lastPosition = 0;

	Activity activity;
	/**
	 * Reassigned on every getView call, so it holds only the pager adapter of the most recently
	 * bound row.
	 */
	private CustomPagerAdapterForWall adap;

	int imagePostion = 0;
	/**
	 * Page last selected per row position, written by each row's page listener and read back when
	 * the row is bound. Java zero-fills the array, so unvisited rows open on the first image;
	 * indexing by position covers positions 0 to 9999.
	 */
	private int[] pagePositon = new int[10000];
	ImageLoader loader;
	DisplayImageOptions options;

	/**
	 * Read from the loginPref preferences, 0 when absent; compared with each post's user id to
	 * hide the report button on the user's own posts.
	 */
	private int myUserCode;

	/**
	 * Cached child views of one row, stored as the row's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	public class viewHolder {
		public TextView commentDount;
		public TextView questionName;
		public TextView okayCount;
		public TextView userName;
		public TextView date;
		public ImageView userImage;
		public ViewPager ViewPager_Images;
		public ImageButton btnImageShare;
		public ImageView img_report;
		RelativeLayout layoutCMTCNT, layoutOKAYCNT;
	}

	/**
	 * Filled by the report dialogs: type and id are set in the first dialog, the content in the
	 * second, and all three are sent together from the second.
	 */
	String abuse_report_content = "", abuse_report_reportable_type = "",
			abuse_report_reportable_id = "";

	public WallLatestAdapter(Activity act, List<okayWallProps> wallData) {
		this.activity = act;
		this.data = wallData;
		mInflater = (LayoutInflater) activity.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		SharedPreferences myPref = act.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		myUserCode = myPref.getInt("usercode", 0);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewHolder holder = null;
		// Shared across rows: reset here on every bind and overwritten by whichever row's pager
		// last changed page.
		imagePostion = 0;

		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder built; otherwise the holder saved in the tag is reused and only the binding below
		// runs.
		if (convertView == null) {

			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it; the list adds it itself.
			convertView = mInflater.inflate(R.layout.adapter_walllayout, parent,
					false);

			holder = new viewHolder();

			holder.questionName = (TextView) convertView
					.findViewById(R.id.textView1);
			// Typefaces are set only when the row is created; a recycled row keeps them, so the
			// binding below only sets text.
			holder.questionName.setTypeface(fontsFamily.getFont(activity, true));
			holder.commentDount = (TextView) convertView
					.findViewById(R.id.textVew_WallTotalComments);
			holder.commentDount.setTypeface(fontsFamily.regular(activity));
			holder.layoutCMTCNT = (RelativeLayout) convertView.findViewById(R.id.cmtcnt);
			holder.layoutOKAYCNT = (RelativeLayout) convertView.findViewById(R.id.okycnt);
			holder.img_report = (ImageView) convertView
					.findViewById(R.id.btn_reprot);
			holder.btnImageShare = (ImageButton) convertView
					.findViewById(R.id.imageButton1SH);
			holder.okayCount = (TextView) convertView
					.findViewById(R.id.textVew_WallTotalokay);
			holder.okayCount.setTypeface(fontsFamily.regular(activity));
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.imageview_userImage);
			holder.date = (TextView) convertView
					.findViewById(R.id.textView_PostDate);
			holder.date.setTypeface(fontsFamily.getFont(activity, false));
			holder.userName = (TextView) convertView
					.findViewById(R.id.textVew_WallUserName);
			holder.userName.setTypeface(fontsFamily.getNameFont(activity));
			holder.ViewPager_Images = (ViewPager) convertView
					.findViewById(R.id.pager);

			convertView.postInvalidate();
			convertView.setTag(holder);
			System.out.println("New view");
		} else {
			System.out.println("Old view");
			holder = (viewHolder) convertView.getTag();
		}

		holder.questionName.setText(" " + data.get(position).wallPost_Name);

		// Final copy so the listeners below can reach this row's views after getView returns.
		final viewHolder holderRef = holder;
		// A recycled row drops the icon of the post it showed; a late load of that icon is ignored.
		holder.questionName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		holder.questionName.setTag(data.get(position).wallPost_icon);

		ImageLoader.getInstance().loadImage(data.get(position).wallPost_icon,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (!imageUri.equals(holderRef.questionName.getTag())) {
							return;
						}
						// The icon is scaled to 50 by 50 pixels whatever its source size or
						// aspect, then placed left of the text.
						Drawable d = new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(
								loadedImage, 50, 50, true));
						holderRef.questionName
								.setCompoundDrawablesWithIntrinsicBounds(d,
										null, null, null);
					}
				});

		// Counts on bind come from image index 0, so every post needs at least one image; the
		// restored page then updates them through the listener.
		holder.commentDount.setText(spanString.changeStringSpanWall(""
				+ data.get(position).wallPost_Images_Data.get(0).qst_Wall_Image_CommentCount,
				""+activity.getString(R.string.Comments), activity), BufferType.SPANNABLE);

		holder.okayCount.setId(position);
		holder.okayCount.setText(spanString.changeStringSpanWall(""
				+ data.get(position).wallPost_Images_Data.get(0).qst_Wall_Image_LikeCount,
				""+activity.getString(R.string.Okay), activity));

		// When the location is the literal string "null", case ignored, only the converted date is
		// shown; otherwise the text reads "location, date".
		if (!data.get(position).wallPost_location.equalsIgnoreCase("null")) {
			holder.date.setText(data.get(position).wallPost_location + ", "
					+ fontsFamily.convertDate(data.get(position).wallPost_Date
								.toString(), activity));
		} else {
			holder.date.setText(""
					+ fontsFamily.convertDate(data.get(position).wallPost_Date
								.toString(), activity));
		}

		holder.userName.setText(data.get(position).wallPost_User_Name);

		// Hidden until this post's picture is ready, so a recycled row never shows the last one's.
		holder.userImage.setVisibility(View.INVISIBLE);
		// The false flag tells the wrapper not to use the view's measured size when sizing the
		// decode.
		ImageAware imageAware = new ImageViewAware(holder.userImage, false);
		ImageLoader.getInstance().displayImage(
				data.get(position).wallPost_User_Image, imageAware, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Every failure type is ignored, so on any failure the picture stays
						// invisible.
						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// An OutOfMemoryError during scaling or masking is swallowed, which also
						// leaves the picture invisible.
						try {
							// Stretched to exactly the frame drawable's size first, so it lines up
							// with the mask drawn at the same origin.
							loadedImage = scaleToActualAspectRatio(loadedImage);
							Bitmap mask = BitmapFactory.decodeResource(
									activity.getResources(),
									R.drawable.profile_pic_frame);

							/*
							 * we create a new bitmap with rounded corner.
							 */
							Bitmap result = Bitmap.createBitmap(
									mask.getWidth(), mask.getHeight(),
									Bitmap.Config.ARGB_8888);

							/*
							 * now we create a Canvas instance.
							 */
							Canvas mCanvas = new Canvas(result);
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

							/*
							 * now paint photo onto canvas of the correct shape.
							 */
							paint.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.DST_IN));
							// The photo is drawn first with no paint and the mask second with
							// DST_IN, which keeps the photo only where the mask is opaque;
							// reversing the order would leave just the mask.
							mCanvas.drawBitmap(loadedImage, 0, 0, null);
							mCanvas.drawBitmap(mask, 0, 0, paint);
							paint.setXfermode(null);

							ImageView img = (ImageView) view;
							img.setImageBitmap(result);
							// CENTER shows the result at its own size, with the frame drawable as
							// the background behind it.
							img.setScaleType(ScaleType.CENTER);
							img.setBackgroundResource(R.drawable.profile_pic_frame);
							holderRef.userImage.setVisibility(View.VISIBLE);
						} catch (OutOfMemoryError e) {

						}
					}
				});

		Vector<View> pages = new Vector<View>();

		// For example, with hittedView 3, row 3 passes 3 and row 4 passes -1.
		int htValue = -1;
		if (hittedView == position) {
			htValue = hittedView;
		}

		// Built anew on every bind, even for a recycled row, so the pager always shows this post's
		// images rather than the previous post's.
		adap = new CustomPagerAdapterForWall(activity, activity, pages,
				data.get(position).wallPost_Images_Data, position,
				data.get(position).wallPost_ID, htValue);

		holder.ViewPager_Images.setAdapter(adap);
		// Keeps up to two pages on each side of the current page alive.
		holder.ViewPager_Images.setOffscreenPageLimit(2);

		holder.ViewPager_Images
				.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(final int pageIndex) {
						// Also stores the page in SingleQuestionsData.imageInPager, a static
						// shared by all rows, then refreshes both counts from the selected image;
						// an IndexOutOfBoundsException here leaves the counts unchanged.
						try {
							SingleQuestionsData.imageInPager = pageIndex;
							imagePostion = pageIndex;
							pagePositon[position] = pageIndex;
							holderRef.okayCount.setText(spanString.changeStringSpanWall(""
									+ data.get(position).wallPost_Images_Data
									.get(pageIndex).qst_Wall_Image_LikeCount, "" + activity.getString(R.string.Okay), activity));
							holderRef.commentDount
									.setText(spanString.changeStringSpanWall(""
											+ data.get(position).wallPost_Images_Data
											.get(pageIndex).qst_Wall_Image_CommentCount,
											""+activity.getString(R.string.Comments), activity));
						} catch (IndexOutOfBoundsException e) {

						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
		// Restores the page remembered for this row. Rows never paged keep the default of 0. This
		// row's listener is already set, so the restored page shows its own counts.
		holder.ViewPager_Images.setCurrentItem(pagePositon[position]);

		holder.layoutCMTCNT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SingleQuestionsData.commentsfrom = "wall";
				// Taken from the pager at click time rather than from pagePositon, so comments
				// open for the image on screen.
				SingleQuestionsData.imageInPager = holderRef.ViewPager_Images.getCurrentItem();
				MainActivity.openComments(position,data.get(position), SingleQuestionsData.commentsfrom);
				
		    }
	});
		
		holder.layoutOKAYCNT.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
					// Opens results by post id, with the source label "Wall" and the row position.
					MainActivity.openResult(data.get(position).wallPost_ID, "Wall",
							position);
			}
			
		});

		holder.userImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.openProfile(data.get(position).wallPost_User_Id);
			}
		});

		holder.userName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MainActivity.openProfile(data.get(position).wallPost_User_Id);

			}
		});

		
		holder.btnImageShare.setOnTouchListener(buttonOntouch.touch);
		holder.btnImageShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects every image URL of the post and picks the one at the current page; the
				// page view is then looked up by that URL as its tag, and findViewWithTag yields
				// null if no view has that tag.
				List<String> images = new ArrayList<String>();
				for (int i = 0; i < data.get(position).wallPost_Images_Data.size(); i++) {
					images.add(data.get(position).wallPost_Images_Data.get(i).qst_Wall_Image);
				}
				String shown = images.get(holderRef.ViewPager_Images.getCurrentItem());
				new ShareClass(activity, (ImageView) holderRef.ViewPager_Images.findViewWithTag(shown), shown);
			}
		});

		// Hidden on the user's own posts; the else branch must make it visible again because a
		// recycled row may come from such a post. With the default code 0, the button shows for
		// every post whose user id is not 0.
		if(myUserCode==data.get(position).wallPost_User_Id){
			holder.img_report.setVisibility(View.GONE);
		}
		else {
			holder.img_report.setVisibility(View.VISIBLE);
			holder.img_report.setOnTouchListener(buttonOntouch.touch);
			holder.img_report.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showSpamAlert(position);
				}
			});
		}

		return convertView;
	}
	/**
	 * Stops the shared ImageLoader for all views, not just this list; any exception thrown while
	 * stopping is swallowed.
	 */
	public void stopLoader() {

		try {
			ImageLoader.getInstance().stop();

		} catch (NullPointerException exception) {
		} catch (Exception ex) {
		}
	}

	/**
	 * Only NullPointerException is caught here; any other exception reaches the caller.
	 */
	public void startLoader() {

		try {
			ImageLoader.getInstance().resume();

		} catch (NullPointerException exception) {

		}
	}
	/**
	 * Stretches the bitmap to the frame drawable's pixel size, ignoring the source aspect ratio;
	 * for example a 200x100 photo with a 90x90 frame becomes 90x90. A null bitmap, or any
	 * exception such as the drawable not being a BitmapDrawable, returns the input unchanged.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				BitmapDrawable bd = (BitmapDrawable) activity.getResources()
						.getDrawable(R.drawable.profile_pic_frame);
				int height = bd.getBitmap().getHeight();
				int width = bd.getBitmap().getWidth();

				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * Index 0 of the first dialog starts the report path, which needs a second choice; index 1
	 * blocks the poster at once with no further prompt.
	 */
	private void showSpamAlert(final int position) {
		CharSequence[] items = {
				activity.getString(R.string.reportquestion),
				TextUtils.concat(activity.getString(R.string.block), " ",
						spanString.changeStringBOLD_GOLDCOLOR(data.get(position).wallPost_User_Name, activity))
				};

		ArrayAdapter<CharSequence> spinner_countries = new ArrayAdapter<CharSequence>(
				activity, R.layout.simplespinner, items);

		new AlertDialog.Builder(activity)
		.setTitle("")
		.setAdapter(spinner_countries, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					abuse_report_reportable_type = "Userquestion";
					// Stored in fields before the second dialog opens, because its listener reads
					// them when the user picks.
					abuse_report_reportable_id = data.get(position).wallPost_ID+"";

					CharSequence[] items = {
							/* 1 */activity
									.getString(R.string.thisquestionspam),
							/* 2 */activity
									.getString(R.string.thisquestionoffensicve) };

					ArrayAdapter<CharSequence> spm = new ArrayAdapter<CharSequence>(
							activity, R.layout.simplespinner, items);

					new AlertDialog.Builder(activity).setTitle("")
							.setAdapter(spm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Any choice other than index 0 is sent as offensive.
							if (which == 0) {
								abuse_report_content = activity
										.getString(R.string.thisquestionspam);
							} else {
								abuse_report_content = activity
										.getString(R.string.thisquestionoffensicve);
							}

							// Arguments go in the order content, type, id.
							new Service_AbuseReportQuestionUser(activity)
									.execute(abuse_report_content, abuse_report_reportable_type, abuse_report_reportable_id);
							}
						}).create().show();
				} else {
					new Service_BlockUser(activity)
							.execute(data.get(position).wallPost_User_Id+"");
				}

			}
		}).create().show();

	}
}
