/*
 * Bundles the registration form's widgets as public fields. Each one stays null until the activity
 * assigns it from the layout.
 */
package com.syvono.okay.createProfile;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class CreateProfile_Prop {
	public EditText editText_UserName;
	public EditText editText_UserEmail;
	public EditText editText_UserPassword;
	public EditText editText_UserConfirmPassword;
	
	public CheckBox checkTermOfUse;
	
	public Button button_Register;
	
}
