/*
 * Shows the users the current user has blocked and lets each one be unblocked after a confirmation
 * dialog. onCreateView stores the activity and views in static fields and starts
 * Service_GetBlockedUsers, whose result reaches bindData. The dialog's positive button starts
 * Service_UnBlockUser, and updateListViews runs the same load again so the list shows the change.
 * Because everything is static, bindData, updateListViews and confirmUnblock work only after
 * onCreateView has run at least once.
 */
package com.blockedusers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_GetBlockedUsers;
import com.Lorvavik.Webservices.Service_UnBlockUser;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;

import java.util.List;

import okay.adapters.myMasterAdapter;

/**
 * Lists the users the current user has blocked, each with an unblock button. As in the other
 * list screens the views are static and belong to the instance that last ran onCreateView.
 */
public class BlockedUsers extends Fragment {

	private static Activity activity;
	private static ListView listView;
	private static TextView txtMessage;
	private static TextView count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_blockedusers, container, false);
		activity = getActivity();
		((RelativeLayout) activity.findViewById(R.id.footerglobal)).setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.listView1);
		txtMessage = (TextView) view.findViewById(R.id.textView1);
		txtMessage.setTypeface(fontsFamily.getFont(activity, false));
		count = (TextView) view.findViewById(R.id.textView_Count);
		// The load starts on every onCreateView, so returning to this screen always fetches a
		// fresh list.
		new Service_GetBlockedUsers(activity).execute();
		return view;
	}

	/**
	 * Shows the list Service_GetBlockedUsers loaded (empty after a failure).
	 */
	public static void bindData(List<BlockUserProps> data) {
		listView.setAdapter(new BlockedUsersAdapter(data));
		// More than one user takes the bUsers string, and 0 or 1 user takes bUser; for example, 1
		// gives the bUser wording.
		count.setText(spanString.changeStringSpan(data.size() + "",
				activity.getString(data.size() > 1 ? R.string.bUsers : R.string.bUser), activity));
		// The "no user found" text appears only for an empty list; otherwise the text is cleared.
		txtMessage.setText(data.size() == 0 ? activity.getString(R.string.nouserFound) : "");
	}

	/**
	 * Reloads the list after an unblock.
	 */
	public static void updateListViews() {
		// Uses the stored activity, so a prior onCreateView is required.
		new Service_GetBlockedUsers(activity).execute();
	}

	/** Rows as in the followers list: golden-border photo, name, unblock button. */
	private static class BlockedUsersAdapter extends BaseAdapter {
		private List<BlockUserProps> users;

		BlockedUsersAdapter(List<BlockUserProps> users) {
			// The list is kept as given, not copied, so getCount and getView always read the
			// caller's list.
			this.users = users;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured as final so each row's click handler unblocks that row's own user.
			final BlockUserProps user = users.get(position);
			View row = activity.getLayoutInflater().inflate(R.layout.adapter_blockedusers, parent, false);
			TextView name = (TextView) row.findViewById(R.id.textView1);
			name.setText(user.user_Name);
			name.setTypeface(fontsFamily.getFont(activity, true));
			myMasterAdapter.displayAvatar(activity, user.user_Image,
					(ImageView) row.findViewById(R.id.imageView1));
			Button unblock = (Button) row.findViewById(R.id.btnBlock);
			unblock.setTypeface(fontsFamily.regular(activity));
			unblock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmUnblock(user);
				}
			});
			return row;
		}
	}

	/**
	 * Only the positive button sends a request, passing the user id as a decimal string; cancel
	 * just closes the dialog.
	 */
	private static void confirmUnblock(final BlockUserProps user) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(activity.getString(R.string.unblock) + " " + user.user_Name);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				spanString.changeStringSpan(activity.getString(R.string.unblock), "", activity),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new Service_UnBlockUser(activity).execute(user.user_id + "");
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				spanString.changeStringBOLD_BLACKCOLOR(activity.getString(R.string.cancel), activity),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// The title feature is requested before show(), which is when the dialog window is built.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
	}
}
