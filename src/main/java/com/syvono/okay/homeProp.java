/*
 * Plain holder for the email sign-in screen's views, Facebook SDK objects, a requested-permission
 * list and one static preferences reference shared by all instances.
 */
package com.syvono.okay;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

public class homeProp {

	public Button button_SimpleLogin;
	public ImageButton bckBtn;
	public EditText edittext_username;
	public EditText edittext_password;
	public Facebook facebook;  
	public AsyncFacebookRunner mAsyncRunner;
	public String[] permission = new String[] {"email","user_location","user_birthday","user_likes","publish_actions"};
	public static SharedPreferences mPrefs;
}
