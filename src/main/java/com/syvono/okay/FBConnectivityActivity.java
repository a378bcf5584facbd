/*
 * Logs the user into Facebook through the legacy Facebook Android SDK, then fetches their profile.
 * setConnection must run first, because it builds the Facebook client, the async runner and the
 * "fb" preferences editor that the later methods use. After login, LoginDialogListener saves the
 * token and expiry to default preferences and copies the token into "fb" under "toc". It then
 * publishes the session through FacebookVariables, starts the server login task and requests "me",
 * whose reply IDRequestListener parses. getID reuses a stored token through isSession, or
 * re-authorizes with PERMS.
 */
package com.syvono.okay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageButton;

import com.Lorvavik.Webservices.Service_userFacebookLogin;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FBConnectivityActivity extends Activity {
	
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Permissions asked for when getID finds no valid session; setConnection asks for its own,
	 * longer list.
	 */
	private static final String[] PERMS = new String[] {"email", "user_about_me", "user_friends"};
	public static final String TAG = "FACEBOOK";
	
	private Facebook mFacebook;
	private Context mContext;
	private AsyncFacebookRunner mAsyncRunner;
	private SharedPreferences facebookToken;
	private SharedPreferences.Editor edit; 
	private ImageButton sendInvitationButton;
	private SharedPreferences sharedPrefs;
	/**
	 * Uses Facebook.FORCE_DIALOG_AUTH, so login goes through the SDK's dialog rather than single
	 * sign-on; the outcome arrives in LoginDialogListener.
	 */
	public void setConnection(){
		
		  mContext = this;
          mFacebook = new Facebook(APP_ID);
          mAsyncRunner = new AsyncFacebookRunner(mFacebook);
          facebookToken = getApplicationContext().getSharedPreferences("fb",Context.MODE_PRIVATE);
          edit=facebookToken.edit();
          mFacebook.authorize(this, new String[] { "publish_stream", "read_stream","offline_access","friends_birthday", "user_birthday", "email", "read_friendlists", "manage_friendlists" }, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	}
	
	
	 /**
	  * Both branches end in a "me" request: directly when the stored session is valid, or from
	  * LoginDialogListener.onComplete after re-authorization. Requires setConnection first, since
	  * isSession uses mContext and edit.
	  */
	 public void getID() {
     	
	        if (isSession()) {                
	        	Log.d(TAG, "sessionValid");
	        	System.out.println("herere");
	        	mAsyncRunner.request("me", new IDRequestListener());
	        }
	        else {
	        	System.out.println("herere1233");
	        	Log.d(TAG, "sessionNOTValid, relogin");
	        	System.out.println("((((((((((((((((((((((((((()))))))))))))))))))))))))");
	        	mFacebook.authorize(this, PERMS, new LoginDialogListener());
	        }          
	    }
	   
	    /**
	     * Loads the token saved by LoginDialogListener and hands it to the client only when an
	     * expiry was also stored; with nothing saved, the client keeps its current state and
	     * isSessionValid decides.
	     */
	    public boolean isSession() {
	        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);  
	        String access_token = sharedPrefs.getString("access_token", "x");
	        Long expires = sharedPrefs.getLong("access_expires", -1);
	        Log.d(TAG, "AccessToken loaded");
	        
	        // The loaded token, or the default "x" when none is saved, is copied into the "fb"
	        // preferences on every check.
	        edit.putString("toc", access_token);
	        edit.commit();
	       
	        if(access_token != null && expires != -1) {
		        mFacebook.setAccessToken(access_token);  
		        mFacebook.setAccessExpires(expires);
	        }
	        
	        return mFacebook.isSessionValid();
	    }
 
	    /**
	     * Forwards the login activity's result to the SDK so it can finish authorization and call
	     * the pending LoginDialogListener.
	     */
	    @Override 
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      mFacebook.authorizeCallback(requestCode, resultCode, data); 
	    }

	    private String getSystemLanguage() {

			// A lowercase language code such as "en", passed to the login web service.
			String language = Locale.getDefault().getLanguage();
			return language;
		}
	
	  
	    private class LoginDialogListener implements Facebook.DialogListener {
	        public void onComplete(Bundle values) {
	            
	        	Log.d(TAG, "LoginONComplete");
	        	String token = mFacebook.getAccessToken();
	            long token_expires = mFacebook.getAccessExpires();
	            
	            Log.d(TAG, "AccessToken received");
	            Log.d(TAG, "AccessExpires: "+token_expires);
	            
	            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	            // These keys must match the ones isSession reads, or the next getID will not find
	            // the saved session.
	            sharedPrefs.edit().putLong("access_expires", token_expires).commit();
	            sharedPrefs.edit().putString("access_token", token).commit();
	            System.out.println("Session are "+mFacebook.getSession());
	       
	            FacebookVariables.fbSession = mFacebook.getSession();
	            System.out.println("Saving data");
	            edit.putString("toc", mFacebook.getAccessToken());
	            edit.commit();
	            // Hands the fresh token and the language code to Service_userFacebookLogin before
	            // the profile request is queued.
	            new Service_userFacebookLogin(FBConnectivityActivity.this).execute(mFacebook.getAccessToken(), getSystemLanguage());
	            mAsyncRunner.request("me", new IDRequestListener());
	        }
	        public void onFacebookError(FacebookError error) {
	            Log.d(TAG, "FacebookError: " + error.getMessage());
	        }
	        
	        public void onError(DialogError e) {
	            Log.d(TAG, "Error: " + e.getMessage());
	        }

			public void onCancel() {
				Log.d(TAG, "OnCancel");
			}
	

	    }
	    
	  
	    private class IDRequestListener implements AsyncFacebookRunner.RequestListener {

	        public void onComplete(String response, Object state) {
	            try {                
	                Log.d(TAG, "Response: " + response.toString());
	                JSONObject json = Util.parseJson(response);
	                // getString throws JSONException when a key is absent, so a profile without
	                // "id", "name" or "email" (for example, email permission declined) is only
	                // logged and the session is not republished.
	                final String id =  json.getString("id");
	                json.getString("name");
	                final String email = json.getString("email");
	
	                // The runner calls back on a background thread, so the session update is
	                // posted to the UI thread.
	                runOnUiThread(new Runnable() {
	                    public void run() {
                            System.out.println("ID " + id);
                            System.out.println("Email " +email);
                            FacebookVariables.fbSession =  mFacebook.getSession();
                    }      
                });
                
            } catch (JSONException e) {
                Log.d(TAG, "JSONException: " + e.getMessage());
              
            } catch (FacebookError e) {
                Log.d(TAG, "FacebookError: " + e.getMessage());
            }
        }

        public void onIOException(IOException e, Object state) {
            Log.d(TAG, "IOException: " + e.getMessage());
        }

        public void onFileNotFoundException(FileNotFoundException e, Object state) {
            Log.d(TAG, "FileNotFoundException: " + e.getMessage());
        }

        public void onMalformedURLException(MalformedURLException e, Object state) {
            Log.d(TAG, "MalformedURLException: " + e.getMessage());
            
        }

        public void onFacebookError(FacebookError e, Object state) {
        	
            Log.d(TAG, "FacebookError: " + e.getMessage());
           
        }

		
    }
	    
}
