/*
 * Fragment that lists tags in a searchable list. On creation it hides the host activity's global
 * footer, looks up its views, then starts one of two web-service calls: a tag search by
 * TagsStaticData.text when TagsStaticData.code is nonzero, otherwise a user-tag fetch for the
 * "code" argument. The static bindSearchData and getDatafromSearch take a tag list from outside
 * any instance. That is why the activity and views live in static fields, which onCreateView must
 * fill before either method runs.
 */
package com.syvono.okay.tags;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_SearchTags;
import com.Lorvavik.Webservices.Service_UserTags;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.properties.okayWallStaticList;

import java.util.List;

import okay.adapters.TagsAdapter;

public class Tags extends Fragment
{
static TagsAdapter adapter;
public static ListView listView;
static ProgressBar progressbar;
static TextView txtMessage;
/**
 * Host activity, kept statically so the static bind methods can read strings and build the
 * adapter.
 */
public static Activity activity;
private static EditText edittext_search;
/** The search box's one watcher; each bind replaces it. */
private static TextWatcher searchWatcher;
View view;
private static TextView count;

public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
{
	
	view = 	inflater.inflate(R.layout.activity_tags,container, false);
	
	System.out.println("Size in tag act "+okayWallStaticList.wallData.size());
	activity=getActivity();
	
	
	// The host layout must contain footerglobal, or findViewById returns null and setVisibility
	// throws.
	RelativeLayout glb=(RelativeLayout) activity.findViewById(R.id.footerglobal);
	glb.setVisibility(View.GONE);
	
	getControls();
	// A nonzero TagsStaticData.code means a search by TagsStaticData.text was asked for.
	if(TagsStaticData.code!=0)
	{
		System.out.println("Old Data");
		new Service_SearchTags(activity).execute(TagsStaticData.text.toString(),"Tags");
	}
	else
	{
		try
		{
			// With no arguments Bundle, getArguments() returns null and the exception is caught
			// below, so no request is made.
			int code=getArguments().getInt("code", 0);
			System.out.println("profile code "+code);
			new Service_UserTags(activity).execute(code+"");
		}
		catch (Exception e) 
		{
			System.out.println("Comming form search");
		}
	}
	return view;
}
		
private void getControls()
{
listView = (ListView) view.findViewById(R.id.listView1);
progressbar=(ProgressBar)view.findViewById(R.id.progressBar1);
txtMessage=(TextView)view.findViewById(R.id.textView1);
txtMessage.setTypeface(fontsFamily.getFont(activity, false));
edittext_search=(EditText)view.findViewById(R.id.editText_search);
count=(TextView)view.findViewById(R.id.textView_Count);

}

/**
 * Must run after onCreateView, since every field used here is set there. Each call replaces the
 * adapter and the search box's TextWatcher.
 */
public static void bindSearchData(List<TagsProp> tagdata)
{
	adapter = new TagsAdapter(activity, tagdata);  
	listView.setAdapter(adapter);
	// An empty list shows the no-tags message with a count of zero; otherwise the count is the
	// adapter's item count.
	if(tagdata.size()==0)
	{
		txtMessage.setText(activity.getString(R.string.notagFound));
		count.setText(spanString.changeStringSpan("0", activity.getString(R.string.Tags),activity));
	}
	else
	{
		count.setText(spanString.changeStringSpan(adapter.getCount()+"", adapter.getCount()>1 ? activity.getString(R.string.Tags):activity.getString(R.string.Tags), activity)); 
	}
	progressbar.setVisibility(ProgressBar.GONE);
	// On the first bind searchWatcher is still null, which removeTextChangedListener simply does
	// not find.
	edittext_search.removeTextChangedListener(searchWatcher);
	edittext_search.addTextChangedListener(searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// Reads the static adapter, so typing filters whichever list was bound most recently.
			adapter.filter(s.toString()); 
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	});
}

/**
 * Same effect as bindSearchData; it only delegates.
 */
public static void getDatafromSearch(List<TagsProp> tagdata)
{
	
	bindSearchData(tagdata);
}

/**
 * Sets the count label to a given size; needs onCreateView to have filled count and activity.
 */
public static void updateCount(int size)
{
	count.setText(spanString.changeStringSpan(""+size, size>1 ? activity.getString(R.string.Tags):activity.getString(R.string.Tags), activity));
}


}
