/*
 * Backs a list of masters or students, with each row showing a name and a masked avatar. Tapping a
 * row opens the profile, and a remove button, shown only when the stored user code equals the list
 * owner's code, confirms before calling the removal service. Rows come from masters, which is
 * filtered out of arraylist; both are copies refilled from the caller's source list. So
 * notifyDataSetChanged reloads from source and drops any filter, while filter narrows only masters
 * and reports the count to MyMaster. displayAvatar is static so other row types can share the
 * masking.
 */
package okay.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_RemoveMasters;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.myMasters.MyMaster;
import com.syvono.okay.myMasters.masterDataProps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * myFollowersAdapter for masters ("master") or students ("std"): golden-border photo, tap to open
 * the profile, and a remove button on the user's own lists. It shows a copy of the list it is
 * given, which the services fill off the main thread; notifyDataSetChanged takes that list again.
 */
public class myMasterAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held by reference, not copied, so notifyDataSetChanged can take the caller's current
	 * contents again.
	 */
	private List<masterDataProps> source;
	/**
	 * The rows on screen, possibly narrowed by filter; getView, getCount and getItem all read this
	 * list.
	 */
	List<masterDataProps> masters = new ArrayList<masterDataProps>();
	/**
	 * The full, unfiltered copy that filter searches, so clearing the search text can bring every
	 * row back.
	 */
	ArrayList<masterDataProps> arraylist = new ArrayList<masterDataProps>();
	String mode;
	int userCode;
	int myUserCodeFromPref;

	public myMasterAdapter(Activity activity, List<masterDataProps> masters,
			String mode, int userCode) {
		this.activity = activity;
		this.source = masters;
		this.masters.addAll(masters);
		this.arraylist.addAll(masters);
		this.mode = mode;
		this.userCode = userCode;
		// Read once here; 0 when no usercode is stored. A later change to the preference is not
		// seen by this adapter.
		myUserCodeFromPref = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Activity.MODE_PRIVATE)
				.getInt("usercode", 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no listener or
		// visibility carries over from another position.
		View rowView = activity.getLayoutInflater().inflate(
				R.layout.adapter_myfollowers, null);
		TextView name = (TextView) rowView.findViewById(R.id.textView1);
		name.setText(masters.get(position).Master_Name);
		name.setTypeface(fontsFamily.getFont(activity, true));
		displayAvatar(activity, masters.get(position).Master_Image,
				(ImageView) rowView.findViewById(R.id.imageView1));

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound, and masters is read when the row
				// is tapped.
				MainActivity.openProfile(masters.get(position).Master_UserID);
			}
		});
		Button btnRemove = (Button) rowView.findViewById(R.id.button_Remove);
		btnRemove.setTypeface(fontsFamily.regular(activity));
		btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAlertDialog(masters.get(position).Master_UserID);
			}
		});
		// Remove is offered only on the user's own masters or students.
		btnRemove.setVisibility(myUserCodeFromPref == userCode ? View.VISIBLE : View.GONE);
		return rowView;
	}

	@Override
	public int getCount() {
		return masters.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// Both copies are rebuilt from source, so a search in effect is cleared; a caller that
		// refills source must call this for the rows to change.
		masters.clear();
		masters.addAll(source);
		arraylist.clear();
		arraylist.addAll(source);
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return masters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Same matching as the followers list; MyMaster gets the filtered count.
	 */
	public void filter(String charText) {
		// Both sides are lowercased with the default locale, so the match ignores case: "an"
		// matches "Ann" and "Dan" but not "Bob". Empty text restores every row.
		charText = charText.toLowerCase(Locale.getDefault());
		masters.clear();
		if (charText.length() == 0) {
			masters.addAll(arraylist);
		} else {
			for (masterDataProps wp : arraylist) {
				if (wp.getMaster_Name().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					masters.add(wp);
				}
			}
		}
		MyMaster.updateCount(masters.size());
		// Calls the base method, not this class's override, which would reload from source and
		// undo the filter just applied.
		super.notifyDataSetChanged();
	}

	/**
	 * On success Service_RemoveMasters reloads MyMaster. Its from 1 removes an advisor, 2 a
	 * student.
	 */
	private void removeAlertDialog(final int userId) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				spanString.changeStringSpan(activity.getString(R.string.remove), "", activity),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// A mode of "master" sends 1 and any other mode, such as "std", sends 2;
						// the user id goes as a string.
						new Service_RemoveMasters(activity, "master".equals(mode) ? 1 : 2)
								.execute("" + userId);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				spanString.changeStringBOLD_BLACKCOLOR(activity.getString(R.string.cancel), activity),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// Requested before show, since a window feature must be set before the dialog installs its
		// content.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
	}

	/**
	 * Loads a user photo into view, cut to the shape of the golden border that is then set as its
	 * background (as myFollowersAdapter does). Also used by the blocked-users and notification
	 * rows.
	 */
	public static void displayAvatar(final Activity activity, String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The border is decoded again for every loaded photo and serves as the mask.
				Bitmap mask = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.pic_base_golden_border);
				// Scaling the photo to the mask's size, say 300x200 into the mask's 120x120, makes
				// drawing both at 0,0 line them up exactly.
				Bitmap photo = Bitmap.createScaledBitmap(loadedImage, mask.getWidth(),
						mask.getHeight(), true);
				Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// DST_IN keeps the already drawn photo only where the mask is opaque, so the photo
				// has to be drawn before the mask.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				canvas.drawBitmap(photo, 0, 0, null);
				canvas.drawBitmap(mask, 0, 0, paint);
				ImageView imgView = (ImageView) view;
				imgView.setImageBitmap(result);
				// CENTER shows the masked bitmap at its own size, over the border set as the
				// background.
				imgView.setScaleType(ImageView.ScaleType.CENTER);
				imgView.setBackgroundResource(R.drawable.pic_base_golden_border);
			}
		});
	}
}
