/*
 * Shows a searchable list of followers, each row with a name, an image clipped to a golden border
 * shape, a click that opens that user's profile and a Remove button. The constructor copies the
 * list, reads the logged-in user's code from preferences and builds a first-letter index for fast
 * scrolling. getView shows Remove only when the list belongs to the logged-in user, and Remove
 * asks for confirmation before starting the remove service. filter narrows the shown list from the
 * full copy, reports the new count to the screen and refreshes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_RemoveFollower;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.myfollowers.MyFollowes;
import com.syvono.okay.myfollowers.followDataProps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class myFollowersAdapter extends BaseAdapter implements
		SectionIndexer {
	private Activity activity;
	List<followDataProps> myFollowesList;
	/**
	 * Unfiltered copy; filter always rebuilds the shown list from it.
	 */
	ArrayList<followDataProps> arraylist = new ArrayList<followDataProps>();
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	int userCode;
	boolean isFollowers;
	/**
	 * Logged-in user's code from loginPref, 0 when none is stored; compared with userCode to
	 * decide whether rows get a Remove button.
	 */
	int myUserCodeFromPref;

	@SuppressWarnings("unchecked")
	public myFollowersAdapter(Activity activity,
			List<followDataProps> followers, int userCode,boolean isFollowers) {

		this.activity = activity;
		this.userCode =userCode;
		// Copies the caller's list, so filter clearing and refilling it leaves the caller's list
		// untouched.
		this.myFollowesList = new ArrayList<followDataProps>(followers);
		this.arraylist.addAll(myFollowesList);
		this.isFollowers = isFollowers;
		SharedPreferences loginPrefs = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Activity.MODE_PRIVATE);
//		Getting my User Code
		myUserCodeFromPref = loginPrefs.getInt("usercode", 0);
		
		alphaIndexer = new HashMap<String, Integer>();
		int size = this.myFollowesList.size();
		for (int i = 0; i < size; i++) {
			// Upper-cased first character mapped to the first position holding it; an empty name
			// makes substring throw.
			String ch = this.myFollowesList.get(i).foll_Name.toString()
					.substring(0, 1);
			ch = ch.toUpperCase();
			if (!alphaIndexer.containsKey(ch))
				alphaIndexer.put(ch, i);
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		for (int i = 0; i < sectionList.size(); i++)
			sections[i] = sectionList.get(i);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call; convertView is not reused.
		final View rowView = inflater.inflate(R.layout.adapter_myfollowers,
				null);
		// Get name & image views from the rowView
		TextView textview_FollowerName = (TextView) rowView
				.findViewById(R.id.textView1);
		ImageView img_Followers = (ImageView) rowView.findViewById(R.id.imageView1);

		// Set the text for textView
//        Getting Follows Person from the position
		textview_FollowerName.setText(myFollowesList.get(position).foll_Name);
		textview_FollowerName.setTypeface(fontsFamily.getFont(activity, true));
		
		ImageLoader.getInstance().displayImage(myFollowesList.get(position).foll_Image, img_Followers,
				new SimpleImageLoadingListener() {
					 @Override
				        public void onLoadingStarted(String imageUri, View view) {
				        }
				        @Override
				        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				            // Every failure type falls to default and returns, so a failed load
				            // gets no extra handling here.
				            switch (failReason.getType()) {
				            default:
				                return;
				    }
				        }
				   
				        @Override
				        public void onLoadingComplete(String imageUri, View view,
				                Bitmap loadedImage) {
				            // Stretches the photo to the border bitmap's size so both layers line
				            // up at 0,0.
				            Bitmap originalBitmap = scaleToActualAspectRatio(loadedImage);

				            Bitmap mask = BitmapFactory.decodeResource(activity.getResources(),
				                    R.drawable.pic_base_golden_border);

				            Bitmap result = Bitmap.createBitmap(mask.getWidth(),
				                    mask.getHeight(), Bitmap.Config.ARGB_8888);

				            // Cut the image to the shape of the border mask
				            Canvas mCanvas = new Canvas(result);
				            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				            // DST_IN keeps the photo's pixels only where the mask is opaque,
				            // scaling their alpha by the mask's, so the result takes the border's
				            // shape; the photo must be drawn before the mask for this to work.
				            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				            mCanvas.drawBitmap(originalBitmap, 0, 0, null);
				            mCanvas.drawBitmap(mask, 0, 0, paint);
				            paint.setXfermode(null);
				            ImageView imgView = (ImageView) view;
				            
				            imgView.setImageBitmap(result);
				            imgView.setScaleType(ImageView.ScaleType.CENTER);
				            // The border drawable sits behind the clipped photo, and CENTER shows
				            // the photo at its own size without scaling.
				            imgView.setBackgroundResource(R.drawable.pic_base_golden_border);
				            ((ImageView) view).setVisibility(View.VISIBLE);
				        
				        }
				    });

//		Adding action to the row
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Opening Profile
				MainActivity.openProfile(myFollowesList.get(position).foll_userid);
			}
		});
//		Handling remove button
		Button btnRemove=(Button) rowView.findViewById(R.id.button_Remove);
		btnRemove.setTypeface(fontsFamily.regular(activity));
		final View cv = rowView;
		btnRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Removing my follower
				
				removeAlertDialog(myFollowesList.get(position).foll_userid,cv);
			}
		});
		// Remove is offered only when the list belongs to the logged-in user; with no stored code,
		// that means only when userCode is 0.
		if(myUserCodeFromPref == userCode)
		{
			btnRemove.setVisibility(View.VISIBLE);
		}
		else
			btnRemove.setVisibility(View.GONE);
		rowView.clearAnimation();
		return rowView;
		
	}

	@Override
	public int getCount() {
		System.out.println("Size" + myFollowesList.size());
		return myFollowesList.size();
	}

	@Override
	public Object getItem(int position) {
		return myFollowesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the position stored at construction for that letter, in the original list order.
		return alphaIndexer.get(sections[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 1, whatever letter its name starts with.
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	public void filter(String charText) {
		// Matching ignores case under the default locale, and empty text restores the full list;
		// the screen's count is updated with the new size before the list refreshes.
		charText = charText.toLowerCase(Locale.getDefault());
		myFollowesList.clear();
		if (charText.length() == 0) {
			myFollowesList.addAll(arraylist);
		} else {
			for (followDataProps wp : arraylist) {
				if (wp.getFoll_Name().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					myFollowesList.add(wp);
				}
			}
		}
		
		
		// Updating Count
		MyFollowes.updateCount(myFollowesList.size());
		notifyDataSetChanged();
	}

	//  Remove action
		private void removeAlertDialog(final int foll_ID,View cv)
		{
			// Removal happens only on the positive button, which starts Service_RemoveFollower
			// with the id as a string and the isFollowers flag; cancel just dismisses the dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					spanString.changeStringSpan(activity
                    		.getString(R.string.remove), "", activity),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							new Service_RemoveFollower(activity,isFollowers).execute(""+foll_ID);

						}
					});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					spanString.changeStringBOLD_BLACKCOLOR(activity
                    		.getString(R.string.cancel), activity),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
		
			// Must run before show, since a window feature cannot be requested once the dialog has
			// added its content.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.show();
		}

	  /**
	   * Stretches the bitmap to the border drawable's exact width and height without keeping its
	   * proportions, so a 200x100 photo with a 120x120 border becomes 120x120. A null bitmap comes
	   * back null, and any exception, such as the drawable not being a BitmapDrawable, is
	   * swallowed and the unscaled bitmap is returned.
	   */
	  public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		  if(bitmap!=null){
		  try{
		  BitmapDrawable bd= (BitmapDrawable) activity.getResources().getDrawable(R.drawable.pic_base_golden_border);
		  int height = bd.getBitmap().getHeight();
		  int width = bd.getBitmap().getWidth();
		  bitmap = Bitmap.createScaledBitmap(bitmap,
				  width, height,
		    true);
		  } catch (Exception e) {
		  }
		  }
		  return bitmap;
		 }
	
}
