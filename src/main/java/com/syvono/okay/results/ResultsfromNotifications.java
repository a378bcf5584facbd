/*
 * Shows the results of one question opened from a notification. onCreateView inflates the layout,
 * stores the activity and views in static fields, hides the activity's global footer and starts
 * Service_NotificationsResult with the "url" argument. The static bindData then fills the header
 * (poster image, question text, poster name, vote count) and puts a ResultAdapter on the list, or,
 * when given null, shows an alert and dims the screen. getServiceData starts a second request by
 * question id. All state is static, so onCreateView must run before any static method, and each
 * new view replaces the last.
 */
package com.syvono.okay.results;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_NotificationsResult;
import com.Lorvavik.Webservices.Service_Resultsfromnotification;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.MyQuestionProps;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallQuestionImagesProps;

import java.util.ArrayList;
import java.util.List;

import okay.adapters.ResultAdapter;

public class ResultsfromNotifications extends Fragment {
	/**
	 * Static so that the static methods can reach the current screen's views; each onCreateView
	 * overwrites them.
	 */
	private static ListView lstQuestion;
	     private static Activity activity;
	     private static ViewPager pager;
	     private static TextView textview_QuestionName,textview_UserName,textview_TotalVoteCount;
	     private static ImageView imageview_userimage;
	     private static ImageLoaderResultUserImage loader;
	     private static  View view;
	     /**
	      * Refilled in bindData with the image URLs of the first question, cleared first so
	      * repeated calls do not pile up entries.
	      */
	     private static List<okayWallQuestionImagesProps> allImagesData = new ArrayList<okayWallQuestionImagesProps>();
	     
	     public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.activity_results, container, false);
			activity = getActivity();
			loader  = new ImageLoaderResultUserImage(getActivity().getApplicationContext());
			lstQuestion  = (ListView) view.findViewById(R.id.listView_Question);
			 textview_QuestionName = (TextView) view.findViewById(R.id.textView_QuestionName);
			 textview_QuestionName.setTypeface(fontsFamily.getFont(activity.getApplicationContext(), true));
			 textview_UserName = (TextView) view.findViewById(R.id.textView_UserName);
			 textview_UserName.setTypeface(fontsFamily.getFont(activity.getApplicationContext(), false));
			 textview_TotalVoteCount = (TextView) view.findViewById(R.id.textView_totalVoteCountNEW);
			 textview_TotalVoteCount.setTypeface(fontsFamily.getFont(activity.getApplicationContext(), true));
			 imageview_userimage = (ImageView) view.findViewById(R.id.imageview_userImage);
			 // getArguments() returns null when no bundle was set; that exception, or any other
			 // here, is caught and no request is sent, leaving the screen empty.
			 try{
				 String url = getArguments().getString("url");	
				 new Service_NotificationsResult(activity).execute(url);
			 }catch(Exception e){}
			 // The footer belongs to the host activity, not to this fragment's view, so it is
			 // looked up through activity.
			 RelativeLayout footer = (RelativeLayout)activity.findViewById(R.id.footerglobal);
			 footer.setVisibility(View.GONE);
			 return view;
		   }
	     
	     
	     
	     /**
	      * The id goes out as its decimal text through getQuestionData, for example 42 becomes
	      * "42".
	      */
	     public static void getServiceData(int quid)
	     {
	    	 getQuestionData(quid);
	     }
	   
	     

	     
	     private static void getQuestionData(int id)
	     {
	    	 new Service_Resultsfromnotification(activity).execute(id+"");
	     }

	     /**
	      * A non-null list must hold at least one element: only element 0 fills the header, while
	      * the whole list goes to ResultAdapter for the rows.
	      */
	     public static void bindData(List<MyQuestionProps>data)
	     {
	    	 if(data!=null)
	    	 {
	    		 allImagesData.clear();
	    	         for (int i=0;i<data.get(0).qstImages.size();i++) {
		    		 okayWallQuestionImagesProps model = new okayWallQuestionImagesProps();
		    		 model.qst_Wall_Image = data.get(0).qstImages.get(i).qstImg_Url;
		    		 allImagesData.add(model);
		    		 }

	    		 loader.DisplayImage(data.get(0).qst_UserImage,imageview_userimage);
	    		 textview_QuestionName.setText(data.get(0).qst_Content);
	    		 textview_UserName.setText(data.get(0).qst_UserName);
	    		 // The label is chosen by count: 0 or 1 takes R.string.Vote and 5 takes
	    		 // R.string.votes.
	    		 textview_TotalVoteCount.setText(spanString.changeStringSpanSameColor(data.get(0).qst_VoteCount+"", 
	 					   (data.get(0).qst_VoteCount>1)?activity.getString(R.string.votes):activity.getString(R.string.Vote), activity));
	    		
	    	 	ResultAdapter adapter = new ResultAdapter(activity,data);

	    	 	
	    	 	lstQuestion.setAdapter(adapter);
	    	 }
	    	 else
	    	 {
	    		 AlertDialogclass.showAlert(activity, "", activity.getString(R.string.removedquestionforresutl), activity.getString(R.string.Okay));
	    		 lstQuestion.setEnabled(false);
	    		 lstQuestion.setEnabled(false);
	    		 // Fades the whole view from full to half opacity over 2000 ms;
	    		 // setFillAfter(false) returns it to full opacity when the animation ends.
	    		 AlphaAnimation objAnim = new AlphaAnimation(1.0f, 0.5f); 
	    		 objAnim.setDuration(2000);
	    		 objAnim.setFillAfter(false);
	    		 view.startAnimation(objAnim);
	    	 }
	     }
	     
	     
	     public static void showImageFull(int imagepostion)
	     {
	     }
	     
	     /**
	      * When pager is null nothing changes, including the shared isResultPagerVisible flag.
	      */
	     public static void hidePager()
	     {
	    	 if(pager!=null)
	    	 {
	    		 pager.setVisibility(View.GONE);
	    		 isPagerVisible.isResultPagerVisible = false;
	    	 }
	     }
	     
	    
	     public static void  shareImage() {
	    	 
	    	 RelativeLayout addicon = (RelativeLayout)view.findViewById(R.id.addicon); 
			
		}
	     
}
