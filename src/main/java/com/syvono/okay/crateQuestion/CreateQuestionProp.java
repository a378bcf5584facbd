/*
 * Groups the widgets and state of a question-creation screen into one object. It has only fields
 * and no methods, so other code fills and reads them directly. Most fields are package-private.
 * The button, radio group, image list, last-clicked marker and image path are public.
 */
package com.syvono.okay.crateQuestion;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.syvono.okay.mainscreen.SegmentedRadioGroupPrivacy;
import com.syvono.okay.mainscreen.qstimgprops;

import java.util.ArrayList;
import java.util.List;

public class CreateQuestionProp {

	public ImageButton buttonCreateQuestion;
	ImageView button_ChoosePic1;
	ImageView button_ChoosePic2;
	ImageView button_ChoosePic3;
	ImageView button_ChoosePic4;
	String TAG_CHOOSE_PIC1 = "PIC1";
	String TAG_CHOOSE_PIC2 = "PIC2";
	String TAG_CHOOSE_PIC3 = "PIC3";
	String TAG_CHOOSE_PIC4 = "PIC4";
	int clickedImage = 0;
	Boolean isPIC1Selected = false;
	Boolean isPIC2Selected = false;
	Boolean isPIC3Selected = false;
	Boolean isPIC4Selected = false;
	/**
	 * The list is created empty with each instance, so callers can add to it without a null check.
	 */
	public List<qstimgprops> questionImages = new ArrayList<qstimgprops>();
	/**
	 * Starts as an empty string, not null.
	 */
	public String lastButtonClickd = "";

	Button Button_Choosequestion;
	AutoCompleteTextView Button_YourTag;
	Button Button_SelectCategory;
	public SegmentedRadioGroupPrivacy radio;
	int CategoryID = 0;
	int QuestionID = 0;
	String QuestionTag = "";
	String QuestionLat = "";
	String QuestionLon = "";

	public String imagePath;
}
