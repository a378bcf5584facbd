/*
 * Fragment that shows the tag list held in TagsStaticData.tagDataFromImage without making any web
 * request. onCreateView hides the host activity's global footer, looks up the list, progress bar,
 * message, search box and count views, and binds the stored list at once. The activity and views
 * sit in static fields that the static bindSearchData reads, so that method needs onCreateView to
 * have run first.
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

import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;

import java.util.List;

import okay.adapters.TagsAdapter;

public class TagsFromImagePopup extends Fragment
{
static TagsAdapter adapter;
public static ListView listView;
static ProgressBar progressbar;
static TextView txtMessage;
public static Activity activity;
private static EditText edittext_search;
View view;
private static TextView count;

public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
{
	
	view = 	inflater.inflate(R.layout.activity_tags,container, false);
	
	activity=getActivity();
	
	
	// The host layout must contain footerglobal, or setVisibility is called on null and throws.
	RelativeLayout glb=(RelativeLayout) activity.findViewById(R.id.footerglobal);
	glb.setVisibility(View.GONE);
	
	getControls();
	// Binds whatever the shared list holds at this moment; an empty list shows the no-tags
	// message.
	bindSearchData(TagsStaticData.tagDataFromImage);
	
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
 * Builds a new adapter over tagdata, shows a zero count and the no-tags message when it is empty,
 * hides the progress bar, and links typing in the search box to the adapter's filter.
 */
public static void bindSearchData(List<TagsProp> tagdata)
{
	adapter = new TagsAdapter(activity, tagdata);  
	listView.setAdapter(adapter);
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
	edittext_search.addTextChangedListener(new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// Reads the static adapter, so filtering applies to the list bound most recently.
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


}
