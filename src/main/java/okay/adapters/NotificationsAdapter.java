/*
 * Builds one row per NotificationsProp: the avatar, a styled sentence made of the sender's name
 * and an action phrase, and the converted date. actionText picks the phrase from notiName, and
 * taps on the row or the avatar are routed to MainActivity. For a pending advice request, the
 * accept and decline buttons start Service_AnswerRequest. That task posts to the matching URL. On
 * success it rewrites the same prop inside data and calls notifyDataSetChanged, so the row is
 * rebuilt in its answered form.
 */
package okay.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.NotificationsProp;

import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Rows of Notifications: who did what, and when. notiName (notification_on.name) carries the
 * kind: "vote", "comment", "follow", "sign_wall", "advice_request", "accepted" / "declined" (the
 * answer to one's own advisor request). An advice request (accept_url set) offers accept and
 * decline buttons; once answered its row reads "accepted_by_you" / "declined_by_you".
 */
public class NotificationsAdapter extends BaseAdapter {

	private Activity activity;
	private List<NotificationsProp> data;

	public NotificationsAdapter(Activity activity, List<NotificationsProp> data) {
		this.activity = activity;
		this.data = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NotificationsProp prop = data.get(position);
		// A fresh row is inflated on every call and convertView is never reused, so the visibility
		// and listeners set below never carry over from another notification.
		View row = activity.getLayoutInflater().inflate(R.layout.adapter_notifications, parent, false);
		ImageView avatar = (ImageView) row.findViewById(R.id.imageView1);
		TextView text = (TextView) row.findViewById(R.id.textView1);
		TextView time = (TextView) row.findViewById(R.id.textView_time);

		myMasterAdapter.displayAvatar(activity, prop.userImage, avatar);
		text.setText(spanString.changeStringSpan(prop.username, actionText(prop), activity));
		time.setText(fontsFamily.convertDate(prop.date, activity));
		time.setTypeface(fontsFamily.regular(activity));

		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.openProfile(prop.usercode);
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A comment opens the look's comments, a vote the question's results; the other
				// kinds open the sender's profile.
				if (prop.question_Url == null)
					MainActivity.openProfile(prop.usercode);
				else if ("comment".equals(prop.notiName))
					MainActivity.openNotificationComments(prop.question_Url, prop.lookid);
				else
					MainActivity.openNotificationResult(prop.question_Url, prop.lookid);
			}
		});

		View buttons = row.findViewById(R.id.acceptdecbtn);
		// The buttons stay visible only while accept_url is set. A successful answer clears both
		// URLs, so the rebuilt row hides them.
		if (prop.accept_url != null) {
			Button accept = (Button) row.findViewById(R.id.button1);
			Button decline = (Button) row.findViewById(R.id.button2);
			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second argument is the notiName the row takes after a successful post,
					// which actionText maps to the "now your student" phrase.
					new Service_AnswerRequest(prop, "accepted_by_you").execute(prop.accept_url);
				}
			});
			decline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Decline posts to decline_url, which is read when the button is tapped, not
					// when the row is built.
					new Service_AnswerRequest(prop, "declined_by_you").execute(prop.decline_url);
				}
			});
		} else {
			buttons.setVisibility(View.GONE);
		}
		return row;
	}

	private String actionText(NotificationsProp prop) {
		// accept_url is tested first, so any still-open request reads as a request whatever its
		// notiName. After an answer the URL is null, and the _by_you branches below apply.
		if (prop.accept_url != null || "advice_request".equals(prop.notiName))
			return activity.getString(R.string.wishestobecomeyourstudent);
		if ("vote".equals(prop.notiName))
			return activity.getString(R.string.votedonyourlook);
		if ("comment".equals(prop.notiName))
			return activity.getString(R.string.commentedoneofyourphotos);
		if ("follow".equals(prop.notiName))
			return activity.getString(R.string.followyou);
		if ("sign_wall".equals(prop.notiName))
			return activity.getString(R.string.signedyourwall);
		if ("accepted".equals(prop.notiName))
			return activity.getString(R.string.acceptedyoutrequest);
		if ("declined".equals(prop.notiName))
			return activity.getString(R.string.youradvisorrequestdeclined);
		if ("accepted_by_you".equals(prop.notiName))
			return activity.getString(R.string.adp_isnowyourstudent);
		if ("declined_by_you".equals(prop.notiName))
			return activity.getString(R.string.adp_requestdeclined);
		// An unrecognised kind is shown as its raw name, and a null one as empty text, so setText
		// never receives null.
		return prop.notiName == null ? "" : prop.notiName;
	}

	/**
	 * Posts to a request's accept_url or decline_url (absolute, token in the query). A reply with
	 * "message" turns the row into an answered one.
	 */
	private class Service_AnswerRequest extends AsyncTask<String, String, String> {
		private NotificationsProp prop;
		private String answer;
		private String userToken;
		private boolean done = false;

		Service_AnswerRequest(NotificationsProp prop, String answer) {
			this.prop = prop;
			this.answer = answer;
			// Read once when the task is built on the UI thread. A missing key yields the fixed
			// default, which is still appended to the URL.
			userToken = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE)
					.getString("userTok", "token distroy");
		}

		@Override
		public String doInBackground(String... args) {
			try {
				// args[0] is the accept or decline URL. The token is appended after '?', and the
				// whole response body is read into a string.
				String response = EntityUtils.toString(new DefaultHttpClient()
						.execute(new HttpPost(args[0] + "?token=" + userToken)).getEntity());
				// The value itself is unused. getString throws when the reply is not JSON or has
				// no "message" key, which skips the next line and leaves done false.
				new JSONObject(response).getString("message");
				done = true;
			} catch (Exception e) {
				System.out.println("Answer request error " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread after doInBackground, so it sees done as that
			// method left it. Any failure, including a network error, only shows a toast and
			// leaves the row unchanged.
			if (done) {
				// The prop is the same object held in data, so changing it in place changes what
				// getView reads. Clearing accept_url both hides the buttons and lets actionText
				// reach the answered phrase.
				prop.notiName = answer;
				prop.accept_url = null;
				prop.decline_url = null;
				notifyDataSetChanged();
			} else {
				Toast.makeText(activity, activity.getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
			}
		}
	}
}
