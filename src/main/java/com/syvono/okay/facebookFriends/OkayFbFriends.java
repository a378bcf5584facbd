/*
 * Fragment that opens a Facebook requests dialog for the active session, once when its view is
 * built and again on each tap of its invite button, and reports the outcome with a short toast.
 * onCreateView inflates the layout, wires the button, stores the host activity in act and reads a
 * saved token, and only then shows the first dialog. sendRequestDialog reads its message string
 * through act, so act must be set before any call.
 */
package com.syvono.okay.facebookFriends;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.syvono.okay.R;

public class OkayFbFriends extends Fragment{
	
	public static final String TAG = "FACEBOOK";
	private SharedPreferences pref;
	private View view;
	private ImageButton sendInvitationButton;
	Activity act;
	
	String accesstoken = "";
	public Session fbSession;
	OKayfbFriendsProp objProp = new OKayfbFriendsProp();
	Session facebookSession;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_okay_fb_friends, container, false);
		getControls();
        // Set before the sendRequestDialog call below; a null act would throw inside its try
        // block, and the dialog would not appear.
        act=getActivity(); 
		pref = getActivity().getApplicationContext().getSharedPreferences(
				"loginPref", Context.MODE_PRIVATE);
		// Defaults to an empty string when nothing is stored under fbtoken.
		accesstoken = pref.getString("fbtoken", "");
		sendRequestDialog();
		return view;
	}

	private void getControls() {
		sendInvitationButton=(ImageButton)view.findViewById(R.id.buttonImviteFriends);
		sendInvitationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRequestDialog();
			}
		});
	}

	private void sendRequestDialog() {
		try {
			Bundle params = new Bundle();
			params.putString("message", act.getString(R.string.OKAY));
			params.putString("redirect_uri", "abc.com");
			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
					getActivity(), Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							// Errors split into a user cancel and anything else, which is reported
							// as a network error.
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
									Toast.makeText(
											getActivity().getApplicationContext(),
											"Request cancelled",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											getActivity().getApplicationContext(),
											"Network Error", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								// With no error, a request id in the result means the request went
								// out; a missing id is also shown as cancelled.
								final String requestId = values.getString("request");
								if (requestId != null) {
									Toast.makeText(
											getActivity().getApplicationContext(),
											"Request sent", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											getActivity().getApplicationContext(),
											"Request cancelled", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					}).build();
			// Any exception from building or showing the dialog is caught below and ignored, so a
			// failure shows no message.
			requestsDialog.show();
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
	}
	

}
