/*
 * Lists users matching a search, with a message for no results and a result count. onCreateView
 * inflates the layout, hides the activity's global footer and, when UsersStaticData.code is
 * non-zero, starts a user search with the stored text. Results arrive through the static
 * getDatafromSearch, which binds them to the list. Views and the activity live in static fields,
 * so results are bound to the views of the most recently created instance.
 */
package com.talsara;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_SearchUsers;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;

import java.util.List;

import okay.adapters.UsersAdapter;

public class Users extends Fragment {
    View view;
    /**
     * Static so the static binding methods can reach the latest instance's views; it is set in
     * onCreateView before getControls runs, which needs it for the font.
     */
    public static Activity activity;
    private EditText edittext_search;  
    static UsersAdapter adapter;
    public static ListView listView;
    static ProgressBar progressbar;
    static TextView  txtMessage;
    private static TextView count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_tags,
                container, false);
        
        activity  = getActivity();
       
        getControls();
       
        RelativeLayout rel = (RelativeLayout) activity.findViewById(R.id.footerglobal);
    	rel.setVisibility(View.GONE);
        
        System.out.println("users code "+ UsersStaticData.code);
        // A non-zero code means a search by UsersStaticData.text was asked for.
        if(UsersStaticData.code!=0){
        	System.out.println("Data alleryady exist");
        	// The service receives the stored search text and the literal "Users" as the search
        	// type.
        	new Service_SearchUsers(activity).execute(UsersStaticData.text.toString(),"Users");//text, type
        }
        return view;
    }
 
     private void getControls() {
    	listView = (ListView) view.findViewById(R.id.listView1);
    	progressbar=(ProgressBar) view.findViewById(R.id.progressBar1);
    	txtMessage = (TextView) view.findViewById(R.id.textView1); 
		txtMessage.setTypeface(fontsFamily.getFont(activity, false));
		
		
		edittext_search = (EditText) view.findViewById(R.id.editText_search);
		 
		
		 count= (TextView) view.findViewById(R.id.textView_Count);
    }
     

    ///////Users listed here
    public static void bindSearchData(List<UserProp> data){
		// A new adapter replaces any previous one on every call. An empty list shows the no-user
		// message and a count of 0; otherwise the count is the adapter's item count.
		adapter = new UsersAdapter(activity, data); 
        listView.setAdapter(adapter);
		if(data.size() == 0){
			txtMessage.setText(activity.getString(R.string.nouserFound));
			
			count.setText(spanString.changeStringSpan("0",activity.getString(R.string.Users), activity));

			
		}else{
			count.setText(spanString.changeStringSpan(""+adapter.getCount(),(adapter.getCount()>1)?activity.getString(R.string.Users):activity.getString(R.string.Users), activity));

		}
			
		// The progress bar is hidden whether or not users were found.
		progressbar.setVisibility(View.GONE);
    }

     
     
     
	public static void getDatafromSearch(List<UserProp> data){
		bindSearchData(data);
   }

 
}
