/*
 * Shows one user's followers or followings in a single list, picked by a two-segment control.
 * onCreateView reads the user code from the fragment arguments, starts Service_MyFollowes and
 * wires the two segments. A segment click swaps the mode, locks the control, shows the progress
 * bar and starts the matching service. bindData, called directly or through getDataFromService,
 * puts a list in a new myFollowersAdapter, points the search box at it and sets the count text.
 * Views, mode and user code sit in static fields, so the static methods act on the fragment
 * created last and need its onCreateView to have run.
 */
package com.syvono.okay.myfollowers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_MyFollowes;
import com.Lorvavik.Webservices.Service_MyFollowings;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.mainscreen.SegmentedRadioGroup;
import com.syvono.okay.wall.jumpylistview;

import java.util.List;

import okay.adapters.myFollowersAdapter;

public class MyFollowes extends Fragment{
	/**
	 * Views and adapter are static and set by the latest onCreateView, and every static method
	 * below shares them; they stay null until a view has been created.
	 */
	private static EditText edittext_search;
	private static TextWatcher searchWatcher;
	public static TextView textview_FollowerCount;
	
	public static jumpylistview listView;
	private static myFollowersAdapter adapter;
	/**
	 * The user id passed to both follow services and to the adapter; it is 0 when the arguments
	 * hold no "code" entry.
	 */
	private static int userCode;
	
	private static ProgressBar pBar;
	private static SegmentedRadioGroup segmentFollowes;
	
	View view;
	boolean needUpdate = false;
	
	public static Activity activity;

	static boolean isScroll = false;	
    static int marginFromBottom = 0;
    static int footerLayoutHeightGLOBAL;
    static boolean scrollUp = false;
    static boolean scrollDown = false;
    
    /**
     * True shows followers, false shows followings. A new screen starts at true, the segments change it, and it
     * decides which service updateListViews calls and which label updateCount uses.
     */
    static boolean isFollowers =true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_my_followers, container, false);
        
        // activity is stored first because GetControls, the services and the segment setup all
        // read it.
        activity=getActivity();
        // Each new view starts on followers, which matches the first fetch below and the black
        // text given to the followers button.
        isFollowers=true;
        
        GetControls();
        
        getUserID();
        
        getDataFromServiceFollowers();
        
        switchFollowersAndFollowings();
        return view;
    }
    
    private static void getDataFromServiceFollowers()
    {
    	new Service_MyFollowes(activity,userCode).execute();
    }
    
    private void getUserID()
    {
    	// A fragment created without arguments gets a null bundle, and the NullPointerException
    	// from reading it is caught here, so userCode falls back to 0 just as it does for a bundle
    	// without the key.
    	try
    	{
    	Bundle bundle=getArguments();
    	userCode=bundle.getInt("code",0);
    	}
    	catch(NullPointerException me)
    	{
    		userCode=0;
    		System.out.println("Your profile");
    	}
    }
    
    
    
    
    private void GetControls()
	{
	   pBar=(ProgressBar)view.findViewById(R.id.progressBar1);
	   listView=(jumpylistview)view.findViewById(R.id.listView1);
	   
	   textview_FollowerCount=(TextView)view.findViewById(R.id.textView_FollowerCount);
	   edittext_search=(EditText)view.findViewById(R.id.editText_search);
	   edittext_search.setTypeface(fontsFamily.getFont(activity, false));
	}
    
    /**
     * A segment click disables the group, and it is enabled again here once data arrives;
     * segmentFollowes must already be set by switchFollowersAndFollowings or this call throws.
     */
    public static void bindData(List<followDataProps> followers)
    {
    	segmentFollowes.setClickable(true);
    	
    	pBar.setVisibility(View.GONE);
  		listView.setVisibility(View.VISIBLE);
    	
    	// Each bind builds a new adapter carrying the current mode, so a mode switch replaces the
    	// list rather than refreshing the old one.
    	adapter=new myFollowersAdapter(activity, followers, userCode,isFollowers);
		listView.setAdapter(adapter);
		
		// The search box is rewired to this adapter, so later typing filters the list just bound.
		getSearchedFollowes(adapter);
		
		updateCount(followers.size());
    	
    }
    
    //For searching in Followers or followings
    private static void getSearchedFollowes(final myFollowersAdapter adapter)
    {
    	// The box keeps one watcher, on the adapter bound last.
    	edittext_search.removeTextChangedListener(searchWatcher);
    	edittext_search.addTextChangedListener(searchWatcher = new TextWatcher()
    	{
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change filters with the box's whole current text, not only the characters
				// that changed.
				adapter.filter(s.toString());
			}   		
    	});
    }
    
    public static void getDataFromService(List<followDataProps> followers)
    {
    	 // In followers mode the total goes to MainActivity before binding, and updateCount in
    	 // bindData sends it again.
    	 if(isFollowers==true)
    	    MainActivity.ChangeFolloweCount(followers.size());
    	bindData(followers);
    }
    
    
    //Displays the followers or followings count
    public static void updateCount(int size)
    {
    	//Followers if selected, otherwise followings
    	if(isFollowers==true)
    	{
	        // For 5 followers, changeStringSpan gets "5" and the Followers string, and
	        // MainActivity receives 5 as well.
	        textview_FollowerCount.setText(spanString.changeStringSpan(String.valueOf(size), size>1?activity.getString(R.string.Followers):activity.getString(R.string.Followers),activity));
	        MainActivity.ChangeFolloweCount(size);
    	}
    	else
    	{
    		textview_FollowerCount.setText(spanString.changeStringSpan(String.valueOf(size), size>1?activity.getString(R.string.followings):activity.getString(R.string.followings),activity));
    	}
    }
    
    
    public void switchFollowersAndFollowings()
     	{
    	 // Child 0 of the group is cast as the followers button and child 1 as the followings
    	 // button, so the layout must hold two RadioButtons in that order.
    	 segmentFollowes=(SegmentedRadioGroup)view.findViewById(R.id.segmentFollow);
    	 final RadioButton RadioFollowes=(RadioButton)segmentFollowes.getChildAt(0);
    	 final RadioButton RadioFollowings=(RadioButton)segmentFollowes.getChildAt(1);
    	 
    	 
    	 // Black text marks the selected segment and white marks the other; followers starts out
    	 // selected.
    	 RadioFollowes.setTextColor(Color.BLACK);
    	 RadioFollowes.setTypeface(fontsFamily.getNameFont(activity));
    	 RadioFollowings.setTypeface(fontsFamily.getNameFont(activity));
    	 RadioFollowes.setOnClickListener(new View.OnClickListener() 
    	 {
			
			@Override
			public void onClick(View v) {
				
				// The handler acts only when switching away from followings, so clicking the
				// segment that is already active fetches nothing.
				if(isFollowers==false)
    	    	 {
					RadioFollowes.setTextColor(Color.BLACK);
		    		RadioFollowings.setTextColor(Color.WHITE);
		    		
		    		setLoadingTextView();
		    		
		    		isFollowers=true;
		    		// The group stays unclickable until bindData enables it again with the new
		    		// list.
		    		segmentFollowes.setClickable(false);
		    		pBar.setVisibility(View.VISIBLE);
		    		listView.setVisibility(View.GONE);
		    		 
		    		getDataFromServiceFollowers();
    	    	  }
				 
			}
		});
    	 
    	 
    	 RadioFollowings.setOnClickListener(new View.OnClickListener() 
    	 {
			
			@Override
			public void onClick(View v) {
				// This mirrors the followers handler: it acts only while followers is active, then
				// shows loading and fetches followings.
				if(isFollowers==true)
    	    	 {
					RadioFollowes.setTextColor(Color.WHITE);
		    		RadioFollowings.setTextColor(Color.BLACK);
    	    		
		    		setLoadingTextView();
		    		
		    		isFollowers=false;
    	    		segmentFollowes.setClickable(false);
		    		listView.setVisibility(View.GONE);
		    		pBar.setVisibility(View.VISIBLE);
		    		 
    	    		getDataFromServiceFollowings();
    	    	  }
				 
			}
		});
    	 
     	}
    
    private static void getDataFromServiceFollowings()
   {
	   new Service_MyFollowings(activity,userCode).execute();
   }
    
    private void setLoadingTextView()
    {
    	// getString needs the fragment to be attached, which is why this helper is an instance
    	// method, unlike the static helpers.
    	textview_FollowerCount.setText(getString(R.string.Loadingpleasewait));
    }
    
    /**
     * This fetches the list for the current mode again, using the stored user code.
     */
    public static void updateListViews()
    {
    	
    	if(isFollowers==true){
    		getDataFromServiceFollowers(); 	
    		
    	}
    	else
    	{
    		getDataFromServiceFollowings();
    	}
    }

	    
}
