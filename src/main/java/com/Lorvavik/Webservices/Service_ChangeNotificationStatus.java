/*
 * Switches push notifications on or off through the notification-status service and mirrors the
 * server's answer in the AccountSettings toggle. The constructor reads the login token and shows a
 * non-cancelable spinner. doInBackground sends args[0] as notifications_accepted in a multipart
 * PUT and stores the reply's message field. onPostExecute maps that message to a toggle state or
 * an error dialog, then dismisses the spinner.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.settings.AccountSettings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_ChangeNotificationStatus extends
		AsyncTask<String, String, String> {

	// === variable definations ==//
	boolean isQuestionCreated = false;

	private String userToken = "";
	
	private boolean isPosted = false;
	String message = "";

	// === object declaration ====//
	private Activity activity;

	// === Dialog declarations ===//
	private ProgressDialog pDialog;

	/**
	 * Description : Constructor for this class
	 * 
	 * @activity : Calling activity
	 * 
	 * */
	public Service_ChangeNotificationStatus(Activity activity) {
		super.onPreExecute();
		userToken = activity.getApplicationContext().getSharedPreferences(
				"loginPref", Context.MODE_PRIVATE).getString("userTok",
				"token distroy");

	

		this.activity = activity;
		pDialog = new ProgressDialog(activity,R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	/**
	 * Description : Sends the new notification setting to the server
	 * 
	 * @strings
	 * */
	@Override

	public String doInBackground(String... args) {
		String URL = webserviceURLs.changeNotificationStatus + "?token=" + userToken;

		try {

			HttpClient client = new DefaultHttpClient();

			HttpPut post = new HttpPut(URL);
			MultipartEntity reqEntity = new MultipartEntity();
			// args[0] is sent as given; which value means on or off is left to the caller and the
			// server.
			reqEntity.addPart("notifications_accepted", new StringBody(args[0]));
			post.setEntity(reqEntity);
			HttpResponse response1 = client.execute(post);
			HttpEntity resEntity = response1.getEntity();
			String response_str = EntityUtils.toString(resEntity);

			if (resEntity != null) {
				System.out.println("Responce  enable notification  "	+ response_str);
						try {
							JSONObject respo = new JSONObject(response_str);
							// Kept in the field because onPostExecute chooses its branch from it;
							// if parsing fails it keeps its empty default.
							this.message = respo.getString("message");
							System.out.println("Message = " + message);
							

						} catch (JSONException exe) {
							

						} catch (Exception e) {
							

						}
				
			}
		}

		catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		return URL;
	}

	/**
	 * Description : Updates the notification toggle from the server message,
	 * or shows an error dialog
	 * 
	 * */
	protected void onPostExecute(String file_url) {

		// The toggle follows the server's reply, not the requested value: the disabled phrase
		// turns it off and the enabled phrase turns it on, each compared case-insensitively as a
		// whole phrase. Any other text, including an empty message after a failed request, leaves
		// the toggle unchanged and shows the error dialog.
		if (message.equalsIgnoreCase("notifications has disabled successfully")) {
			
			
			AccountSettings.setToggleStatus(false);
			
			
		} else if(message.equalsIgnoreCase("notifications has enabled successfully"))
			AccountSettings.setToggleStatus(true);
			else {
				AlertDialog alertDialog = new AlertDialog.Builder(this.activity)
				.create();
		// The button's listener is empty, so pressing it only closes the dialog.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,spanString.changeStringBOLD_BLACKCOLOR(this.activity.getString(R.string.somethingwentwrong),this.activity),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
			}
		
		// Runs after every branch, so the spinner from the constructor closes whatever the reply
		// was.
		this.pDialog.dismiss();

	}

}
