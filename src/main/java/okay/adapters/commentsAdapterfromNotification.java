/*
 * Binds comments opened from a notification, using the same row layout, avatar masking and
 * ownership check as commentsAdapter. Owners get the edit control and a long press, both of which
 * open showAlert. showAlert hands edit and delete to static CommentsFromNotification methods.
 * Others' rows get neither control, and there are no report or block dialogs. The image loader is
 * called without display options.
 */
package okay.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.comments.CommentsFromNotification;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.okayComments;

import java.util.List;

/**
 * Same row layout and ownership check as commentsAdapter, but others' comments get no spam or
 * block control. The user's own comments get edit as well as delete.
 */
public class commentsAdapterfromNotification extends BaseAdapter {
	private Activity activity;
	private List<okayComments> commentsData;
	private int usercode;
	boolean isToggle = true;

	public class viewHolder {
		ImageView imageview_UserImage;
		TextView textview_UserName;
		TextView textview_Comments;
		TextView txt_Edit;

	}

	public commentsAdapterfromNotification(Activity activity, List<okayComments> commentsData) {
		// Read once from "loginPref", defaulting to 0, and compared with each row's first userData
		// sender ID.
		usercode = activity.getApplicationContext()
				.getSharedPreferences("loginPref",
						Context.MODE_PRIVATE)
				.getInt("usercode", 0);
		this.activity = activity;
		this.commentsData = commentsData;
	}

	public int getCount() {
		return commentsData.size();
	}

	@Override
	public Object getItem(int position) {
		return commentsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// Inflated only when no recycled row is given, so everything below must overwrite the
		// state a recycled row keeps.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the list's layout parameters are not applied while
			// the layout is inflated.
			v = vi.inflate(R.layout.adapter_comments, null);
		}

		// The holder is rebuilt on every call, so the child views are looked up again for each
		// bind.
		final viewHolder vh = new viewHolder();

		vh.textview_UserName = ((TextView) v
				.findViewById(R.id.textView_UserName));
		vh.textview_Comments = ((TextView) v
				.findViewById(R.id.textView_Comment));
		vh.imageview_UserImage = ((ImageView) v
				.findViewById(R.id.imageView_UserImage));
		vh.txt_Edit = ((TextView) v.findViewById(R.id.btnEdit));
		vh.txt_Edit.setTypeface(fontsFamily.getFont(activity, true));

		// Only userData.get(0) is read, so every comment needs at least one userData entry.
		if (usercode == commentsData.get(position).userData
				.get(0).okayCommentsData_FromID) // fromID
		{
			// The btnBlock view in this layout is never looked up or changed here, so it keeps
			// whatever visibility the layout or recycling left it.
			vh.txt_Edit.setVisibility(LinearLayout.VISIBLE);

			// On Long Click to delete or edit comments
			v.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showAlert(position);

					// The long press is not consumed, so other long-press handling still runs.
					return false;
				}
			});

		} else {
			vh.txt_Edit.setVisibility(LinearLayout.GONE);
			// Recycled rows may still hold an owner's long-press listener, so it is cleared for
			// others' comments.
			v.setOnLongClickListener(null);
		}

		// Joins the sender's name and the converted cmt_Date into one styled string. Both values
		// go through toString, so a null throws here.
		vh.textview_UserName.setText(spanString
				.spanCommentUserNameAndTime(
						commentsData.get(position).userData.get(0).okayCommentsData_FromName
								.toString(), fontsFamily.convertDate(commentsData
								.get(position).cmt_Date.toString(),
								activity.getApplicationContext()), activity));

		vh.textview_Comments.setText(commentsData.get(position).cmt_Message
				.toString());
		vh.textview_Comments.setTypeface(fontsFamily.getFont(activity, false));
		
		// The avatar stays hidden unless a load completes, so failures leave it GONE.
		vh.imageview_UserImage.setVisibility(LinearLayout.GONE);
		// No DisplayImageOptions are passed, so the loader's default display options apply and no
		// placeholder is set here.
		ImageLoader.getInstance().displayImage(
				commentsData.get(position).userData.get(0).okayCommentsData_FromImage
						.toString(), vh.imageview_UserImage,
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
						// The photo is stretched to the frame's size so the frame can mask it at
						// 0,0.
						Bitmap loadedImage_Changed = scaleToActualAspectRatio(loadedImage);

						// The frame is decoded on every completed load, and its pixel size fixes
						// the size of the result.
						Bitmap frame = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.pic_base_golden_border);
						// The result starts transparent, so the parts that DST_IN removes stay
						// see-through.
						Bitmap result = Bitmap.createBitmap(frame.getWidth(),
								frame.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas mCanvas = new Canvas(result);
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						// DST_IN keeps the photo only where the frame is opaque. The photo must
						// already be on the canvas before the frame is drawn with this mode.
						paint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN));
						mCanvas.drawBitmap(loadedImage_Changed, 0.0f, 0.0f,
								null);
						mCanvas.drawBitmap(frame, 0.0f, 0.0f, paint);
						paint.setXfermode(null);

						((ImageView) view).setImageBitmap(result);
						((ImageView) view).setScaleType(ScaleType.CENTER);
						((ImageView) view)
								.setBackgroundResource(R.drawable.pic_base_golden_border);
						// Uses the holder captured for this bind, which holds the same view the
						// loader passed in.
						vh.imageview_UserImage.setVisibility(LinearLayout.VISIBLE);
					}
				});

		// on image view click to show profile
		vh.imageview_UserImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured at bind time, so commentsData must still hold that
				// index when clicked.
				MainActivity.openProfile(commentsData
						.get(position).userData.get(0).okayCommentsData_FromID);
			}
		});

		// on Edit click to edit comments
		vh.txt_Edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert(position);
			}
		});

		return v;
	}

	/**
	 * Offers edit, cancel or delete. Edit hands the current message text and cmt_Code to
	 * CommentsFromNotification.showEditData. Delete passes cmt_Code to
	 * CommentsFromNotification.deleteComments.
	 */
	private void showAlert(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.create();
		// Positive is edit, negative is cancel and neutral is delete. Each action reads
		// commentsData at tap time.
		alertDialog
				.setButton(
						DialogInterface.BUTTON_POSITIVE,
						spanString.changeStringBOLD_BLACKCOLOR(
								activity.getString(R.string.edit),
								activity),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								CommentsFromNotification.showEditData(commentsData
										.get(position).cmt_Message
										.toString(),
										commentsData
												.get(position).cmt_Code);
							}
						});
		// Here cancel is the plain changeStringSpan label and delete is bold black, the reverse of
		// commentsAdapter's styling.
		alertDialog
				.setButton(
						DialogInterface.BUTTON_NEGATIVE,
						spanString.changeStringSpan(activity
								.getString(R.string.cancel),
								"", activity),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		alertDialog.setButton(
				DialogInterface.BUTTON_NEUTRAL,
				spanString.changeStringBOLD_BLACKCOLOR(
						activity.getString(R.string.Delete),
						activity),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Passes only cmt_Code, so deleting this comment in the list is left to
						// CommentsFromNotification.
						CommentsFromNotification.deleteComments(

						commentsData.get(position).cmt_Code);
					}
				});
		// Must come before show(), while the window's features can still be changed.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
	}

	/**
	 * Stretches the bitmap to the frame drawable's exact size, ignoring its aspect ratio. A null
	 * input is returned as null, and on any exception the input is returned unscaled.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			try {

				// If the drawable is not a BitmapDrawable, the cast throws, and the catch returns
				// the photo unscaled.
				BitmapDrawable bd = (BitmapDrawable) activity.getResources()
						.getDrawable(R.drawable.pic_base_golden_border);
				int height = bd.getBitmap().getHeight();
				int width = bd.getBitmap().getWidth();

				// For example, a 200x150 photo and a 60x80 frame give a 60x80 bitmap, so the
				// photo's aspect ratio is lost.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			} catch (Exception e) {

			}
		}
		return bitmap;
	}

}
