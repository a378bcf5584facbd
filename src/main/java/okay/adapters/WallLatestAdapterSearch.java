/*
 * Binds a list of wall posts to ListView rows, each showing a question title with an icon, the
 * comment and okay counts, location and date, the author's framed profile picture and a ViewPager
 * of the post's images. getView reuses rows through a viewHolder kept in the row tag and starts
 * image loads whose callbacks write back into the held views. It also builds a pager adapter for
 * the row. The selected page of each row is stored both in pagePositon and in the static
 * wallviewpagerpositions array, so a row bound again reopens on the same image. Taps go to
 * MainActivity's static methods or to the report and block dialog, and stopLoader/startLoader
 * pause and resume the global loader together with the last pager adapter built.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_AbuseReportQuestionUser;
import com.Lorvavik.Webservices.Service_BlockUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.wallviewpagerpositions;
import com.syvono.okay.staticvariables.SingleQuestionsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class WallLatestAdapterSearch extends BaseAdapter {
	Activity activity;
	private List<okayWallProps> data;
	LayoutInflater mInflater;
	public boolean isScrolling = false;
	/**
	 * Replaced on every getView, so it holds the pager adapter of the most recently bound row, and
	 * stopLoader/startLoader reach only that one.
	 */
	private CustomPagerAdapterForSearchWall adap;
	/**
	 * Shared by the whole adapter rather than kept per row: reset to 0 at the start of each
	 * getView and set to whatever page was last selected in any row.
	 */
	int imagePostion = 0;
	/**
	 * Indexed by list position, holding that row's selected pager page; every entry starts at 0,
	 * so a row the user never swiped opens on its first image.
	 */
	private int[] pagePositon = new int[10000];
	/**
	 * Author id compared with each post's wallPost_User_Id to hide the report button on the user's
	 * own posts.
	 */
	private int myUserCode;
	/**
	 * The three report fields are filled by the dialogs in showSpamAlert and passed together to
	 * the abuse report service.
	 */
	String abuse_report_content = "";
	String abuse_report_reportable_type = "";
	String abuse_report_reportable_id = "";

	public WallLatestAdapterSearch(Activity act, List<okayWallProps> wallData,
			ListView lst) {
		//Save the user code
		SharedPreferences prefs = act.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		// Falls back to 0 when no user code has been stored.
		myUserCode = prefs.getInt("usercode", 0);
		
		// Creating an adapter replaces the static array, so pages saved by any earlier instance
		// are discarded.
		wallviewpagerpositions.wallpagePositon = new int[999999];
		this.activity = act;
		// The list is kept by reference, so later changes to the caller's list show up in getCount
		// and the next getView.
		this.data = wallData;

		mInflater = (LayoutInflater) activity.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	/**
	 * Caches the row's child views so a reused row skips findViewById; it is stored as the row's
	 * tag.
	 */
	public class viewHolder {
		public TextView questionName, userName, date;
		public TextView commentDount, okayCount;
		public ViewPager ViewPager_Images;
		public ImageView userImage, img_report;
		public ImageButton btnImageShare;
	}

	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		imagePostion = 0;
		viewHolder holder;
		// Fonts are set only on inflation because they stay with the view when it is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_walllayout, parent,
					false);

			
			
			holder = new viewHolder();
			holder.questionName = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.questionName
					.setTypeface(fontsFamily.getFont(activity, true));

			holder.commentDount = (TextView) convertView
					.findViewById(R.id.textVew_WallTotalComments);
			
			holder.commentDount.setTypeface(fontsFamily.regular(activity));
			holder.btnImageShare = (ImageButton) convertView
					.findViewById(R.id.imageButton1SH);

			holder.img_report = (ImageView) convertView
					.findViewById(R.id.btn_reprot);
			

			holder.okayCount = (TextView) convertView
					.findViewById(R.id.textVew_WallTotalokay);
			
			holder.okayCount.setTypeface(fontsFamily.regular(activity));
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.imageview_userImage);
			holder.date = (TextView) convertView
					.findViewById(R.id.textView_PostDate);
			holder.date.setTypeface(fontsFamily.getNameFont(activity));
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
		
	
		// The leading space separates the title text from the icon drawable placed on its left.
		holder.questionName.setText(" " + data.get(position).wallPost_Name);

		final viewHolder holder1 = holder;
		// A recycled row drops the icon of the post it showed; a late load of that icon is ignored.
		holder.questionName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// The tag records which icon URL this row now wants; the load callback compares against
		// it.
		holder.questionName.setTag(data.get(position).wallPost_icon);

		// loadImage has no target view, so the callback must set the drawable itself and check
		// that the row still belongs to this post.
		ImageLoader.getInstance().loadImage(
				data.get(position).wallPost_icon, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						// Example: a row bound to post A starts loading A's icon, is then reused
						// for post B and its tag becomes B's URL; when A's load finishes the URLs
						// differ and the callback returns without touching the row.
						if (!arg0.equals(holder1.questionName.getTag())) {
							return;
						}
						// Show the question icon scaled down to the left of the title
						Drawable d = new BitmapDrawable(activity.getResources(),
								Bitmap.createScaledBitmap(arg2, 50, 50, true));
						// The icon is fixed at 50 by 50 pixels whatever the source size.
						holder1.questionName.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
		
		// Counts start from the first image, so wallPost_Images_Data must hold at least one entry;
		// selecting another pager page replaces them with that image's counts.
		holder.commentDount.setText(spanString.changeStringSpanWall(
				data.get(position).wallPost_Images_Data
						.get(0).qst_Wall_Image_CommentCount
						+ "", activity.getString(R.string.Comments),activity));

		// The view id is replaced by the row position.
		holder.okayCount.setId(position);
		
		holder.okayCount.setText(spanString.changeStringSpanWall(
				data.get(position).wallPost_Images_Data
						.get(0).qst_Wall_Image_LikeCount
						+ "", activity.getString(R.string.Okay),activity));
		
		// The literal text "null", in any letter case, means no location; otherwise a location
		// such as "Home" gives "Home, " followed by the converted date.
		if (!data.get(position).wallPost_location.equalsIgnoreCase("null")) {
			holder.date.setText(
					(data.get(position).wallPost_location) + ", "
							+ fontsFamily.convertDate(
							data.get(position).wallPost_Date
									.toString(), activity));
		} else {
			holder.date.setText(""
					+ fontsFamily.convertDate(
							data.get(position).wallPost_Date
									.toString(), activity));
		}
		holder.userName.setText(data.get(position).wallPost_User_Name);

//set Image
		holder.userImage.setVisibility(View.INVISIBLE);
		ImageAware imageAware = new ImageViewAware(holder.userImage, false); 
		ImageLoader.getInstance().displayImage(
				data.get(position).wallPost_User_Image,  imageAware,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Every failure type is handled the same way and changes nothing on
						// screen.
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
						
						// The picture is first stretched to the frame's size so both bitmaps line
						// up when drawn at 0,0.
						loadedImage = scaleToActualAspectRatio(loadedImage);
						Bitmap bitmapMask = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.profile_pic_frame);

						// The result takes the frame's dimensions and has an alpha channel, so the
						// masked-out corners can be transparent.
						Bitmap result = Bitmap.createBitmap(
								bitmapMask.getWidth(), bitmapMask.getHeight(),
								Bitmap.Config.ARGB_8888);

						// Clip the profile picture to the shape of the frame
						Canvas mCanvas = new Canvas(result);
						Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
						// DST_IN keeps the already drawn picture only where the mask is opaque, so
						// the picture must be drawn before the mask.
						mPaint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN));
						mCanvas.drawBitmap(loadedImage, 0, 0, null);
						mCanvas.drawBitmap(bitmapMask, 0, 0, mPaint);
						mPaint.setXfermode(null);

						ImageView img = (ImageView) view;

						img.setImageBitmap(result);
						img.setScaleType(ImageView.ScaleType.CENTER);
						// The frame is also set as the background, so its outline shows behind the
						// clipped picture.
						img.setBackgroundResource(R.drawable.profile_pic_frame);
						holder1.userImage.setVisibility(View.VISIBLE);
						FadeInBitmapDisplayer.animate(img, 700);
					}
				});

		
// runOnUiThread runs the block at once when it is already called on the UI thread, where ListView
// calls getView; otherwise it is queued.
activity.runOnUiThread(new Runnable(){

	@Override
	public void run() {
		Vector<View> pages = new Vector<View>();
		// A new pager adapter is built on every bind from the post's own image list and the row
		// position.
		adap = new CustomPagerAdapterForSearchWall(activity, activity,pages,data.get(position).wallPost_Images_Data,
				position);
			
			holder1.ViewPager_Images.setAdapter(adap);
			
			
			
			System.out.println("Post " + position
					+ " Array Value" + pagePositon[position]
					+ " SIZE " + data.get(position).wallPost_Images_Data.size());

			// Set the pager to have an offscreen size equal to the number of pages
			holder1.ViewPager_Images.setOffscreenPageLimit(data
					.get(position).wallPost_Images_Data.size());
			
			holder1.ViewPager_Images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					System.out.println("Arg " + arg0);
					try {
						imagePostion = arg0;
						// The page is saved both per adapter and in the static array; if the page
						// or position is out of range, the IndexOutOfBoundsException skips the
						// remaining updates and only prints a message.
						pagePositon[position] = arg0;
						// Show the counts of the selected image

						holder1.okayCount
								.setText(spanString.changeStringSpanWall(
										data.get(position).wallPost_Images_Data
												.get(arg0).qst_Wall_Image_LikeCount
												+ "",
										activity.getString(R.string.Okay),activity));
						holder1.commentDount
								.setText(spanString.changeStringSpanWall(
								data.get(position).wallPost_Images_Data
										.get(arg0).qst_Wall_Image_CommentCount
										+ "", activity.getString(R.string.Comments),activity));

						// Save user scroll position
						wallviewpagerpositions.wallpagePositon[position] = arg0;
					} catch (IndexOutOfBoundsException e) {
						System.out.println("Error In Bound Excewption "
								+ e.getLocalizedMessage());
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			// Restores the last selected page for this row, or page 0 if the user never swiped it.
			// This row's listener is already set, so the restored page shows its own counts.
			holder1.ViewPager_Images
					.setCurrentItem(pagePositon[position]);
		}});
		holder.commentDount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The static fields tell the comments screen that it was opened from search and
				// which image was showing; they are set before openComments is called.
				SingleQuestionsData.commentsfrom = "search";
				SingleQuestionsData.imageInPager = holder1.ViewPager_Images.getCurrentItem();
				MainActivity
						.openComments(position, data.get(position),SingleQuestionsData.commentsfrom);
			}
		});

		holder.okayCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the results for the post id, tagged with "search" and the row position.
				MainActivity.openResult(data
						.get(position).wallPost_ID, "search",position);

			}
		});
		
		
		// Open Profile
				holder.userImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MainActivity
								.openProfile(data.get(position).wallPost_User_Id);

					}
				});
				holder.userName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MainActivity
								.openProfile(data.get(position).wallPost_User_Id);

					}
				});

		
		// The same static touch listener is shared by every row's share and report buttons.
		holder. btnImageShare.setOnTouchListener(buttonOntouch.touch);
		//On ShareClick
		holder.btnImageShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> imagsUrls = new ArrayList<String>();
					// Collects the URLs of all of the post's images in pager order.
					for (int k = 0; k < data.get(position).wallPost_Images_Data
							.size(); k++) {
						imagsUrls.add(data.get(position).wallPost_Images_Data
								.get(k).qst_Wall_Image);	
					}
				
			}
		});
		
		// The report button is hidden on the user's own posts; other rows get a listener that
		// opens the report dialog for this position.
		if(myUserCode == data.get(position).wallPost_User_Id) {
			holder.img_report.setVisibility(View.GONE);
		} else {
			holder.img_report.setVisibility(View.VISIBLE);
			//On report
			holder.img_report.setOnTouchListener(buttonOntouch.touch);
			holder.img_report.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSpamAlert(position);
				}
			});
		}
		
		
		return convertView;
	}

	/**
	 * Pauses the global image loader and then the pager adapter held in adap.
	 */
	public void stopLoader() {
		ImageLoader.getInstance().pause();
		adap.stopImageLoader();
	}

	/**
	 * Resumes the global image loader and then the pager adapter held in adap.
	 */
	public void startLoader() {
		ImageLoader.getInstance().resume();
		adap.startImageLoader();
	}

	
	/**
	 * Stretches the bitmap to the frame drawable's exact width and height without keeping its
	 * aspect ratio, so a 400 by 200 picture and a 100 by 100 frame give 100 by 100. A null bitmap
	 * is returned as null, and on any exception the bitmap is returned unscaled.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if(bitmap != null) {
			try {
			      BitmapDrawable bd = (BitmapDrawable) activity.getResources(). getDrawable(R.drawable.profile_pic_frame);
			      int height =  bd.getBitmap().getHeight();
			      int width =  bd.getBitmap().getWidth();

			      bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			} catch (Exception e) {
			}
		}

	    return bitmap;
	}

	/**
	 * Fades an image in only the first time its URI is displayed; the static synchronized list
	 * remembers those URIs across every instance.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 700);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	//==========================================================================================
	   //SHOW ALERT DIALOG TO REPORT THE QUESTION OR BLOCK ITS AUTHOR
			private void showSpamAlert(final int pos){

				// The dialog offers two entries: index 0 reports the question, and index 1 blocks
				// the author, whose name is styled bold and gold.
				final CharSequence[] items = {activity.getString(R.string.reportquestion),TextUtils.concat(activity.getString(R.string.block)," ",spanString.changeStringBOLD_GOLDCOLOR(data.get(pos).wallPost_User_Name, activity))};
				ArrayAdapter<CharSequence> spinner_countries = new ArrayAdapter<CharSequence>(activity,R.layout.simplespinner,items);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("")
				.setAdapter(spinner_countries, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if(which==0){
						 // Type and id are stored before the second dialog, whose choice adds the
						 // content and sends all three.
						 abuse_report_reportable_type = "Userquestion";
						 abuse_report_reportable_id = ""+data.get(pos).wallPost_ID;
						 
						    final CharSequence[] items1 = {activity.getString(R.string.thisquestionspam),activity.getString(R.string.thisquestionoffensicve)};
							ArrayAdapter<CharSequence> spm1 = new ArrayAdapter<CharSequence>(activity,R.layout.simplespinner,items1);
							AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
							builder1.setTitle("")
							.setAdapter(spm1, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									// Choice 0 reports the question as spam and any other choice
									// as offensive; either one then starts the report service with
									// the content, type and id.
									if(which==0)
									{
										abuse_report_content = activity.getString(R.string.thisquestionspam);
									}else{
										abuse_report_content = activity.getString(R.string.thisquestionoffensicve);
									}
									
									Service_AbuseReportQuestionUser serv = new Service_AbuseReportQuestionUser(activity);
									serv.execute(abuse_report_content,abuse_report_reportable_type,abuse_report_reportable_id);
					
								}
							}).create().show();
						
						}else{
							// Blocking sends the author's user id converted to a string.
							Service_BlockUser serv = new Service_BlockUser(activity);
							serv.execute(""+data.get(pos).wallPost_User_Id);
						}
						
					}
				}).create().show();
			}

}
