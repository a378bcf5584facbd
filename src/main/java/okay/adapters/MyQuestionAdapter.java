/*
 * Binds a list of question records to list rows, each showing the question text, creation date,
 * vote count, a network-type label and a horizontal strip of image tiles with a percentage over
 * each. getView fills a row from the record at its position and builds one tile per image through
 * insertPhoto, which loads the picture asynchronously using the display options set up once in the
 * constructor. Tapping the strip or the text passes the question code and position to
 * MainActivity.openResult. The delete button opens showAlert, whose confirm button starts
 * Service_DeleteQuestion with the activity and position. The adapter keeps the caller's list
 * object itself, so its count and rows follow that list.
 */
package okay.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_DeleteQuestion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.MyQuestionProps;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyQuestionAdapter extends BaseAdapter {

	/**
	 * Supplies the context for inflating, fonts, string resources and the delete dialog.
	 */
	private Activity activity;
	private List<MyQuestionProps> myQuestionData;
	boolean isToggle = true;
	/**
	 * Built once in the constructor and shared by every image tile this adapter creates.
	 */
	private DisplayImageOptions options;

	public MyQuestionAdapter(Activity activity, List<MyQuestionProps> myQuestionLists) {

		this.activity = activity;
		myQuestionData = myQuestionLists;

		// The qstimg drawable stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disk, and corners are rounded with radius 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.qstimg)
				.showImageForEmptyUri(R.drawable.qstimg)
				.showImageOnFail(R.drawable.qstimg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();

	}

	/**
	 * Reuses convertView when the list supplies one and inflates the row layout otherwise; the
	 * holder is created anew on each call and only groups the views found for this binding.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.adapter_myquestions, null);
		}

		viewHolder vh = new viewHolder();


		vh.textview_Content = (TextView) v
				.findViewById(R.id.textView_MyQuestionName);
		vh.textview_VoteCount = (TextView) v
				.findViewById(R.id.textView_myQuestionVoteCount);
		vh.linerLayout_ScrollImage = (LinearLayout) v
				.findViewById(R.id.linerLayout_Scrollview);
		vh.imageButton_Delete = (ImageButton) v
				.findViewById(R.id.imageButton_gotoresult);
		vh.textView_Date = (TextView) v.findViewById(R.id.textView_date);

		vh.textview_Type = (TextView)v.findViewById(R.id.textView_myQuestionType);
		vh.textView_Date.setText("Created "
				+ fontsFamily.convertDate(
						myQuestionData.get(position).qst_CreateDate,
						activity.getApplicationContext()));
		vh.textView_Date.setTypeface(fontsFamily.getFont(activity
				.getApplicationContext(), false));
		vh.textview_Content.setText(myQuestionData.get(position).qst_Content
				+ "");
		vh.textview_Content.setTypeface(fontsFamily.getFont(activity
				.getApplicationContext(), true));

		vh.textview_VoteCount.setText(myQuestionData.get(position).qst_VoteCount
				+ "  Votes");
		vh.textview_VoteCount.setTypeface(fontsFamily.getFont(activity
				.getApplicationContext(), true));

		// Recycled rows still hold the previous question's tiles, so without clearing them the old
		// images would pile up beside the new ones.
		vh.linerLayout_ScrollImage.removeAllViews();

		// Adds one tile per image in list order, pairing each image URL with its percentage
		// string.
		for (int i = 0; i < myQuestionData.get(position).qstImages.size(); i++) {

			vh.linerLayout_ScrollImage
					.addView(insertPhoto(
							myQuestionData.get(position).qstImages.get(i).qstImg_Url,
							myQuestionData.get(position).qstImages.get(i).qstImg_Percentage));

		}

		// Listeners are set again on every bind so they capture this call's position; a recycled
		// row would otherwise act on the position it was first bound to.
		vh.imageButton_Delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlert(position);
			}
		});
		
		// The strip and the question text both open the same result screen, tagged "QUESTION".
		vh.linerLayout_ScrollImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.openResult(myQuestionData.get(position).qst_Code, "QUESTION", position);
			}
		});
		
		vh.textview_Content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.openResult(myQuestionData.get(position).qst_Code, "QUESTION", position);
			}
		});
		
		
		vh.textview_Type.setTypeface(fontsFamily.regular(activity));
		vh.textview_Type.setTextColor(Color.parseColor("#c6a343"));
		
		// The type label is left empty when the network value is empty; the value must not be
		// null.
		if(myQuestionData.get(position).qst_networkof.length() > 0)
		vh.textview_Type.setText(getConvertedString(myQuestionData.get(position).qst_networkof));		
		else
		vh.textview_Type.setText("");
		return v;

	}

	@Override
	public int getCount() {
		return myQuestionData.size();
	}

	@Override
	public Object getItem(int location) {
		return myQuestionData.get(location);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	public class viewHolder {
		TextView textview_Content;
		TextView textview_VoteCount;
		TextView textView_Date;

		ImageButton imageButton_Delete;
		
		TextView textview_Type;

		LinearLayout linerLayout_ScrollImage;

	}

	/**
	 * Builds one tile: a LinearLayout padded 15 on the left, top and bottom, holding a
	 * RelativeLayout whose children are added image, overlay image, then text, so the percentage
	 * is drawn on top.
	 */
	View insertPhoto(String path, String per) {

		LinearLayout layout = new LinearLayout(
				activity.getApplicationContext());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layout.setPadding(15, 15, 0, 15);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout container = new RelativeLayout(
				activity.getApplicationContext());
		container.setLayoutParams(layparams);

		RelativeLayout.LayoutParams txtParms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtParms.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView txtMyPerCentage = new TextView(activity.getApplicationContext());
		// Keeps everything before the last '.', so "42.50" becomes "42%"; the value must contain a
		// '.', because lastIndexOf returns -1 otherwise and subSequence(0, -1) throws.
		txtMyPerCentage.setText(per
				.subSequence(0, per.lastIndexOf("."))
				+ "%");
		txtMyPerCentage.setTextSize(25f);
		txtMyPerCentage.setShadowLayer(15, 5, 5, Color.BLACK);
		txtMyPerCentage.setTextColor(Color.parseColor("#ffffff"));
		txtMyPerCentage.setTypeface(fontsFamily.getNameFont(activity));
		txtMyPerCentage.setLayoutParams(txtParms);

		RelativeLayout.LayoutParams layImage = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		ImageView imageView = new ImageView(activity.getApplicationContext());
		imageView.setBackgroundResource(R.drawable.all_trans);

		imageView.setTag(path);

		// Loading is asynchronous; the placeholder from the shared options shows until the bitmap
		// arrives.
		ImageLoader.getInstance().displayImage(path, imageView, options);

		ImageView imageView1 = new ImageView(activity.getApplicationContext());

		imageView1.setBackgroundResource(R.drawable.trans);

		container.addView(imageView);

		container.addView(imageView1);
		container.addView(txtMyPerCentage);

		layout.addView(container);

		return layout;
	}

	/**
	 * Fades an image in over 700 ms only the first time its URI finishes loading. The static
	 * synchronized list is shared by every instance and records which URIs have already been
	 * shown.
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

	/**
	 * The confirm button sends the question code as a string, with the row position, to
	 * Service_DeleteQuestion. The position is read when the button is pressed, so if the list
	 * shrank meanwhile, get throws; that exception is caught and nothing happens.
	 */
	private void showAlert(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				spanString.changeStringSpan(
						activity.getString(R.string.deletethisquestion)
								, "", activity),

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						try {
							new Service_DeleteQuestion(activity, position)
									.execute(myQuestionData.get(position).qst_Code
											+ "");
						} catch (ArrayIndexOutOfBoundsException e) {
						} catch (Exception e) {
						}

					}
				});

		// Cancel only dismisses the dialog and leaves the list unchanged.
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				spanString.changeStringBOLD_BLACKCOLOR(activity
							.getString(R.string.cancel), activity),

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

					}

				});
		// The no-title window feature has to be requested before show, or the dialog would already
		// be built with a title area.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
	}
	
	/**
	 * Matches case-insensitively: "advisors" gives the Masters string and "PUBLIC" or "public"
	 * gives publicc. Any other non-empty value, such as "friends", falls through to Followers.
	 */
	private String getConvertedString(String string) {

		return string.equalsIgnoreCase("advisors") ? activity
				.getString(R.string.Masters) : string
				.equalsIgnoreCase("public") ? activity
				.getString(R.string.publicc) : activity
				.getString(R.string.Followers);
	}
}
