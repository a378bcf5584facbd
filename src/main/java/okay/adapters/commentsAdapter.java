/*
 * Binds each okayComments entry to a row showing the sender's framed avatar, the sender's name
 * with the converted date, and the message. getView decides ownership by comparing usercode with
 * the first userData entry. It then wires either the edit control and a long press to showAlert,
 * or the spam icon to showSpamAlert. showAlert hands edit and delete to static OkayComments
 * methods. showSpamAlert either asks for a report reason and sends
 * Service_AbuseReportQuestionUser, or sends Service_BlockUser at once. The avatar is built in the
 * loader callback by stretching the photo to the frame's size and masking it with the frame.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_AbuseReportQuestionUser;
import com.Lorvavik.Webservices.Service_BlockUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.okayComments;

import java.util.List;

/**
 * Row adapter for a list of comments. Rows whose sender is the logged-in user show the edit
 * control and delete on long press; all other rows show the spam icon, which offers a report or a
 * block.
 */
public class commentsAdapter extends BaseAdapter {
	private Activity activity;
	private DisplayImageOptions displayImageOptions;
	private List<okayComments> commentsData;
	/**
	 * Read once, when the adapter is built, from "loginPref", defaulting to 0. Rows are matched
	 * against it by the sender ID of their first userData entry.
	 */
	private int usercode;
	boolean isToggle = true;
	/**
	 * These three fields are shared by all rows. They are filled in by the spam dialogs just
	 * before the report request is sent.
	 */
	String abuse_report_content="";
	String abuse_report_reportable_type="";
	String abuse_report_reportable_id="";

	/**
	 * Holds one bind's child views. The image-loading callback captures it to make the avatar
	 * visible once the load finishes.
	 */
	public class viewHolder {
		ImageView imageview_UserImage;
		TextView textview_UserName;
		TextView textview_Comments;
		TextView txt_Edit;
		ImageView img_spam;
	}

	public commentsAdapter(Activity activity, List<okayComments> commentsData) {
		usercode = activity.getApplicationContext()
				.getSharedPreferences("loginPref",
						Context.MODE_PRIVATE)
				.getInt("usercode", 0);
		this.activity = activity;
		this.commentsData = commentsData;
		// The same framed drawable is used while loading, for an empty URI and on failure, so the
		// placeholder matches the masked result.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_base_golden_border)
				.showImageForEmptyUri(R.drawable.pic_base_golden_border)
				.showImageOnFail(R.drawable.pic_base_golden_border)
				.build();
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

		// A row is inflated only when no recycled one is given. A recycled row keeps its old text,
		// listeners and visibility until the steps below overwrite them.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the list's layout parameters are not applied while
			// the layout is inflated.
			v = vi.inflate(R.layout.adapter_comments, null);
		}

		// A new holder is built on every call and never stored on the view, so the child views are
		// looked up again each time a row is bound.
		final viewHolder vh = new viewHolder();

		vh.textview_UserName = ((TextView) v
				.findViewById(R.id.textView_UserName));
		vh.textview_Comments = ((TextView) v
				.findViewById(R.id.textView_Comment));
		vh.imageview_UserImage = ((ImageView) v
				.findViewById(R.id.imageView_UserImage));
		vh.txt_Edit = ((TextView) v.findViewById(R.id.btnEdit));
		vh.txt_Edit.setTypeface(fontsFamily.getFont(activity, true));
		
		
		vh.img_spam  = ((ImageView) v.findViewById(R.id.btnBlock));
		
		// Only userData.get(0) is read here and below, so every comment needs at least one
		// userData entry.
		if (usercode == commentsData.get(position).userData
				.get(0).okayCommentsData_FromID) // fromID
		{
			// Both branches set both views' visibility because a recycled row may come from the
			// other kind of comment.
			vh.txt_Edit.setVisibility(LinearLayout.VISIBLE);
			vh.img_spam.setVisibility(LinearLayout.GONE);

			// On Long Click to delete comments
			v.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showAlert(position);

					// Returning false leaves the long press unconsumed, so other long-press
					// handling can still run after the dialog opens.
					return false;
				}
			});

		} else {
			vh.txt_Edit.setVisibility(LinearLayout.GONE);
			vh.img_spam.setVisibility(LinearLayout.VISIBLE);
			// Recycled rows may still carry the long-press listener from one of the user's own
			// rows, so it has to be cleared here.
			v.setOnLongClickListener(null);
		}

		// Joins the sender's name and the date converted by fontsFamily.convertDate into one
		// styled string.
		vh.textview_UserName.setText(spanString
				.spanCommentUserNameAndTime(
						commentsData.get(position).userData.get(0).okayCommentsData_FromName
								.toString(), fontsFamily.convertDate(commentsData
								.get(position).cmt_Date.toString(),
								activity.getApplicationContext()), activity));

		// cmt_Message and cmt_Date are dereferenced with toString, so a null message or date
		// throws while the row is being bound.
		vh.textview_Comments.setText(commentsData.get(position).cmt_Message
				.toString());
		vh.textview_Comments.setTypeface(fontsFamily.getFont(activity, false));
		
		// The avatar stays hidden until a load completes. A failed load leaves it GONE, because
		// only onLoadingComplete shows it.
		vh.imageview_UserImage.setVisibility(LinearLayout.GONE);
		// The URI is the first userData entry's image. When the load succeeds, onLoadingComplete
		// replaces what the loader set with the masked bitmap.
		ImageLoader.getInstance().displayImage(
				commentsData.get(position).userData.get(0).okayCommentsData_FromImage
						.toString(), vh.imageview_UserImage,
				displayImageOptions, new SimpleImageLoadingListener() {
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
						// The photo is stretched to the frame's size so both line up when drawn at
						// 0,0. For example, a 640x480 photo becomes frame width x frame height.
						Bitmap loadedImage_Changed = scaleToActualAspectRatio(loadedImage);

						// The frame is decoded again on every completed load. Its pixel size fixes
						// the size of the result.
						Bitmap frame = BitmapFactory.decodeResource(
								activity.getResources(),
								R.drawable.pic_base_golden_border);
						// The result starts fully transparent, so whatever DST_IN removes stays
						// see-through around the frame's shape.
						Bitmap result = Bitmap.createBitmap(frame.getWidth(),
								frame.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas mCanvas = new Canvas(result);
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						// With DST_IN, drawing the frame keeps the photo's pixels only where the
						// frame is opaque, scaled by the frame's alpha. This cuts the photo to the
						// frame's shape.
						paint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_IN));
						// The photo must be drawn first, with no xfermode, so that it is the
						// destination the frame masks.
						mCanvas.drawBitmap(loadedImage_Changed, 0.0f, 0.0f,
								null);
						mCanvas.drawBitmap(frame, 0.0f, 0.0f, paint);
						paint.setXfermode(null);

						((ImageView) view).setImageBitmap(result);
						((ImageView) view).setScaleType(ScaleType.CENTER);
						((ImageView) view)
								.setBackgroundResource(R.drawable.pic_base_golden_border);
						// This uses the holder captured for this bind. It is the same view the
						// loader passed in as view.
						vh.imageview_UserImage.setVisibility(LinearLayout.VISIBLE);
					}
				});

		// on image view click to show profile
		vh.imageview_UserImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound. Each handler reads commentsData
				// at click time, so that index must still exist then.
				MainActivity.openProfile(commentsData
						.get(position).userData.get(0).okayCommentsData_FromID);
			}
		});

		// on Edit click to delete comments
		vh.txt_Edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert(position);
			}
		});
		
		//spam
		vh.img_spam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpamAlert(position);
			}
		});
		
		return v;
	}

	/**
	 * Offers edit, cancel or delete. Edit hands the comment's text and cmt_Code to
	 * OkayComments.showEditData. Delete passes the comment's cmt_Code to
	 * OkayComments.deleteComments.
	 */
	private void showAlert(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.create();
		// Positive is edit, negative is cancel and neutral is delete. Each action reads
		// commentsData only when its button is tapped.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				spanString.changeStringBOLD_BLACKCOLOR(activity.getString(R.string.edit), activity),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The current text at that index is passed, so the editor starts from the
						// comment as it reads now.
						OkayComments.showEditData(commentsData.get(position).cmt_Message.toString(),
								commentsData.get(position).cmt_Code);
					}
				});
		alertDialog
				.setButton(
						DialogInterface.BUTTON_NEGATIVE,
						spanString.changeStringBOLD_BLACKCOLOR(activity
								.getString(R.string.cancel),
								activity),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				// Delete is labelled through changeStringSpan with no second text, unlike the bold
				// black labels of edit and cancel.
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
						spanString.changeStringSpan(
								activity.getString(R.string.Delete),
								"", activity),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OkayComments.deleteComments(

								commentsData.get(position).cmt_Code);
							}
						});
		// Must come before show(), because the window features are fixed once the dialog's content
		// is created.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
	}

	/**
	 * Stretches the bitmap to exactly the frame drawable's width and height, so the input's own
	 * aspect ratio is not kept. A null input is returned as null. If anything throws, the input is
	 * returned unscaled.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			try {

				// A frame resource that does not decode to a BitmapDrawable throws a
				// ClassCastException here, which the catch below swallows.
				BitmapDrawable bd = (BitmapDrawable) activity.getResources()
						.getDrawable(R.drawable.pic_base_golden_border);
				int height = bd.getBitmap().getHeight();
				int width = bd.getBitmap().getWidth();

				// Filtering is on, which smooths the stretch. For example, a 100x100 photo and a
				// 60x80 frame give a 60x80 bitmap.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			} catch (Exception e) {

			}
		}
		return bitmap;
	}
	
	
	/**
	 * Item 0 reports the comment, and item 1 blocks its sender. Item 1's label includes the
	 * sender's name in bold gold.
	 */
	private void showSpamAlert(final int position) {
		// The order of these two items fixes which index means report and which means block in the
		// listener below.
		final CharSequence[] items = { activity
				.getString(R.string.RCOMMENT),TextUtils.concat(activity
				.getString(R.string.block)," ",spanString.changeStringBOLD_GOLDCOLOR(
						commentsData.get(position)
						.userData.get(0).okayCommentsData_FromName
						.toString(),activity)) };
		
		ArrayAdapter<CharSequence> spinner_countries = new ArrayAdapter<CharSequence>(
				activity, R.layout.simplespinner, items);
		
		

		// A list dialog closes as soon as an item is tapped, so only the follow-up dialog or the
		// block request remains.
		AlertDialog levelDialog = new AlertDialog.Builder(activity)
				.setTitle("")
				.setAdapter(spinner_countries,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 opens a second dialog for the reason. Any other index
								// blocks the sender at once, with no reason and no confirmation.
								if(which==0){
									
									// Every report made from this adapter uses the fixed type
									// Comment.
									abuse_report_reportable_type="Comment";
									// The report target is the comment's code, sent as a string.
									abuse_report_reportable_id=commentsData.get(position).cmt_Code+"";
									
									// Index 0 of this second list is the spam reason and index 1
									// the offensive one.
									final CharSequence[] items1 = { activity
											.getString(R.string.thiscmtspam),activity
											.getString(R.string.thiscmtoffensicve) };
									ArrayAdapter<CharSequence> spm = new ArrayAdapter<CharSequence>(
											activity, R.layout.simplespinner, items1);
									
									
									AlertDialog levelDialog1 = new AlertDialog.Builder(activity)
									.setTitle("")
									.setAdapter(spm,
											new DialogInterface.OnClickListener() {
										// which is final here and shadows the outer dialog's
										// which.
										public void onClick(DialogInterface dialog,final int which) {
											if(which==0){
												// The text of the chosen option is sent as the
												// report content.
												abuse_report_content=activity.getString(R.string.thiscmtspam);
											}else{
												abuse_report_content=activity.getString(R.string.thiscmtoffensicve);
											}
											// The arguments are passed in the order content, type,
											// id.
											new Service_AbuseReportQuestionUser(
													activity)
											.execute(abuse_report_content,
													abuse_report_reportable_type,
													abuse_report_reportable_id);
										}
									}).create();

									// The report request is sent only from this second dialog's
									// item listener, so closing it without a choice sends nothing.
									levelDialog1.show();
									
								}else{
									// Blocks by the sender's ID, converted to a string.
									new Service_BlockUser(activity).execute(commentsData.get(position)
													.userData.get(0).okayCommentsData_FromID+"");
								}
								
							}
						}).create();

		// Built and shown each time the spam icon is tapped, with items taken from the row as it
		// is at that moment.
		levelDialog.show();
		
		
		
	}

}
