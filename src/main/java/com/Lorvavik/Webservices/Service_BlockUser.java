/*
 * Blocks another user through the block-user web service and, once the server replies with JSON
 * that has a message field, drops that user's posts from the shared static wall lists and
 * refreshes the screens that show them. The constructor reads the login token and shows a spinner
 * on the caller's thread. doInBackground posts the user id and records the outcome in isAffected
 * and the parsed id in the field id. onPostExecute then reads both fields, so removeQuestion
 * depends on doInBackground having set id first.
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
import android.widget.Toast;

import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.wall.OkayWall;
import com.syvono.okay.wall.SearchedWall;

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
 * Description : Background task that blocks a user on the server and removes
 * that user's posts from the cached wall lists
 * 
 * */
public class Service_BlockUser extends AsyncTask<String, String, String> {

	boolean isQuestionCreated = false;

	private String userToken = "";
	private boolean isPosted = false;
	String message = "";
	
	boolean isAffected=false;
	private Activity activity;

	private ProgressDialog pDialog;

	/**
	 * The blocked user's numeric id, set in doInBackground and compared against wallPost_User_Id
	 * in removeQuestion.
	 */
	int id;
	public Service_BlockUser(Activity activity) {
		super.onPreExecute();
		
		isAffected=false;
		// A missing token falls back to the placeholder default, so the request is still sent with
		// that string as its token.
		userToken = activity.getApplicationContext().getSharedPreferences(
				"loginPref", Context.MODE_PRIVATE).getString("userTok",
						"token distroy");

		this.activity = activity;

		pDialog = new ProgressDialog(activity,R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner is shown when the task is constructed and is dismissed only at the end of
		// onPostExecute.
		pDialog.show();

	}

	@Override

	public String doInBackground(String... args) {
		String URL = webserviceURLs.blockUser + "?token=" + userToken;
		try {

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(URL);
			MultipartEntity reqEntity = new MultipartEntity();
			// args[0] is the blocked user's id as text; it is sent unchanged and also parsed below
			// for the local filtering.
			reqEntity.addPart("blacklisted_user_id", new StringBody(args[0]));
			// A non-numeric args[0] throws here, before the request is sent. The outer catch logs
			// it, isAffected stays false and the error toast is shown.
			id=Integer.parseInt(args[0]);

			post.setEntity(reqEntity);
			HttpResponse response1 = client.execute(post);
			HttpEntity resEntity = response1.getEntity();
			String response_str = EntityUtils.toString(resEntity);

			if (resEntity != null) {
				System.out.println("Responce submit block user  "
						+ response_str);
				try {
					JSONObject respo = new JSONObject(response_str);
					String message = respo.getString("message");
					System.out.println("Message = " + message);
					// Any JSON body with a message key counts as success; the message text itself
					// is not compared.
					isAffected=true;
				} catch (JSONException exe) {
					isAffected=false;
				} catch (Exception e) {
					isAffected=false;
				}
			}
		}

		catch (Exception ex) {
			Log.e("Debug", "error: " + ex.getMessage(), ex);

		}

		// The returned URL reaches onPostExecute but is not read there; the outcome travels
		// through isAffected and id.
		return URL;
	}

	protected void onPostExecute(String file_url) {

		if (isAffected) {
			// Filtering runs first, so the lists are already trimmed when the dialog appears and
			// MainActivity.GOBACKTOWALL is called.
			removeQuestion();
			AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.create();
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,spanString.changeStringBOLD_BLACKCOLOR(activity.getString(R.string.blocksucess),activity),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.show();
		
			MainActivity.GOBACKTOWALL();
			
			
		} else {
			Toast.makeText(activity,activity.getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
			
		}
		// Dismissed on both branches, closing the spinner opened in the constructor.
		pDialog.dismiss();
	}
	
	
	private void removeQuestion(){
		
		// Worked case: with post user ids [5, 5, 7] and id 5, index 0 is removed, i goes to -1 and
		// back to 0, the second 5 is removed the same way, and 7 at index 0 is kept.
		for(int i=0; i<okayWallStaticList.wallData.size();i++){
			
			if(okayWallStaticList.wallData.get(i).wallPost_User_Id==id){
				okayWallStaticList.wallData.remove(i);
				// stay on the same index so the next element is not skipped
				i--;
			}
			
		}
		// Same in-place removal for the other users' question list and, below, the search results.
		for(int j=0; j<okayWallStaticList.otherUsersQuestion.size();j++){
			if(okayWallStaticList.otherUsersQuestion.get(j).wallPost_User_Id==id){
				okayWallStaticList.otherUsersQuestion.remove(j);
				j--;
			}
			
		}

		for(int k=0; k<okayWallStaticList.searchwallData.size();k++){
			if(okayWallStaticList.searchwallData.get(k).wallPost_User_Id==id){
				okayWallStaticList.searchwallData.remove(k);
				k--;
			}
			
		}
		
		
		UpdateLists();
	}
	
	/**
	 * Each refresh sits in its own try so that an exception from one screen does not stop the
	 * remaining refreshes; exceptions are dropped without logging.
	 */
	private void UpdateLists(){
		
		try {
			OkayWall.UpdateListviw();
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}
		try {
			Profile.UpdateListviw();
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}
		try {
			SearchedWall.UpdateListviw();
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

		try {
			OkayComments.updatePager();

		} catch (NullPointerException e) {

		} catch (Exception e) {

		}
		
	}

}
