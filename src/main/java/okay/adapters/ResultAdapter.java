/*
 * Shows the result of one question as a list, with one row per image of the first question in the
 * given list. Each row has the image masked to the profile frame shape, its vote share as a whole
 * percent, and a nested list of voters. Voter rows are built with resultsVotersAdapter and added
 * by hand to a LinearLayout. Past the second voter they stay hidden unless the row's position
 * equals visibleID, which the expand button toggles; the button finds those rows again through the
 * activity by the id (position + 1) * 1000 + index. Tapping a row opens its image full screen
 * through Results or, failing that, ResultsfromNotifications.
 */
package okay.adapters;

import android.app.Activity;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.properties.MyQuestionImages;
import com.syvono.okay.properties.MyQuestionProps;
import com.syvono.okay.results.Results;
import com.syvono.okay.results.ResultsfromNotifications;

import java.util.List;

public class ResultAdapter extends BaseAdapter {
	private Activity activity;
	private List<MyQuestionImages> myQuestionData;
	boolean isToggle = true;
	/**
	 * Position of the row whose extra voters are shown, or -1 for none; being a single int,
	 * getView treats at most one row as expanded when it rebinds rows.
	 */
	int visibleID = -1;
	private boolean isExpanded = false;

	public ResultAdapter(Activity a, List<MyQuestionProps> dataList) {
		activity = a;
		// Only the first question's images are used, so dataList must hold at least one element.
		myQuestionData = dataList.get(0).qstImages;
	}

	public class viewHolder {
		ImageView Imageview_LookImage, button_Expand;
		TextView textView_ResultPrecentage;
		LinearLayout listView_voterList;
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		viewHolder vh;
		// New rows get a fresh holder and reused rows keep theirs, though all four views are still
		// looked up again below on every call.
		if (vi == null) {
			vh = new viewHolder();
			LayoutInflater mInflater = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			vi = mInflater.inflate(R.layout.adaptr_result, null);
			vi.setTag(vh);
		} else {
			vh = (viewHolder) vi.getTag();
		}
		vh.textView_ResultPrecentage = (TextView) vi
				.findViewById(R.id.textView_ResultPrecentage);
		vh.listView_voterList = (LinearLayout) vi
				.findViewById(R.id.listview_voterList);
		vh.Imageview_LookImage = (ImageView) vi
				.findViewById(R.id.imageView_lookImage);
		vh.Imageview_LookImage.setTag(myQuestionData.get(position).qstImg_Url);
		vh.button_Expand = (ImageView) vi.findViewById(R.id.imageButton_Expand);

		final resultsVotersAdapter adapter = new resultsVotersAdapter(activity, myQuestionData.get(position).votedBy);
		
		// A reused row still holds the voter rows of the position it showed before, so they are
		// cleared before rebuilding.
		vh.listView_voterList.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout myView = new LinearLayout(
					activity.getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 0, 0);

			// Each voter row is wrapped in its own LinearLayout so that the wrapper can carry the
			// lookup id, the border and the top margin.
			myView.addView(adapter.getView(i, null, null));
			// Row ids are unique per list position so the expand button can find them
			myView.setId((position + 1) * 1000 + i);
			myView.setBackgroundResource(R.drawable.resultinnerborder);
			myView.setLayoutParams(params);

			vh.listView_voterList.addView(myView);

			// Only the first two voters are shown unless this row is expanded
			if (i > 1) {
				if (visibleID == position) {
					myView.setVisibility(View.VISIBLE);
				} else {
					myView.setVisibility(View.GONE);
				}

			}

		}
		// With two voters or fewer nothing is hidden, so there is nothing to expand. A reused row
		// gets the button and its icon back for this row.
		vh.button_Expand.setVisibility(adapter.getCount() <= 2 ? View.GONE : View.VISIBLE);
		vh.button_Expand.setImageResource(visibleID == position ? R.drawable.up : R.drawable.down);
		vh.button_Expand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This row is expanded when it is the one visibleID keeps open. The loop starts
				// at index 2 to match the "i > 1" rule in getView.
				isExpanded = visibleID == position;
				ImageView img = (ImageView) v;
				boolean isExpaning = false;
				for (int i = 2; i < adapter.getCount(); i++) {
					// Example: position 3 with five voters and collapsed makes ids 4002 to 4004
					// visible and sets visibleID to 3; a second tap hides them and sets visibleID
					// back to -1.
					if (isExpanded != true) {
						LinearLayout layout = (LinearLayout) activity
								.findViewById((position + 1) * 1000 + i);
						layout.setVisibility(View.VISIBLE);
						isExpaning = true;
						visibleID = position;
					} else {

						((LinearLayout) activity.findViewById((position + 1)
								* 1000 + i)).setVisibility(View.GONE);
						isExpaning = false;
						visibleID = -1;
					}

				}
				// With two voters or fewer the loop body never runs, so isExpaning stays false and
				// the icon falls back to down.
				if (isExpaning) {
					img.setImageResource(R.drawable.up);
					isExpanded = true;
				} else {
					img.setImageResource(R.drawable.down);
					isExpanded = false;
				}
				
			}
		});

		String perc = myQuestionData.get(position).qstImg_Percentage;
		// Keeps the text before the last dot, so "66.67" shows as "66%"; with no dot, lastIndexOf
		// returns -1 and subSequence throws.
		vh.textView_ResultPrecentage.setText(perc.subSequence(0, perc.lastIndexOf("."))+"%");
		vh.textView_ResultPrecentage.setTypeface(fontsFamily.getFont(activity
				.getApplicationContext(), true));

		ImageLoader.getInstance().displayImage(
				myQuestionData.get(position).qstImg_Url,
				vh.Imageview_LookImage, new ImageLoadingListener() {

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

						// The loaded bitmap is stretched to the frame size so that both bitmaps
						// line up at (0, 0).
						Bitmap scaled = scaleToActualAspectRatio(loadedImage);

						Bitmap bitmap2 = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.profile_basse);

						// Masks the loaded image with the profile frame shape
						Bitmap bmOverlay = Bitmap.createBitmap(
								bitmap2.getWidth(), bitmap2.getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas mCanvas = new Canvas(bmOverlay);
						Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
						// DST_IN keeps the photo's pixels only where the frame bitmap is opaque,
						// scaling them by the frame's alpha, so the result takes the frame's
						// shape.
						mPaint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN));
						mCanvas.drawBitmap(scaled, 0, 0, null);
						mCanvas.drawBitmap(bitmap2, 0, 0, mPaint);

						mPaint.setXfermode(null);

						((ImageView) view).setImageBitmap(bmOverlay);
						((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
						((ImageView) view)
								.setBackgroundResource(R.drawable.profile_basse);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});

		
		// A NullPointerException from Results hands the same position to ResultsfromNotifications;
		// any exception from that call is dropped, so a tap can do nothing.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try{
				Results.showImageFull(position);
				}
				catch (NullPointerException e) {

					try{
						ResultsfromNotifications.showImageFull(position);
						}
						catch (Exception e2) {
						}
				}
				
			}
		});
		
		return vi;
	}

	@Override
	public int getCount() {

		return myQuestionData.size();
	}

	@Override
	public Object getItem(int position) {

		return myQuestionData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Stretches the bitmap to the exact width and height of profile_basse without keeping its
	 * proportions; a null bitmap, or any exception while scaling, returns the input unchanged.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				BitmapDrawable bd = (BitmapDrawable) activity.getResources()
						.getDrawable(R.drawable.profile_basse);

				int height = bd.getBitmap().getHeight();
				int width = bd.getBitmap().getWidth();
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

			} catch (Exception e) {

			}
		}
		return bitmap;
	}

}
