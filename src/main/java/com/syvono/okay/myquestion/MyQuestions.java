/*
 * Shows the user's own questions as a paged list. onCreateView resets MyQustionList to page 1 and
 * starts Service_MyQuestion, and the bind methods attach or refresh a MyQuestionAdapter. The
 * scroll listener asks for the stored page each time the end of the list is reached with a new
 * item total. The scroll-direction callbacks and the idle state slide the activity's global footer
 * by changing its bottom margin in steps of 20 pixels. Views, the adapter and the scroll flags
 * live in static fields, so the static methods act on the fragment created last.
 */
package com.syvono.okay.myquestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_MyQuestion;
import com.syvono.okay.R;
import com.syvono.okay.crateQuestion.CreateQuestion;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.MyQuestionProps;
import com.syvono.okay.properties.MyQustionList;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.wall.OnDetectScrollListener;
import com.syvono.okay.wall.jumpylistview;

import java.util.List;

import okay.adapters.MyQuestionAdapter;

public class MyQuestions extends Fragment {

	/**
	 * The view, adapter, progress bar and activity are static, so the static bind and reset
	 * methods act on the fragment whose onCreateView ran last.
	 */
	static View view;
	MyQuestion_ActivityProp objProp=new MyQuestion_ActivityProp();
	private static MyQuestionAdapter adapter;
	
	public static ProgressBar pb;
	private boolean isStatic=false;
	
	 /**
	  * Shared scroll state: isScroll is true during a touch or fling, marginFromBottom follows the
	  * footer's bottom margin (0 shown, negative hidden), and the up and down flags record the
	  * last direction.
	  */
	 static boolean isScroll = false;	
     static int marginFromBottom = 0;
     static int footerLayoutHeightGLOBAL;
     static boolean scrollUp = false;
     static boolean scrollDown = false;
     
     public static Activity activity;
     
   
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_my_questions, container, false);
        activity=getActivity();
        
        getControls();
        
        // Paging restarts on every new view: the list is emptied, page 1 is requested, and
        // mPrevTotalItemCount is reset so the end-of-list check can fire again.
        MyQustionList.QustionList.clear();
        MyQustionList.pageNumber=1;   
        mPrevTotalItemCount = 0;
        new Service_MyQuestion(getActivity()).execute(String.valueOf(MyQustionList.pageNumber));
        pb=(ProgressBar)view.findViewById(R.id.progressBar1);
        
        return view;
    }
	
    private void getControls()
    {
        MyQuestion_ActivityProp.questionList=(jumpylistview)view.findViewById(R.id.listView_myQuestionList);
       
    }
    
   
    /**
     * The page number stored here is the one the next end-of-list request sends.
     */
    public static void bindListviewQuestion(List<MyQuestionProps> QustionList,int pageNum)
    {
    	MyQustionList.pageNumber = pageNum;
    	bindQuestionList(QustionList, pageNum, false);
    }
    
    /**
     * position indexes MyQustionList.QustionList and must be in range. The adapter must already have
     * been created by an earlier bind.
     */
    public static void notifyDeleteChange(int position)
    {
    	MyQustionList.QustionList.remove(position);
    	adapter.notifyDataSetChanged();
    }
    

    /**
     * Handles one batch of questions. An empty page 1 shows the no-questions text and alert. A
     * page value of 2 builds a new adapter over the given list, and any other value only notifies
     * the existing adapter, which must already exist. The scroll listeners are reattached on every
     * call.
     */
    private static void bindQuestionList(List<MyQuestionProps> QustionList,int page,boolean isStatic)
    {
    	TextView message = (TextView)view.findViewById(R.id.textView1);
    	if(QustionList.size() == 0 && page == 1)
        {
            message.setTypeface(fontsFamily.getFont(activity, false));
            message.setText(activity.getString(R.string.youhavntcreatedanyquestionyet));
            AlertDialogclass.showAlert(activity, "", activity.getString(R.string.youhavntcreatedanyquestionyet),activity.getString(R.string.Okay));
            pb.setVisibility(View.GONE);
        }
    	
    	// This branch binds the shared MyQustionList.QustionList instead of the passed list;
    	// bindListviewQuestion passes false.
    	if(isStatic){
    		adapter = new MyQuestionAdapter(activity, MyQustionList.QustionList);
    		MyQuestion_ActivityProp.questionList.setAdapter(adapter);
    	}
    	else if (page == 2){
    		adapter = new MyQuestionAdapter(activity, QustionList);
    		MyQuestion_ActivityProp.questionList.setAdapter(adapter);
    	}
    	else
    	{
    		// The passed list is not read on this path, so new items must already be in the list
    		// the adapter holds.
    		adapter.notifyDataSetChanged();
    	}
    	
    	MyQuestion_ActivityProp.questionList.setOnScrollListener(new AbsListView.OnScrollListener(){
    		
    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState) {
    			switch(scrollState){
    			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
    				
    				
    				isScroll = false;
    				
    				// The footer height is read again each time scrolling stops, so the slide uses
    				// the footer's current height.
    				RelativeLayout glb = (RelativeLayout) activity.findViewById(R.id.footerglobal);
    	        	footerLayoutHeightGLOBAL = glb.getHeight();
    	        	
    	        	// Slide the global footer out of view
    	        	if(scrollDown == true && marginFromBottom != -footerLayoutHeightGLOBAL){
    	        		// Each pass reads the margin, sets it 20 lower, then lowers
    	        		// marginFromBottom another 20 to test the loop. With margin 0 and a 100
    	        		// pixel footer, the passes set -20, -40 and -60, then stop once
    	        		// marginFromBottom reaches -100.
    	        		for(int i = 0; i > -footerLayoutHeightGLOBAL; i = marginFromBottom){
    	        			
    						ViewGroup.MarginLayoutParams p = 
    							      (ViewGroup.MarginLayoutParams)glb.getLayoutParams();
    						marginFromBottom = p.bottomMargin;
    						  p.setMargins(0, 0, 0, marginFromBottom -= 20);
    						  glb.requestLayout();
    						  marginFromBottom -= 20;
    						  glb.setLayoutParams(p);
    					
    	        		}
    	        		scrollDown=false;
    	        	}
    	        	// Slide the global footer back into view
    	        	if(scrollUp == true && marginFromBottom != 0){
    					// The same stepping runs upward: starting from a margin of -60, the passes
    					// set -40, -20 and 0, then stop once marginFromBottom goes above 0.
    					for(int i = marginFromBottom; i <= 0; i = marginFromBottom){
    						
    						ViewGroup.MarginLayoutParams p = 
    							      (ViewGroup.MarginLayoutParams)glb.getLayoutParams();
    						marginFromBottom = p.bottomMargin;
    						  p.setMargins(0, 0, 0, marginFromBottom += 20);
    						  glb.requestLayout();
    						  glb.setLayoutParams(p);
    						  marginFromBottom += 20;
    					
    	        		}
    					scrollUp=false;
    	        	}
    				break;
    			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
    				// Touch and fling both mark scrolling, so the direction callbacks move the
    				// footer only while the list is moving.
    				if(isScroll == false)
    				isScroll = true;
    				
    				break;
    				
    			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
    				if(isScroll == false)
    				isScroll = true;
    				
    				break;
    			}
    		}
    		
    		
    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem,
    				int visibleItemCount, int totalItemCount) {
    			
    			 // Fires once the last item is visible. The check against mPrevTotalItemCount
    			 // sends one request per item total: with 20 items it loads once and loads again
    			 // only after the total changes.
    			 if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount))
    			 {
    				 if(totalItemCount != mPrevTotalItemCount)
    				 {
    					System.out.println("Reached at end");
    					mPrevTotalItemCount = totalItemCount;
    			        // Sends the page number that bindListviewQuestion stored last.
    			        new Service_MyQuestion(activity).execute(String.valueOf(MyQustionList.pageNumber));
    			       }
    			  }
    			
    		}
    	}
    	);
    	
    	pb.setVisibility(View.GONE);
    	MyQuestion_ActivityProp.questionList.setOnDetectScrollListener(new OnDetectScrollListener(){

			@Override
			public void onUpScrolling() {
				
				scrollUp = true;
				scrollDown = false;
				RelativeLayout glb = (RelativeLayout) activity.findViewById(R.id.footerglobal);
				// A height below 10, such as 0 before the first layout, is read again from the
				// view.
				if(footerLayoutHeightGLOBAL < 10){
					footerLayoutHeightGLOBAL = glb.getHeight();
					
				}
				
				// Each upward callback raises the margin by 20 pixels, but only while it is below
				// 0 and a touch or fling is active; marginFromBottom then equals the new margin.
				if(marginFromBottom < 0 && isScroll){
					ViewGroup.MarginLayoutParams p = 
						      (ViewGroup.MarginLayoutParams)glb.getLayoutParams();
					  marginFromBottom = p.bottomMargin;
					  p.setMargins(0, 0, 0, marginFromBottom += 20);
					  glb.requestLayout();
					  glb.setLayoutParams(p);
				}	
				
			}
			
			
			@Override
			public void onDownScrolling() {
				
				scrollUp = false;
				scrollDown = true;
				RelativeLayout gl = (RelativeLayout) activity.findViewById(R.id.footerglobal);
		    	if(footerLayoutHeightGLOBAL < 10){
		    		footerLayoutHeightGLOBAL = gl.getHeight();
		    	}
		    	
		    	// Each downward callback lowers the margin by 20 pixels while it is above minus
		    	// the footer height; with a 100 pixel footer it steps -20, -40 and on until it
		    	// reaches -100 or lower.
		    	if(marginFromBottom > -footerLayoutHeightGLOBAL && isScroll){
					ViewGroup.MarginLayoutParams par = 
						      (ViewGroup.MarginLayoutParams)gl.getLayoutParams();
					  marginFromBottom = par.bottomMargin;
					  par.setMargins(0, 0, 0, marginFromBottom -= 20);
					  gl.requestLayout();
					  gl.setLayoutParams(par);
					  
					
				}
			}
    	});
    	
    }
    
    /**
     * Starts the CreateQuestion activity from the hosting activity.
     */
    public void createNewQuestion(View v)
	{
		Intent intent=new Intent(getActivity(),CreateQuestion.class);
		startActivity(intent);
	}
    
    /**
     * Resets question paging, also clears the wall's static data and page, then fetches page 1
     * again; activity must already be set by an earlier onCreateView.
     */
    public static void updateListView(){
    	MyQustionList.QustionList.clear();
        MyQustionList.pageNumber=1;
        mPrevTotalItemCount = 0;
        
        okayWallStaticList.wallData.clear();
        okayWallStaticList.pageNumber=1;
        
        new Service_MyQuestion(activity).execute(String.valueOf(MyQustionList.pageNumber));
    }
    
    /**
     * Shows the no-questions text and alert for an empty page 1, as bindQuestionList does, and
     * always hides the progress bar without touching the adapter.
     */
    public static void removeFooter(List<MyQuestionProps> qustionList,int pagenumber){
    	
    	TextView message = (TextView)view.findViewById(R.id.textView1);
    	if(qustionList.size() == 0 && pagenumber == 1)
        {
            message.setTypeface(fontsFamily.getFont(activity, false));
            message.setText(activity.getString(R.string.youhavntcreatedanyquestionyet));
            AlertDialogclass.showAlert(activity, "", activity.getString(R.string.youhavntcreatedanyquestionyet),activity.getString(R.string.Okay));
        }
    	pb.setVisibility(View.GONE);
    }
    
    @Override
    public void onResume() {
    	
    	try{
    	// On return the progress bar is hidden if questions are already loaded; exceptions are
    	// swallowed so the call always reaches super.onResume, which a Fragment must call.
    	if(pb!=null && MyQustionList.QustionList.size()>0)
  		pb.setVisibility(View.GONE);
    	}
    	catch(NullPointerException nullExption){
    		
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	super.onResume();
    }
    
    /**
     * The item total at the last end-of-list request; it is set to 0 on each reset so the next
     * time the end is reached a fetch is triggered.
     */
    protected static int mPrevTotalItemCount = 0;
    
}
