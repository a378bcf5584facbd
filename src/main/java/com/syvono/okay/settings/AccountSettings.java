/*
 * Account settings screen: language choice, notification toggle, password change and account
 * disabling. onCreateView inflates the layout, wires the controls through getControls, hides the
 * global footer and starts the inner Service_Language task and Service_GetNotificationStatus.
 * Service_Language fetches the languages in the background and, back on the UI thread, sets the
 * spinner adapter and calls updateLanguage, which preselects the saved language and attaches the
 * listener that sends later choices. The password panel slides in over the screen and its OK
 * button checks the fields before sending Service_ChangePassword. Static fields let
 * removeChangePasswordView, showErrorMessage and setToggleStatus act on the latest view.
 */
package com.syvono.okay.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Lorvavik.Webservices.Service_ChangeNotificationStatus;
import com.Lorvavik.Webservices.Service_ChangePassword;
import com.Lorvavik.Webservices.Service_DisableAccount;
import com.Lorvavik.Webservices.Service_GetNotificationStatus;
import com.Lorvavik.Webservices.Service_UpdateLanguage;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSettings extends Fragment {
	/**
	 * Static so the static methods below can find child views; each onCreateView replaces it.
	 */
	private static View view;
	private Spinner languagePicker;	
	/**
	 * Written by Service_Language on its background thread and read on the UI thread by MyAdapter
	 * and updateLanguage, which only run after onPostExecute.
	 */
	private List<Service_Language.languageProp>languages = new ArrayList<Service_Language.languageProp>();
	private Button buttonDisableAccount,button_changePassword,buttonchg;
	/**
	 * Static so setToggleStatus can change it without an instance.
	 */
	private static ToggleButton toggleNotification;
	private static Activity activity;
	/**
	 * Shared error line for password checks and showErrorMessage; tapping it hides it again.
	 */
	static TextView txtError;
	private RelativeLayout glb;
	/**
	 * Counts language selection events so that the first one, raised by setSelection, is ignored.
	 * Reset to 0 in updateLanguage, as each new adapter raises that event again.
	 */
	int selectionCount = 0;  
	boolean isClicked = false;
	
	
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.accountsetting, container, false);
			activity = getActivity();
			// getControls reads view and activity at once, so both must be set before this call.
			getControls();
			txtError = (TextView)view.findViewById(R.id.textView4);
			txtError.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txtError.setVisibility(View.GONE);
					
				}
			});
			glb = (RelativeLayout)activity.findViewById(R.id.footerglobal);
			glb.setVisibility(View.GONE);
			// The two requests run independently; either may finish first.
			new Service_Language(activity).execute();
			new Service_GetNotificationStatus(activity).execute();
			return view;
		   }
	 
	private void getControls() {
		buttonchg = (Button)view.findViewById(R.id.button_text_chg);
		buttonDisableAccount = (Button) view.findViewById(R.id.Button01);
		buttonDisableAccount.setTypeface(fontsFamily.getNameFont(activity));
		buttonDisableAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Service_DisableAccount(activity).execute();
				
			}
		});
		toggleNotification = (ToggleButton) view.findViewById(R.id.toggleButton1);
		languagePicker = (Spinner)view.findViewById(R.id.spinner1);
		button_changePassword = (Button)view.findViewById(R.id.button_changePass);
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE); 
        pref.getString("userTok", "");    
    
        // Only a stored value equal to "YES", in any case, hides the change-password button; a
        // missing value reads as "" and keeps it.
        String faceBookUser = pref.getString("isFacebook", "");
        if(faceBookUser.equalsIgnoreCase("YES")) {
        	button_changePassword.setVisibility(View.GONE);
        }
		button_changePassword.setTypeface(fontsFamily.getNameFont(activity));
		buttonchg.setTypeface(fontsFamily.getNameFont(activity));
		button_changePassword.setTypeface(fontsFamily.getNameFont(activity));
		button_changePassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				glb.setVisibility(View.GONE);
				MainActivity.changeTitle(activity.getString(R.string.changepass));
				// The panel is looked up again on each tap, and the OK button's listener is set
				// anew, replacing the one from an earlier tap.
				final  ScrollView layoutChangePassword = (ScrollView)view.findViewById(R.id.changepasswordview);
				layoutChangePassword.setVisibility(View.VISIBLE);
				// A click listener makes the panel clickable, so taps on it are consumed instead
				// of reaching the settings views underneath.
				layoutChangePassword.setOnClickListener(new OnClickListener() {
				  @Override
			    public void onClick(View v) {}
				 
				});
				Animation RightSwipe = AnimationUtils.loadAnimation(activity, R.anim.animateright);
				layoutChangePassword.startAnimation(RightSwipe);
				final EditText txtOldPassword = (EditText) view.findViewById(R.id.editText1);
				final EditText txtNewPassword = (EditText) view.findViewById(R.id.editText2);
				final EditText txtConfirmPassword = (EditText) view.findViewById(R.id.editText3);
				txtOldPassword.setTypeface(fontsFamily.getFont(activity,false));
				txtNewPassword.setTypeface(fontsFamily.getFont(activity,false));
				txtConfirmPassword.setTypeface(fontsFamily.getFont(activity,false));
				  Button btnCngOk = (Button) view.findViewById(R.id.button_changepasswordok);
				  btnCngOk.setText(activity.getString(R.string.Okay));
				  btnCngOk.setTextColor(Color.WHITE);
				  btnCngOk.setTypeface(fontsFamily.getNameFont(activity));
				  btnCngOk.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// From the first OK tap on, tapping the old-password field hides the
							// error line.
							txtOldPassword.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									txtError.setVisibility(View.GONE);
									
								}
							});
							txtOldPassword.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									txtError.setVisibility(View.GONE);
								
								}
							});
							txtOldPassword.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									txtError.setVisibility(View.GONE);
								}
							});
							String oldPass = txtOldPassword.getText().toString();
							String NewPass = txtNewPassword.getText().toString();
							String confirmPass = txtConfirmPassword.getText().toString();
							// A field counts as empty when it is empty or holds only spaces, for
							// example "   " becomes "" with length 0 and shows the all-fields
							// error, while "a b" passes.
							if(oldPass.equalsIgnoreCase("") || oldPass.replace(" ", "").length() == 0 
									||NewPass.equals("") || NewPass.replace(" ", "").length() == 0 ||
									confirmPass.equalsIgnoreCase("") || confirmPass.replace(" ", "").length() == 0)
							{
								    
								  txtError.setVisibility(View.VISIBLE);
								  txtError.setText(spanString.changeStringLoginAlert("X ", activity.getString(R.string.allfieldsreq),activity));
							}
							else
							{
								// The match is exact and case-sensitive: "Abc" against "abc" shows
								// the mismatch error.
								if(NewPass.toString().equals(confirmPass.toString()))
								{
									try{
									// getCurrentFocus() can return null when nothing has focus;
									// the resulting exception is caught so the panel is still
									// closed and the request still sent.
									InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
							     }catch (NullPointerException e) {
							    	 
								}
									catch (Exception e) {}
							        glb.setVisibility(View.GONE);
									// The panel's fields are cleared here, but oldPass, NewPass
									// and confirmPass already hold their text, so the request
									// still gets the typed values.
									removeChangePasswordView();
								  new Service_ChangePassword(getActivity()).execute(oldPass,NewPass,confirmPass);
								}
								else
								{
									 txtError.setVisibility(View.VISIBLE);
									 txtError.setText(spanString.changeStringLoginAlert("X ", activity.getString(R.string.passmismatch),activity));
								}
							  }
							
						}
					});
			}
		});
		
	      Button button_CancelChangePasswordView = (Button)view.findViewById(R.id.btnCancel);
	      button_CancelChangePasswordView.setTypeface(fontsFamily.getNameFont(activity));
	      button_CancelChangePasswordView.setTextColor(Color.parseColor("#ffffff"));
	      button_CancelChangePasswordView.setText(activity.getString(R.string.cancel));
	      button_CancelChangePasswordView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				 // The panel is removed before the keyboard is hidden, so an exception from the
				 // keyboard step still leaves the panel closed; the footer is hidden either way.
				 removeChangePasswordView();
				   InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				   inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			   }catch (NullPointerException e) {
				}
				catch (Exception e) {}
		        glb.setVisibility(View.GONE);
			}
		});
	      
	    // Every checked change sends "1" or "0", including changes made through setChecked in
	    // setToggleStatus.
	    toggleNotification.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					new Service_ChangeNotificationStatus(activity).execute("1");	
				}
				else
				{
					new Service_ChangeNotificationStatus(activity).execute("0");	
				}
					
			}
		});
	    
	}
   
	/**
	 * Picks the spinner position whose langISO equals the saved "lang" value, ignoring case, for
	 * example a saved code matching entry 2 gives pos 2. With no saved value the default "none" is
	 * used; when nothing matches, pos stays 0, the first language. If several entries match, the
	 * last one wins.
	 */
	private void updateLanguage()
	{
		SharedPreferences pref = activity.getApplicationContext()
				.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE); 
        String isset = pref.getString("lang", "none");	
        int pos = 0;
	      for(int i=0;i<languages.size();i++)
          {
        	  if(isset.equalsIgnoreCase(languages.get(i).langISO))
        	  {
        		  pos =i;
        	  }
          }
	      selectionCount = 0;
	      languagePicker.setSelection(pos);
	      languagePicker.setOnItemSelectedListener(new OnItemSelectedListener() {

	          @Override
	          public void onItemSelected(AdapterView<?> parent, View view,
	                  int position, long id) {
	        	  // The first selection event comes from setSelection above, not from the user.
	        	  if(selectionCount==0)
	        	  {
	        		  selectionCount++;
	        	  }
	        	  else
	        	  {
	        		  // position indexes the same list the adapter shows, so
	        		  // languages.get(position) is the chosen entry; its code is sent as text, for
	        		  // example 3 becomes "3".
	        		  new Service_UpdateLanguage(getActivity()).execute(languages.get(position).languageCode+"");
	        	  }
	          }

	          @Override
	          public void onNothingSelected(AdapterView<?> parent) {
	              // Do Nothing
	          }
	      });
	}
	
	/**
	 * Inner, non-static task, so it reads and writes the fragment's languages list and spinner
	 * directly.
	 */
	public class Service_Language  extends AsyncTask<String, String, String>{
		 private String responce = "";
		 private String userToken = "";
		 
		public Service_Language(Activity activity) {
			 super.onPreExecute();
			  // Reads the stored login token, with a fixed fallback text when none is stored, for
			  // the language request.
			  SharedPreferences pref = activity.getApplicationContext()
						.getSharedPreferences("loginPref", Context.MODE_PRIVATE); 
				 userToken = pref.getString("userTok", "token distroy");
		}
			@Override
			public String doInBackground(String... datas) {
				   try {
					   DefaultHttpClient httpClient = new DefaultHttpClient();	
					     // The token is sent as the "token" query parameter on the language URL.
					     HttpGet httpGet = new HttpGet(webserviceURLs.language+"?token="+userToken);
					     HttpResponse getResponse = httpClient.execute(httpGet);
					     HttpEntity entity = getResponse.getEntity();  
					     responce = EntityUtils.toString(entity);
					     System.out.println("URL language"+webserviceURLs.language);
					     // The reply must be a JSON object whose "languages" array holds objects
					     // with "id", "name" and "iso_3166"; any missing key or bad reply throws,
					     // is printed and ends the loop, leaving only the entries added before it.
					     JSONObject obj = new JSONObject(responce);
						   JSONArray jsonArray = obj.getJSONArray("languages");
		        	       System.out.println("Data  of tags "+responce);
		        	       // Cleared before filling so a repeated run does not duplicate entries.
		        	       languages.clear();
		        	       for(int i=0;i<jsonArray.length();i++)
		        	       {
		        	    	   JSONObject jsonObject = jsonArray.getJSONObject(i);
		        	    	   languageProp objProp = new languageProp();
		        	    	   objProp.languageCode = jsonObject.getInt("id");
		        	    	   objProp.languageName = jsonObject.getString("name");
		        	    	   objProp.langISO = jsonObject.getString("iso_3166");
		        	    	   languages.add(objProp);
		        	       }
				  	        } catch (Exception e) {
				  	        	 System.out.println("Get Language = > "+e.getMessage());
				} 
					   // The result is always null; onPostExecute reads the shared list instead.
					   return null;
				}
			  
			@Override
				protected void onPostExecute(String file_url) {
					// With no languages the spinner gets no adapter, and updateLanguage is not
					// called, so no selection listener is attached.
					if(languages.size() > 0)
					{
						MyAdapter adapter = new MyAdapter(activity.getApplicationContext(), 10, languages);
						languagePicker.setAdapter(adapter);
						updateLanguage();
					}
					
				}
			 
           /**
            * Draws both the closed spinner and its drop-down rows with the same getCustomView,
            * over the same list object as languages.
            */
           public class MyAdapter extends ArrayAdapter<languageProp> {
		           private List<languageProp> data;
				public MyAdapter(Context context, int textViewResourceId, List<languageProp> objects) {
		                super(context, textViewResourceId, objects);
		                data = objects;
		            }
		            @Override
		             public View getDropDownView(int position, View convertView, ViewGroup parent) {

		                return getCustomView(position, convertView, parent);
		            }
		            @Override
				    public View getView(int position, View convertView, ViewGroup parent) {
		                return getCustomView(position, convertView, parent);
		            }

				 /**
				  * Inflates a new adapter_language row on each call, shows the language name in
				  * the name font and adds an icon chosen by that name.
				  */
				 public View getCustomView(int position, View convertView, ViewGroup parent)
		           {

			                      LayoutInflater inflater = activity.getLayoutInflater();
				                  View row = inflater.inflate(R.layout.adapter_language, parent, false);
				                  TextView label = (TextView) row.findViewById(R.id.textView1);
						    	 label.setText(data.get(position).languageName);
						    	 label.setTypeface(fontsFamily.getNameFont(activity));
						    	 String name = data.get(position).languageName.toLowerCase();
						    	 // The drawable is looked up by the lowercased language name, for
						    	 // example "French" looks up "french". A name with no drawable of
						    	 // that name gives id 0 and the row shows no icon.
						    	 int id = getResources().getIdentifier(name, "drawable", activity.getPackageName());
						    	 Drawable drawable = id != 0 ? getResources().getDrawable(id) : null;
						    	 ImageView icon = (ImageView) row.findViewById(R.id.imageView1);
						    	 icon.setBackgroundDrawable(drawable);	
						    	 return row;
						         }
			   }

	/**
	 * One entry of the server's list: langISO is matched against the saved "lang", languageCode is
	 * sent when the user picks it, and languageName is shown and used to find the icon.
	 */
	public class languageProp{
		 public String langISO;
		 public int languageCode;
		 public String languageName;
		
	}
		  }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Hides the error, restores the account settings title, empties the three password fields and
	 * slides the panel out to the right by its own width over 300 ms before hiding it.
	 */
	public static void  removeChangePasswordView()
	{
		txtError.setVisibility(View.GONE);
		MainActivity.changeTitle(activity.getString(R.string.Accountsetting));
		
		final EditText txtOldPassword = (EditText) view.findViewById(R.id.editText1);
		final EditText txtNewPassword = (EditText) view.findViewById(R.id.editText2);
		final EditText txtConfirmPassword = (EditText) view.findViewById(R.id.editText3);
		
		txtOldPassword.setText("");
		txtNewPassword.setText("");
		txtConfirmPassword.setText("");
		
     final  ScrollView layoutChangePassword = (ScrollView)view.findViewById(R.id.changepasswordview);
	
	 Animation outtoRight = new TranslateAnimation(
             Animation.RELATIVE_TO_SELF, 0.0f,
             Animation.RELATIVE_TO_SELF, +1.0f,
             Animation.RELATIVE_TO_SELF, 0.0f,
             Animation.RELATIVE_TO_SELF,  0.0f);
     outtoRight.setDuration(300);
     outtoRight.setInterpolator(new AccelerateInterpolator());
	 layoutChangePassword.startAnimation(outtoRight);
	layoutChangePassword.setVisibility(View.GONE);
 }
	 
	 /**
	  * Shows msg on the shared error line with an "X " prefix, styled by spanString.
	  */
	 public static void showErrorMessage(String msg)
	 {
		 txtError.setVisibility(View.VISIBLE);
		 txtError.setText(spanString.changeStringLoginAlert("X ",msg,activity));
		
	 }
	 
	 /**
	  * setChecked calls the toggle's listener only when the state actually changes, so passing the
	  * current state sends no request.
	  */
	 public static void setToggleStatus(boolean status)
	 {
		 toggleNotification.setChecked(status);
	 }
	 
	
}
