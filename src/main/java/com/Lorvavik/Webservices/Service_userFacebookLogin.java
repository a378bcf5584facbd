/*
 * Signs a user in to the server with a Facebook access token and a language, then acts on the
 * reply on the UI thread. The constructor shows a blocking spinner. doInBackground posts the form
 * and extracts either the server token with the terms flag or the first email error message.
 * onPostExecute stores tokens in the loginPref preferences. A token leads to the main screen or to
 * the Facebook terms screen; without one, the Facebook session is cleared and one of three alerts
 * is shown, chosen by the error message.
 */
package com.Lorvavik.Webservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Window;

import com.facebook.Session;
import com.syvono.okay.FacebookVariables;
import com.syvono.okay.OkayHome;
import com.syvono.okay.OkayLogin;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.AlertDialogclass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_userFacebookLogin extends AsyncTask<String, String, String> {

	SharedPreferences pref;
	SharedPreferences.Editor edit;
	/**
	 * Keeps the Facebook token sent in the request so onPostExecute can store it; it stays empty
	 * if doInBackground fails before reading its argument.
	 */
	String accessToken="";
	private Activity activity;
	private ProgressDialog pDialog;
	private JSONObject responce;
	/**
	 * token, responceMessage and termandcond start empty so onPostExecute can test them without
	 * null checks; an empty token is what marks the login as failed.
	 */
	private String token = "";
	String responceMessage = "";
	private String termandcond ="";

	public Service_userFacebookLogin(Activity act) {
		super.onPreExecute();
		activity = act;
		// The spinner is shown as soon as the task is constructed and the user cannot cancel it,
		// so the task has to be built on the UI thread; onPostExecute dismisses it.
		pDialog = new ProgressDialog(activity, R.style.full_screen_dialog);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... facebookUserData) {

		try {
			HttpClient httpclient = new DefaultHttpClient();
			
			String postURL = webserviceURLs.sign_in_via_Facebook; 
			
			HttpPost httpPost = new HttpPost(postURL);

				// facebookUserData[0] is the access token and [1] the language. Fewer than two
				// entries throws, and the outer catch leaves token empty, which leads to the
				// generic error.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("access_token",
						facebookUserData[0]));
				params.add(new BasicNameValuePair("language",
						facebookUserData[1]));
				accessToken = facebookUserData[0];
			// Form fields are URL-encoded as UTF-8, so language values outside ASCII are sent
			// intact.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(ent);

			HttpResponse responsePOST = null;

			
				responsePOST = httpclient.execute(httpPost);
			
			HttpEntity resEntity = responsePOST.getEntity();

			// Without a response body nothing is parsed, token stays empty and onPostExecute takes
			// the generic error path.
			if (resEntity != null) {

				String retSrc = EntityUtils.toString(resEntity);
				// parsing JSON
				System.out.println("Login Responce received");
				JSONObject returnJson = new JSONObject(retSrc);
				// token is assigned before the terms flag is read. If only the flag is missing,
				// the token is kept and the empty flag routes to the terms screen.
				try {

					token = returnJson.getString("token");

					termandcond = returnJson.getString("must_accept_terms_and_conditions");
					System.out.println("Token received");

				} catch (Exception jsonEX) {
					// Reached when the token or the terms flag is missing. The body is parsed
					// again and the first message under error.email becomes responceMessage, which
					// onPostExecute matches against known server texts.
					try {
						JSONObject responce = new JSONObject(retSrc);

						JSONObject error = responce.getJSONObject("error");
						JSONArray user = error.getJSONArray("email");
						responceMessage = user.getString(0);

					} catch (JSONException jexx) {
						// Any other error shape leaves responceMessage empty, which leads to the
						// generic alert.
						try {
							responceMessage = "";
						} catch (Exception ex) {
						}
					}

					catch (Exception jex) {
						try {
							responceMessage = "";
						} catch (Exception ex) {
						}
					}
				}

			}

		} catch (Exception ex) {

			// Failures are only logged; the empty token carries the outcome to onPostExecute.
			System.out.println("Facebook login service error = > " + ex.getMessage());
		}

		return null;

	}

	protected void onPostExecute(String result) {
		// Dismissed before any navigation or alert, so the full-screen spinner does not cover
		// them.
		pDialog.dismiss();
		pref = activity.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		edit = pref.edit();
		
		// toc is written on every completion, failed logins included, so after a failure it holds
		// the token that was tried, or an empty string if none was passed.
		edit.putString("toc", accessToken);
		edit.commit();

		
		if (token.length() > 0) {
			// On success, the server token, the Facebook token and the Facebook flag are saved
			// together; Service_WallData and Services_MyPhotos read userTok as the token they
			// send.
			edit.putString("userTok", token);
			edit.putString("fbtoken", accessToken);
			edit.putString("isFacebook","YES");
			edit.commit();
						
			// Only the string 0 opens MainActivity in a new task; any other flag value, such as 1,
			// goes to the terms screen through OkayLogin.showFacebookTerms.
			if(termandcond.equalsIgnoreCase("0")){
				Intent intent = new Intent(activity,MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.animateright,
						R.anim.animateleft);
			} else {
				OkayLogin.showFacebookTerms();
				
			}

		} else {

			// The branch is chosen by the exact text of the server message, ignoring case; any
			// other wording or language falls through to the generic alert.
			if(responceMessage.equalsIgnoreCase("You have to confirm your account before continuing.")){
				
				
				
				// Each failure branch logs the Facebook session out. An open session is closed and
				// its token cleared; when none exists, a new one is created, made active and
				// cleared, so no cached token remains. Errors here are ignored so that the alert
				// still appears.
				try{
					if (FacebookVariables.fbSession != null) {	
					if(!FacebookVariables.fbSession.isClosed())
					FacebookVariables.fbSession.closeAndClearTokenInformation();
					} else {
						FacebookVariables.fbSession = new Session(activity);
						Session.setActiveSession(FacebookVariables.fbSession);
						FacebookVariables.fbSession.closeAndClearTokenInformation();
					}
				
				}catch(Exception ex){
					
				}
				
				AlertDialogclass.showAlert(activity, "", activity.getString(R.string.confirmacount),
						activity.getString(R.string.Okay));
				
			} else if (responceMessage.equalsIgnoreCase("has already been taken")) {
				
				
				
				
				try{
					if (FacebookVariables.fbSession != null) {	
					if(!FacebookVariables.fbSession.isClosed())
					FacebookVariables.fbSession.closeAndClearTokenInformation();
					} else {
						FacebookVariables.fbSession = new Session(activity);
						Session.setActiveSession(FacebookVariables.fbSession);
						FacebookVariables.fbSession.closeAndClearTokenInformation();
					}
				
				}catch(Exception ex){
					
				}
				
				
				// The dialog cannot be dismissed with the back button. OK opens OkayHome in a new
				// task; Cancel only closes the dialog and leaves the user on the current screen.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activity);

				// set dialog message
				alertDialogBuilder
				.setMessage(
						spanString
								.changeStringNORMAL_BLACKCOLOR(activity
										.getString(R.string.facebookemailerror),
										activity))
						.setCancelable(false)
						.setPositiveButton(activity.getString(R.string.Okay),
								new DialogInterface.OnClickListener() {

									public void onClick(
											@SuppressWarnings("unused") DialogInterface dialog,
											@SuppressWarnings("unused") int id) {
										
										Intent intent = new Intent(
												activity,
												OkayHome.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivity(intent);
										activity.overridePendingTransition(
												R.anim.animateleftintent,
												R.anim.animaterightintent);

									}
								})
						.setNegativeButton(activity.getString(R.string.cancel),new DialogInterface.OnClickListener() {
							public void onClick(
									@SuppressWarnings("unused") DialogInterface dialog,
									@SuppressWarnings("unused") int id) {
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// no title
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Shown only after the no-title feature has been requested, because window
				// features must be requested before the dialog's content is set.
				alertDialog.show();
			}
			
			else {
				
				try{
					if (FacebookVariables.fbSession != null) {	
					if(!FacebookVariables.fbSession.isClosed())
					FacebookVariables.fbSession.closeAndClearTokenInformation();
					} else {
						FacebookVariables.fbSession = new Session(activity);
						Session.setActiveSession(FacebookVariables.fbSession);
						FacebookVariables.fbSession.closeAndClearTokenInformation();
					}
				
				}catch(Exception ex){
					
				}
				
				
				// Reached alike for network errors, unparsable bodies and unrecognised error
				// messages.
				AlertDialogclass.showAlert(activity, "", activity.getString(R.string.somethingwentwrong),
						activity.getString(R.string.Okay));
			}
		}

		
		pDialog.dismiss();
	}
}
