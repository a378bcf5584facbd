/*
 * Builds styled Spannable text for labels. Most methods join two strings and give the first string
 * and the rest their own typeface, colour and relative-size spans, while most single-string
 * methods style the whole text the same way. Typefaces come from the CustomTypefaceSpan classes
 * built with the passed activity, or from a plain bold StyleSpan in the Wall, Result and SameColor
 * variants. Two methods go through Html.fromHtml instead.
 */
package com.syvono.okay.fontsandtime;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Stateless holder of static helpers; each call builds new text, so one caller's result can be
 * changed without touching another's.
 */
public class spanString {
		
	
	/**
	 * Example: s1 "abc" and s2 "de" give "abc de", length 6; the first spans cover 0 to 3 and the
	 * second cover 3 to (s2+s1+" ").length() = 6, so the joining space takes the second style.
	 */
	public static Spannable changeStringSpan(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a span's end takes its style, while text
		// inserted at its start does not.
		ss1.setSpan(new CustomTypefaceSpanBold(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// A 1.0f size leaves the first part at the view's text size; only the second part is
		// scaled, here to 85 percent.
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new CustomTypefaceSpanNormal(act), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.85f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
	/**
	 * Applies the same three spans as changeStringBOLD_GOLDCOLOR.
	 */
	public static Spannable spanGold(String s1, Activity act){
		Spannable ss1 = new SpannableString(s1);
		ss1.setSpan(new CustomTypefaceSpanBold(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
		return ss1;
	}
	
	/**
	 * Applies the same three spans as changeStringNORMAL_BLACKCOLOR.
	 */
	public static Spannable spanBlack(String s1, Activity act){
		Spannable ss1 = new SpannableString(s1);
		ss1.setSpan(new CustomTypefaceSpanNormal(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
		return ss1;
	}
	
	
	/**
	 * The strings are pasted into the markup unescaped, so any tags or entities in them are
	 * interpreted by Html.fromHtml; string sits inside a red font tag and string2 follows it.
	 */
	public static Spanned sethtml(String string, String string2, Activity act) {
	
		Spanned html = Html.fromHtml("<html><body><font size="+5+" color="+"red"+">"+string+" </font> " +string2+
		" </body><html>");
		
		return html;
	}
	
	/**
	 * White bold first part and gold bold second part; the second part has no size span, so it
	 * keeps the view's text size.
	 */
	public static Spannable changetermusecolor(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		ss1.setSpan(new CustomTypefaceSpanBold(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#ffffff")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new CustomTypefaceSpanBold(act), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		
		return ss1;
	}
	
	public static Spannable changeUpdateInfo(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+"  "+s2);
		ss1.setSpan(new CustomTypefaceSpanBold(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new CustomTypefaceSpanNormal(act), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// Two spaces join the parts here, so the text is one character longer than (s2+s1+"
		// ").length(); the +1 lets this colour span reach the final character.
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), s1.length(), (s2+s1+" ").length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.75f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
	
	/**
	 * Gold bold first part, then a black regular second part scaled to 95 percent.
	 */
	public static Spannable changeUpdateInfoOkayButton(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		ss1.setSpan(new CustomTypefaceSpanBold(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new CustomTypefaceSpanNormal(act), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.95f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
	
	/**
	 * This method and the next two style the whole string at normal size, differing only in
	 * typeface span and colour.
	 */
	public static Spannable changeStringBOLD_BLACKCOLOR(String s1, Activity act){
		Spannable ss1 = new SpannableString(s1);
		ss1.setSpan(new CustomTypefaceSpanBold(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
		return ss1;
	}
	
	public static Spannable changeStringBOLD_GOLDCOLOR(String s1, Activity act){
		Spannable ss1 = new SpannableString(s1);
		ss1.setSpan(new CustomTypefaceSpanBold(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
		return ss1;
	}
	
	public static Spannable changeStringNORMAL_BLACKCOLOR(String s1, Activity act){
		Spannable ss1 = new SpannableString(s1);
		ss1.setSpan(new CustomTypefaceSpanNormal(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
		return ss1;
	}
	
	
	/**
	 * Html.fromHtml supplies whatever spans the markup defines; copying the result into a
	 * SpannableString returns text that can take more spans, and no typeface, colour or size is
	 * added here.
	 */
	public static Spannable changeStringNORMAL_BLACKCOLORForAlert(String s1, Activity act){
		SpannableString ss1 = new SpannableString(Html.fromHtml(s1));
			
		return ss1;
	}
	
	/**
	 * Both parts are red; the second differs by its CustomTypefaceSpanBoldLikeName typeface and
	 * its 85 percent size.
	 */
	public static Spannable changeStringLoginAlert(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		ss1.setSpan(new CustomTypefaceSpanNormal(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#FF0000")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new CustomTypefaceSpanBoldLikeName(act), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#FF0000")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.85f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
	/**
	 * Grey first part with CustomTypefaceSpanBRegular, then a gold second part at 85 percent.
	 */
	public static Spannable spanCommentUserNameAndTime(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		ss1.setSpan(new CustomTypefaceSpanBRegular(act), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#A0A0A0")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new CustomTypefaceSpanNormal(act), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.85f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
	/**
	 * StyleSpan BOLD asks the view's current typeface for its bold style rather than applying a
	 * custom font, and the second part gets no typeface span at all.
	 */
	public static Spannable changeStringSpanWall(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.75f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
	/**
	 * Same spans as changeStringSpanWall, except that the second part is white instead of black.
	 */
	public static Spannable changeStringSpanWallInPager(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#ffffff")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.75f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
	
	/**
	 * Grey bold first part, then a gold second part at 80 percent.
	 */
	public static Spannable changeStringSpanResult(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#787878")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#c6a343")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.8f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
	/**
	 * Both parts are black, so only the bold weight and the 95 percent size tell them apart.
	 */
	public static Spannable changeStringSpanSameColor(String s1,String s2, Activity act){
		Spannable ss1 = new SpannableString(s1+" "+s2);
		ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		ss1.setSpan(new  ForegroundColorSpan(Color.parseColor("#000000")), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan(0.95f), s1.length(), (s2+s1+" ").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss1;
	}
	
}
