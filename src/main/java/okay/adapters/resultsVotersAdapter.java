/*
 * Binds vote records to rows that ListView can recycle: getView reuses convertView and a holder
 * kept in its tag, writes the voter name and vote date as one styled text, and starts an
 * asynchronous avatar load. When the load completes, the callback scales the photo to the border's
 * size and masks it. The list is held by reference, so getCount and getView always read the
 * caller's current contents, and row ids are vote ids.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.looksVotesByUserProps;

import java.util.List;

/**
 * Lists the users who voted. Each row shows the name with the vote date, plus an avatar masked to
 * the golden border shape. Tapping a row opens that voter's profile.
 */
public class resultsVotersAdapter extends BaseAdapter {
	private List<looksVotesByUserProps> votedBy;
	boolean isToggle = true;
	private Activity activity;

	public resultsVotersAdapter(Activity activity,
			List<looksVotesByUserProps> votedBy) {
		this.activity = activity;
		// Not copied: changes the caller makes to this list show on the next layout pass.
		this.votedBy = votedBy;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		viewHolder vh;
		// The holder is stored as the view's tag, but its fields are looked up again on every
		// call, so they always match the current row view.
		if (v == null) {
			vh = new viewHolder();
			LayoutInflater inflater = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// Only a new view is inflated; a recycled one keeps its holder in the tag.
			v = inflater.inflate(R.layout.adapter_voters, null);
			v.setTag(vh);
		} else {
			vh = (viewHolder) v.getTag();
		}
		vh.textView_Name = (TextView) v.findViewById(R.id.textView_VoterName);
		vh.textView_Date = (TextView) v.findViewById(R.id.textView_VoteTime);
		vh.imageView_voterImage = (ImageView) v
				.findViewById(R.id.imageView_voterImage);
		// changeStringSpanResult combines the name with the vote date, which convertDate turns
		// into display text.
		vh.textView_Name.setText(spanString.changeStringSpanResult(
				votedBy.get(position).voteUserName, fontsFamily
						.convertDate(votedBy.get(position).voteDate,
								activity), activity));
		vh.textView_Name.setTypeface(fontsFamily.regular(activity));
		// The date is already part of the name text above, so the separate date view is kept
		// empty.
		vh.textView_Date.setText("");
		// The load runs asynchronously, so the view is filled only when onLoadingComplete fires;
		// failure and cancel leave it as it was.
		ImageLoader.getInstance().displayImage(
				votedBy.get(position).voteUserImage,
				vh.imageView_voterImage, new ImageLoadingListener() {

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
						// The photo is scaled to the border's size first so that drawing it at 0,0
						// covers the whole mask. A 300x200 photo with a 120x120 border becomes
						// 120x120.
						loadedImage = scaleToActualAspectRatio(loadedImage);

						// Decoded again on each completed load, and used as both the output size
						// and the mask.
						Bitmap finalBitmap = BitmapFactory
								.decodeResource(activity.getResources(),
										R.drawable.pic_base_golden_border);
						Bitmap resultBitmap = null;

						// A blank ARGB_8888 bitmap of the border's size is needed so the
						// transparent areas outside the mask stay transparent.
						resultBitmap = Bitmap.createBitmap(
								finalBitmap.getWidth(),
								finalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas mCanvas = new Canvas(resultBitmap);
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						// DST_IN keeps the photo pixels only where the border bitmap is opaque.
						// The photo must be drawn before the mask for this to work.
						paint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN));

						// Mask the loaded picture with the border shape
						mCanvas.drawBitmap(loadedImage, 0, 0, null);
						mCanvas.drawBitmap(finalBitmap, 0, 0, paint);
						// The mode is reset once the mask has been applied, so nothing else drawn
						// with this paint would be masked.
						paint.setXfermode(null);
						ImageView img = ((ImageView) view);
						img.setImageBitmap(resultBitmap);
						// CENTER avoids rescaling the masked bitmap. The 2 px padding leaves the
						// border background visible around it.
						img.setScaleType(ImageView.ScaleType.CENTER);
						img.setBackgroundResource(R.drawable.pic_base_golden_border);
						// The row view is made visible whenever a photo arrives.
						view.setVisibility(View.VISIBLE);
						view.setPadding(2, 2, 2, 2);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// Set again on every bind, which replaces the listener a recycled row had for its earlier
		// position.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.openProfile(votedBy.get(position).voteUserID);
			}
		});
		return v;
	}

	@Override
	public int getCount() {
		// Prints the size to standard output on every call.
		System.out.println("My Question VOte size " + votedBy.size());
		return votedBy.size();
	}

	@Override
	public Object getItem(int position) {
		return votedBy.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are vote ids, not list positions.
		return votedBy.get(position).voteId;
	}

	/**
	 * An inner, non-static class, so each holder keeps a reference to this adapter.
	 */
	public class viewHolder {
		TextView textView_Name;
		TextView textView_Date;
		ImageView imageView_voterImage;
	}

	/**
	 * A null bitmap is returned unchanged. If loading or scaling the border fails, the unscaled
	 * input is returned.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {

		// Without braces, the whole try block is the body of the if, so a null bitmap skips it and
		// is returned as is.
		if (bitmap != null)
			try {
				// If the resource is not a BitmapDrawable, the cast throws, and the catch returns
				// the input unscaled.
				BitmapDrawable bd = ((BitmapDrawable) activity.getResources()
						.getDrawable(R.drawable.pic_base_golden_border));
				int height = bd.getBitmap().getHeight();
				int width = bd.getBitmap().getWidth();
				// Width and height are set separately, so the photo's own proportions are not
				// kept: 300x200 into 120x120 is stretched.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
						true);
			} catch (Exception e) {
			}
		return bitmap;

	}

}
