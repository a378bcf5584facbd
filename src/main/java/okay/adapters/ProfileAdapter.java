/*
 * Builds the rows of a profile wall list: each row shows a post's question text with a small icon,
 * comment and okay counts, location and date, the poster's name, a picture masked to a frame, and
 * a ViewPager of the post's images served by CustomPagerAdapterForProfile. The page chosen in each
 * row is recorded per list position in pagePositon and in the static
 * wallviewpagerpositions.wallpagePositon, and each page change rewrites that row's counts from the
 * chosen image. Taps on the counts hand the post to MainActivity's static openComments and
 * openResult. Posts by other users get a report button whose two-level dialog ends in an
 * abuse-report or block service call. stopLoader and startLoader pause and resume the shared
 * ImageLoader together with the most recently created pager adapter.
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

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ProfileAdapter  extends BaseAdapter{
	/**
	 * Posts indexed by list position; the same index is used for pagePositon, wallpagePositon and
	 * every callback created in getView.
	 */
	private List<okayWallProps> data;
	LayoutInflater mInflater;
	/**
	 * Static, so it is shared by all instances; a row whose position equals it passes it to its
	 * pager adapter, and every other row passes -1.
	 */
	protected static int hittedView = -1;
	/**
	 * Overwritten on every bind, so it holds only the pager adapter of the row bound last, which
	 * is the only one stopLoader and startLoader reach.
	 */
	private CustomPagerAdapterForProfile adap;
	public  boolean isScrolling=false;
	/**
	 * Shared by all rows: getView resets it to 0, and any row's page change overwrites it.
	 */
	int imagePostion=0;
	/**
	 * Last selected page per list position, 0 until a page change is seen, for positions 0 to
	 * 9999.
	 */
	private int[] pagePositon =new int[10000];
	/**
	 * This field and the next two are filled in across the two steps of the report dialog and then
	 * passed to the abuse-report service.
	 */
	String abuse_report_content="";
	String abuse_report_reportable_type="";
	String abuse_report_reportable_id="";
	/**
	 * Read from the "usercode" entry of "loginPref", or 0 if it is absent; rows whose poster id
	 * matches it hide the report button.
	 */
	private int myUserCode;
	
	Activity activity;
	public ProfileAdapter(Activity act, List<okayWallProps> wallData,ListView listView) {
		// Each new adapter replaces the shared static array with a fresh one of zeros, so pages
		// recorded by an earlier adapter are dropped.
		wallviewpagerpositions.wallpagePositon = new int[999999];
		SharedPreferences customerPref = act.getApplicationContext().getSharedPreferences("loginPref",Context.MODE_PRIVATE);
		
		this.myUserCode = customerPref.getInt("usercode", 0);
		this.activity = act;
		this.data = wallData;
		this.mInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Returns 0 for every position.
		return 0;	
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		imagePostion=0;
		final viewHolder holder;

		// Only a newly inflated row looks up its views and sets their typefaces; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_walllayout, parent, false);
			holder = new viewHolder();
			
			 holder.questionName=(TextView)convertView.findViewById(R.id.textView1);
			 holder.questionName.setTypeface(fontsFamily.getFont(activity, true));
			
			 holder.commentDount=(TextView)convertView.findViewById(R.id.textVew_WallTotalComments);
			 holder.commentDount.setTypeface(fontsFamily.regular(activity));
			 
			 holder.okayCount=(TextView)convertView.findViewById(R.id.textVew_WallTotalokay);
			 holder.img_report = (ImageView)convertView.findViewById(R.id.btn_reprot);
			 holder.okayCount.setTypeface(fontsFamily.regular(activity));
			
			 holder.userImage=(ImageView)convertView.findViewById(R.id.imageview_userImage);
			 
				 
			 holder.date=(TextView)convertView.findViewById(R.id.textView_PostDate);
			 holder.date.setTypeface(fontsFamily.getFont(activity, false));
			
			 holder.userName=(TextView)convertView.findViewById(R.id.textVew_WallUserName);
			 holder.userName.setTypeface(fontsFamily.getNameFont(activity));
			
			 holder.ViewPager_Images=(ViewPager)convertView.findViewById(R.id.pager);
			 convertView.postInvalidate();
			 // Stores the holder so that the else branch can recover it when this view is
			 // recycled.
			 convertView.setTag(holder);
			 System.out.println("New view");
		}
		else{
			 System.out.println("Old view");
			holder=(viewHolder) convertView.getTag();
		}
		
	
		    holder.questionName.setText(data.get(position).wallPost_Name);
		    // The holder is recycled with its row view: the icon of the post it showed goes, and a
		    // late callback for that icon is ignored.
		    final viewHolder boundHolder=holder;
		    holder.questionName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		    holder.questionName.setTag(data.get(position).wallPost_icon);
		    ImageLoader.getInstance().loadImage(data.get(position).wallPost_icon, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
		    		// Example: a row bound to post A is recycled for post B before A's icon
		    		// arrives; A's URL no longer equals the tag, which now holds B's URL, so A's
		    		// icon is not drawn on B's row.
		    		if (!imageUri.equals(boundHolder.questionName.getTag())) {
		    			return;
		    		}
		    		// The icon is forced to 50×50 pixels whatever its shape, and is drawn to the
		    		// left of the question text.
		    		Drawable d=new BitmapDrawable(activity.getResources(),Bitmap.createScaledBitmap(loadedImage, 50, 50, true));
		    		boundHolder.questionName.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				}
				    	
		 });
		    
		    // The counts shown at bind time come from image 0, so a post needs at least one image
		    // here; page changes later replace them with the chosen image's counts.
		    holder.commentDount.setText(spanString.changeStringSpanWall(data.get(position).wallPost_Images_Data.get(0).qst_Wall_Image_CommentCount+"",""+activity.getString(R.string.Comments),activity));
			holder.okayCount.setId(position);
			holder.okayCount.setText(spanString.changeStringSpanWall(data.get(position).wallPost_Images_Data.get(0).qst_Wall_Image_LikeCount+"",""+activity.getString(R.string.Okay),activity));
			
			// A location that equals the text "null", in any letter case, counts as absent, and
			// only the date is shown.
			if(!data.get(position).wallPost_location.equalsIgnoreCase("null"))
			{
					          
				holder.date.setText(data.get(position).wallPost_location+", "+fontsFamily.convertDate(data.get(position).wallPost_Date.toString(),activity));

			}
			else
			{
				holder.date.setText(""+fontsFamily.convertDate(data.get(position).wallPost_Date.toString(),activity));

			}
		    
			holder.userName.setText(data.get(position).wallPost_User_Name);
			
		
				ImageAware imageAware = new ImageViewAware(holder.userImage, false);
				ImageLoader.getInstance().displayImage(data.get(position).wallPost_User_Image, imageAware, new SimpleImageLoadingListener() {
					@Override public void onLoadingStarted(String imageUri, View view) {
									}
					
					@Override public void onLoadingFailed(String imageUri, View view,
															                FailReason failReason) {
									        switch (failReason.getType()) {
										        }
									}
					
					@Override public void onLoadingComplete(String imageUri, View view,
															             Bitmap loadedImage) {
						// The picture is first stretched to the frame's size so that both bitmaps
						// line up at 0,0 on the canvas.
						Bitmap bm = scaleToActualAspectRatio(loadedImage);
						// Cut the user picture to the shape of the profile frame
						Bitmap mask= BitmapFactory.decodeResource(activity.getResources(),R.drawable.profile_pic_frame);
						Bitmap result = Bitmap.createBitmap( mask.getWidth(), mask.getHeight(),Bitmap.Config.ARGB_8888);
						Canvas mCanvas = new Canvas(result);
						
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
						
						// The picture must be drawn before the mask: DST_IN keeps the pixels
						// already on the canvas only where the mask is opaque, so the transparent
						// parts of the frame cut the picture away.
						mCanvas.drawBitmap(bm, 0, 0, null);
						mCanvas.drawBitmap(mask, 0, 0, paint);
						paint.setXfermode(null);
						
						ImageView img = ((ImageView)view);
						img.setImageBitmap(result);
						// CENTER draws the masked bitmap without rescaling, and the frame drawable
						// is set as the background behind it.
						img.setScaleType(ImageView.ScaleType.CENTER);
						img.setBackgroundResource(R.drawable.profile_pic_frame);
						holder.userImage.setVisibility(View.VISIBLE);
				    }
				});
			
			// When getView runs on the UI thread, runOnUiThread runs this at once, so the pager is
			// set up before the row is returned.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Vector<View> pages = new Vector<View>();
					int htValue = -1;
					// Only the row whose position equals the static hittedView receives that
					// value; all other rows receive -1.
					if (hittedView == position) {
						htValue = hittedView;
					}
					// A new pager adapter is built on every bind, including for recycled rows, and
					// it also replaces adap.
					adap = new CustomPagerAdapterForProfile(activity, activity,pages, data.get(position).wallPost_Images_Data, position,
							data.get(position).wallPost_ID, htValue);
					boundHolder.ViewPager_Images.setAdapter(adap);
					
					System.out.println("Post "+position+" Array Value"+pagePositon[position]+" SIZE "+data.get(position).wallPost_Images_Data.size());
					
					// With the limit set to the image count, every page of the post stays built
					// while the user swipes.
					boundHolder.ViewPager_Images.setOffscreenPageLimit(data.get(position).wallPost_Images_Data.size());
					boundHolder.ViewPager_Images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int arg0) {
							System.out.println("Arg "+arg0);
							// The static imageInPager, imagePostion and pagePositon are written
							// before the counts are read, so a page index past the image list is
							// still recorded there; the exception skips the count updates and the
							// wallpagePositon write.
							try
							{
								SingleQuestionsData.imageInPager=arg0;
									imagePostion=arg0;
									pagePositon[position]=arg0;
											
											boundHolder.okayCount.setText(spanString.changeStringSpanWall(data.get(position).wallPost_Images_Data.get(arg0).qst_Wall_Image_LikeCount+"",""+activity.getString(R.string.Okay), activity));
											boundHolder.commentDount.setText(spanString.changeStringSpanWall(data.get(position).wallPost_Images_Data.get(arg0).qst_Wall_Image_CommentCount+"",""+activity.getString(R.string.Comments), activity));
											wallviewpagerpositions.wallpagePositon[position]=arg0;
							} 
							catch (IndexOutOfBoundsException e) {
								System.out.println("Error In Bound Excewption "+e.getLocalizedMessage());
								
								
							}
							
						}
						
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							
						}
						
						@Override
						public void onPageScrollStateChanged(int arg0) {
							
						}
					});
					// Restores the page the user last left on this row, or 0 if none was recorded.
					// This row's listener is already set, so the restored page shows its own counts.
					boundHolder.ViewPager_Images.setCurrentItem(pagePositon[position]);
				}
			});
			holder.commentDount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The static fields are set before openComments is called so that the comments
					// screen knows the source, the row and the image on show.
					SingleQuestionsData.commentsfrom = "Profile";
					SingleQuestionsData.imageInArray = position;
					SingleQuestionsData.imageInPager = boundHolder.ViewPager_Images.getCurrentItem();
					MainActivity.openComments(position,data.get(position),SingleQuestionsData.commentsfrom);
				}
				
			});
			
	 holder.okayCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Opens the result screen for the post's id, tagged with the source "Profile"
					// and the row position.
					MainActivity.openResult(data.get(position).wallPost_ID,"Profile",position);
				}
			});
	 holder.userImage.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	});
	 holder.userName.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	});
	 
	 // Own posts hide the button. A recycled view may keep an earlier click listener, but that
	 // listener cannot be reached while the button is GONE.
	 if (myUserCode == data.get(position).wallPost_User_Id) {
		 holder.img_report.setVisibility(View.GONE);
	 }
	 else
	 {
		 holder.img_report.setVisibility(View.VISIBLE);
		 // Uses the shared touch listener from buttonOntouch, and then opens the report dialog for
		 // this row's post on click.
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
	 * One instance is created per inflated row view and holds that row's child views, so a
	 * recycled row skips the lookups.
	 */
	public class viewHolder
	{
		 public TextView questionName;   
		 public TextView commentDount;   
		 public TextView okayCount;  
		 public ImageView userImage;
		 public ImageView img_report;
		 public TextView date;   
		 public TextView userName;   
		 public ViewPager ViewPager_Images;  
	}

	/**
	 * Fades an image in over 700 ms the first time its URI is displayed; the static synchronized
	 * list is shared by all instances, so each URI is animated only once while the process lives.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener  {
			
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
    /**
     * The shared ImageLoader is paused first. If no row has been bound yet, adap is null and the
     * resulting exception is swallowed.
     */
    public void stopLoader()
    {
    	ImageLoader.getInstance().pause();
    	try
    	{
        	adap.stopImageLoader();
        } 
    	catch (NullPointerException e) {
    	}
    	catch(Exception e1)
    	{}
    }
   
    /**
     * resume runs before adap is used, so the shared loader restarts even when adap is null and
     * the exception is swallowed.
     */
    public void startLoader()
    {
    	try
    	{
		 	ImageLoader.getInstance().resume();
		 	
		 	adap.startImageLoader();
	 	}
    	catch (NullPointerException e) {
    	}
    	catch(Exception e1)
    	{}
    }
    
    /**
     * Stretches the bitmap to the frame drawable's exact width and height, so the aspect ratio is
     * not kept: a 200×100 picture with a 120×120 frame becomes 120×120. If any exception occurs,
     * such as the drawable not being a BitmapDrawable, the input bitmap is returned unscaled.
     */
    public Bitmap scaleToActualAspectRatio(Bitmap bitmap)
    {
        Bitmap newBitmap;
    	
    	
    	try 
    	{
    		BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.profile_pic_frame);
    		  int h = bd.getBitmap().getHeight(); 
    		  int w = bd.getBitmap().getWidth();
    		 newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
    		
		} 
    	catch (Exception e) {
    		newBitmap = bitmap;
    	}
    	
		
	            
	    return newBitmap;
    }
    /**
     * The first dialog offers "report question" and "block" followed by the poster's name in bold
     * gold. Choice 0 opens a second dialog for spam or offensive and then sends the abuse report;
     * choice 1 sends the poster's user id to the block service.
     */
    private void showSpamAlert(final int position)
    {
        CharSequence[] items = {""+activity.getString(R.string.reportquestion),TextUtils.concat(activity.getString(R.string.block)," ",spanString.changeStringBOLD_GOLDCOLOR(data.get(position).wallPost_User_Name, activity))};
        final ArrayAdapter<CharSequence> spinner_countries = new ArrayAdapter<CharSequence>(
        		(activity), R.layout.simplespinner, items);
		        
        new AlertDialog.Builder(activity).setTitle("")
		                .setAdapter(spinner_countries, new DialogInterface.OnClickListener() {

        @Override
	public void onClick(DialogInterface dialog, int which) {
		        	if(which==0)
		        	{
		        		abuse_report_reportable_type = "Userquestion";
		        		// The type and id are stored when the first dialog is answered and are
		        		// read only when the second dialog is answered.
		        		abuse_report_reportable_id=""+data.get(position).wallPost_ID;
		        		CharSequence[] items =  {""+activity.getString(R.string.thisquestionspam),""+activity.getString(R.string.thisquestionoffensicve)};
		        		final ArrayAdapter<CharSequence> spm1 = new ArrayAdapter<CharSequence>(activity, R.layout.simplespinner, items);
						new AlertDialog.Builder(activity).setTitle("")
		                .setAdapter(spm1, new DialogInterface.OnClickListener() {
							
		                @Override
			        	public void onClick(DialogInterface dialog, int which) {
			        		
				        	if(which==0)
				        	{
				        		// The chosen reason's display string is the report content sent to
				        		// the service.
				        		abuse_report_content=""+activity.getString(R.string.thisquestionspam);
				        	}
				        	else
				        	{
				        		abuse_report_content=""+activity.getString(R.string.thisquestionoffensicve);
				        	}
							new Service_AbuseReportQuestionUser(activity).execute(abuse_report_content,abuse_report_reportable_type,abuse_report_reportable_id);
				        	
						
			        		}
		        		
					    }).create().show();
		        	}
		        	else
		        	{
		        		// Blocking sends only the poster's user id, converted to a string.
		        		new Service_BlockUser(activity).execute(data.get(position).wallPost_User_Id+"");
		        	}
		    }
		}).create().show();
    }
    
}
