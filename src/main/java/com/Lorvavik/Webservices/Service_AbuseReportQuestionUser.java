/*
 * Submits an abuse report to the server and tells the user whether it went through. The
 * constructor reads the login token and shows a full-screen spinner. doInBackground posts a
 * multipart form built from three string arguments (report text, reportable type, reportable id)
 * and sets isAffected when the reply is JSON with a "message" key. onPostExecute reads that flag
 * on the UI thread to show a success alert or an error toast, then closes the spinner.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.fontsandtime.spanString;

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * For submit report abuse feature in app
 * **/
public class Service_AbuseReportQuestionUser extends
		AsyncTask<String, String, String> {


	private String userToken = "";
	private ProgressDialog pDialog;
	private boolean isPosted = false;
	/**
	 * id and type are filled from the arguments in doInBackground.
	 */
	int id;
	String message = "";
	boolean  isAffected = false;
	String type = "";
	boolean isQuestionCreated = false;
	private Activity activity;

	public Service_AbuseReportQuestionUser(Activity act) {

		super.onPreExecute();
		isAffected = false;
		SharedPreferences pref = act.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		userToken = pref.getString("userTok", "token distroy");
		this.activity = act;
		pDialog = new ProgressDialog(activity, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	pDialog.show();
	}

	@Override
	public String doInBackground(String... qst_ID) {
		 String postReceiverUrl = webserviceURLs.submitReportAbuseQuestion+"?token="+userToken;
		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(postReceiverUrl);
			MultipartEntity reqEntity = new MultipartEntity();
			// Only the report text is encoded explicitly as UTF-8; the type and id parts use
			// StringBody's default charset.
			reqEntity.addPart("abuse_report[content]", new StringBody(qst_ID[0], Charset.forName("UTF-8")));
			reqEntity.addPart("abuse_report[reportable_type]", new StringBody(qst_ID[1]));
			reqEntity.addPart("abuse_report[reportable_id]", new StringBody(qst_ID[2]));
			// A non-numeric id throws here before the request is sent, so the outer catch logs it
			// and isAffected stays false.
			id=Integer.parseInt(qst_ID[2]);
			type=qst_ID[1];
			httppost.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			if (resEntity != null) {
				System.out.println("Responce submit report  "+ response_str);
				try{
					// Any reply that parses and has a "message" key counts as success, whatever
					// its value; the message is only printed and the field of the same name is
					// left as it was.
					JSONObject jsonObject = new JSONObject(response_str);
					String message = jsonObject.getString("message");
					System.out.println("Message = "+message);
					isAffected = true;
				}
				catch(JSONException exp){

					isAffected = false;
				}
				catch(Exception exp){

					isAffected = false;
				}


			}

		} catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);
		}
		// The returned URL is ignored by onPostExecute.
		return postReceiverUrl;
		
	}

	@SuppressWarnings("deprecation")
	protected void onPostExecute(String message1) {
		
		if(isAffected){

			final AlertDialog alertDialog = new AlertDialog.Builder(activity)
			.create();
			// The button's listener does nothing, so tapping it simply closes the alert.
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					spanString.changeStringBOLD_BLACKCOLOR(activity.getString(R.string.reportesucess),activity),
					new AlertDialog.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(DialogInterface alertDialog,
								int id) {
						}
						
						
					});
			// The title is removed before show, since window features must be set before the
			// dialog is displayed.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.show();
		}
			else{
				Toast.makeText(activity, activity.getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
			}
			

		// Runs on both branches, so the spinner closes whether the report succeeded or not.
		pDialog.dismiss();
	}


}
