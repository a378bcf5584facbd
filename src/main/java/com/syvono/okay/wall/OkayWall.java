/*
 * Paged wall feed fragment whose data lives in okayWallStaticList (wallData, pageNumber,
 * lastPostion), so the list outlives the fragment. onCreateView either rebinds stored data or
 * requests the current page through Service_WallData; getWallData is the static entry point that
 * takes a page and rebinds. bindWallList builds a new adapter or notifies the existing one. It
 * then installs listeners that request the next page when the last row shows, pause image loading
 * while the list moves, and slide the activity's footerglobal bar by changing its bottom margin in
 * 20 px steps. showImageFull and hidePager open and close a full-screen ViewPager over one post's
 * images. All state is static so these static methods can reach the views.
 */
package com.syvono.okay.wall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_WallData;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.staticvariables.SingleQuestionsData;

import java.util.List;

import okay.adapters.PopupPagerForAllWindows;
import okay.adapters.WallLatestAdapter;

/**
 * 
 * This fragment shows the wall of the application. It contains
 * all the recent questions posted.
 *
 */
public class OkayWall extends Fragment {

	/* *
	 * This is main view
	 * 
	 */
	static View view;//activity_okay_wall
	
	/**
	 * This is main application context
	 */
	static Activity act;
	/**
	 * This is custom list view controller used to show the wall list
	 */
	private static jumpylistview myListview;
	
	/***
	 * This is custom adapter use to bind list view with wall data
	 */
	private static WallLatestAdapter adapter;
	/**
	 * This is the footer controller of list view. Its contains loading symbol.
	 */
	private static View footerView;
	/**
	 * Header row; a click reloads the wall, and the header stays disabled until bindWallList
	 * re-enables it.
	 */
	private static View headerview;
	/**
	 * Header icon that spins during a reload until bindWallList clears its animation.
	 */
	private static ImageView img;
	
	/***
	 * This is progress bar controller of the main view
	 */
	private static ProgressBar pb;

	/***
	 * This flag is used in scrolling listener. If list view scrolling is going up boolean flag will be true.
	 */
	static boolean scrollUp = false;
	/***
	 * This flag is used in scrolling listener. If list view scrolling is going down boolean flag will be true.
	 */
	static boolean scrollDown = false;
	
	static int pagenumber=1;
	protected static int mPrevTotalItemCount = 0;
	/**
	 * True from a touch scroll or fling until the list goes idle; the direction callbacks only
	 * move the footer while it is set.
	 */
	static boolean isScroll = false;
	/**
	 * Use to shrink and grows footer with animation. At start it is visible.
	 */
	static int marginFromBottom = 0;
	
	/**
	 * Height of footerglobal, re-read on every idle state; the footer's bottom margin is moved
	 * between 0 and its negative.
	 */
	static int footerLayoutHeightGLOBAL;
	
	/***
	 * Total item count when the last page was requested. The next page is only
	 * requested when the count has changed, so the same page is not requested continuously.
	 */
	protected static int m_PreviousTotalCount = 0;
	
	private static int userCode;
	
	/**
	 * Full-screen image pager and its adapter, created by showImageFull and used by hidePager.
	 */
	private static ViewPager pager;
	private static PopupPagerForAllWindows pageradap;
	
	/**
	 * Post index in wallData and pager page last shown, kept so UpdateListviw can reopen the same
	 * image.
	 */
	protected static int lastArrayIndex;
	protected static int lastPagerPostion;
	
	private Handler handler = new Handler();
	   
	/***
	 * This method is used when fragment loads. It requests the first page of wall data
	 * or binds the already loaded data.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = 	inflater.inflate(R.layout.activity_okay_wall,container, false);
		
		 act = getActivity();
		 pb=(ProgressBar)view.findViewById(R.id.progressBar1);
		 getControls();
		 // Stays 0 when no arguments were passed; getArguments() is then null and the exception is
		 // swallowed.
		 int reloadcode=0;
		 try
		 {
			 reloadcode=getArguments().getInt("rc",0);
		 }
		 catch (Exception e) {
		}
		 
		// An rc of 1 forces a fresh load by emptying the stored wall and resetting the page number
		// and saved position.
		if(reloadcode==1)
		{
			okayWallStaticList.wallData.clear();
			okayWallStaticList.pageNumber=1;
			okayWallStaticList.lastPostion=0;
		}
		
		 
		 // An empty store requests the stored page number (1 after a reset); otherwise stored data
		 // is rebound with isstatic true, which restores the saved scroll position.
		 if(okayWallStaticList.wallData.size()==0)
		 {
			 System.out.println("DDDDDDDDDDDDDDDDDDD");
			 new Service_WallData(getActivity()).execute(okayWallStaticList.pageNumber+"");
		 }
		 else
		 {
			 bindWallList(okayWallStaticList.wallData,okayWallStaticList.pageNumber,true);
		 }
		return view;
	}
	
	public void getControls()
	{
		
		myListview=(jumpylistview)view.findViewById(R.id.listView1);
		// Footer and header are added here, before bindWallList sets any adapter.
		footerView = ((LayoutInflater)getActivity().getSystemService(act.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.walllistfooter, null, false);
		headerview = ((LayoutInflater)getActivity().getSystemService(act.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listheader, null, false);
		myListview.addFooterView(footerView);
		myListview.addHeaderView(headerview);
		
		img = (ImageView)headerview.findViewById(R.id.img1);
		headerview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Disabling the header blocks repeated reloads until bindWallList runs again.
				headerview.setEnabled(false);
				
				Animation rAnim = AnimationUtils.loadAnimation(act.getApplicationContext(),
						R.drawable.rotate);
				
				img.setAnimation(rAnim);
				img.startAnimation(rAnim);
				
				reloadWall();
			}
		});
	}
	
	/**
	 * Receives a page of wall data, stores the page number and calls bindWallList.
	 */
	public static void getWallData(List<okayWallProps> walldata,int pg)
	{
		// A page of exactly one item removes the loading footer row; any other size leaves it.
		if(walldata.size()==1)
			removeFooter(walldata);
		// Stored before binding because the scroll listener requests okayWallStaticList.pageNumber
		// for the next page.
		okayWallStaticList.pageNumber=pg;
		
		bindWallList(walldata,pg,false);
		
	}
	
	/**
	 * This method is called when the list header is clicked and its reloads the whole list.
	 */

	private void reloadWall()
	{
		
		// Same reset as an rc of 1; bindWallList is what later stops the header spin and
		// re-enables the header.
		okayWallStaticList.wallData.clear();
		okayWallStaticList.pageNumber=1;
		okayWallStaticList.lastPostion=0;
		System.out.println("SSSSSSSSSSSSSSSSSSSSSSS");
		new Service_WallData(getActivity()).execute(okayWallStaticList.pageNumber+"");
	}
	
	/**
	 * This method binds all recieved data to adapter after that sets adapter to 'myListview'
	 * 	
	 *  1. Hides the progress bar.
	 *  2. Initialize scroll listeners of 'myListview'.
	 */
	@SuppressLint("NewApi")
	private static void bindWallList(List<okayWallProps> walldata,int pg,boolean isstatic) {
		
		headerview.setEnabled(true);
		img.clearAnimation();
		pb.setVisibility(View.GONE);
		// Stored data gets a new adapter and jumps to the saved first visible row. pg 2 gets a new
		// adapter and resets m_PreviousTotalCount so the end-of-list check can fire again. Any
		// other page only notifies the existing adapter, which must already exist.
		if(isstatic)
		{
			adapter = new WallLatestAdapter(act, walldata);
			myListview.setAdapter(adapter);
			myListview.setSelection(okayWallStaticList.lastPostion);
		}
		else if(pg==2)
		{
			m_PreviousTotalCount=0;
			System.out.println("Setting new adapter");
			adapter = new WallLatestAdapter(act, walldata);
			myListview.setAdapter(adapter);
		}
		else{
			adapter.notifyDataSetChanged();
		}
		myListview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout glb=(RelativeLayout) act.findViewById(R.id.footerglobal);
				// Any touch on the list shows the footer again.
				if(glb.getVisibility()==View.GONE || glb.getVisibility()==View.INVISIBLE)
					 glb.setVisibility(View.VISIBLE);
				
				return false;
			}
		});
		myListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes when it is idle.
				switch (scrollState)
			    {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					 	adapter.startLoader();
					 	isScroll=false;
					 	
					 	RelativeLayout glb=(RelativeLayout) act.findViewById(R.id.footerglobal);
				
					 	footerLayoutHeightGLOBAL=glb.getHeight();
					 	
					 	// Each pass reads the applied margin, applies it minus 20, and leaves i
					 	// and marginFromBottom 20 below what was applied. With a 100 px bar and
					 	// margin 0 it applies -20, -40, -60 and -80, then ends with
					 	// marginFromBottom at -100.
					 	if(scrollDown && marginFromBottom != -footerLayoutHeightGLOBAL)
				    	{
							for(int i=0 ;  i >-footerLayoutHeightGLOBAL ; ) 
							{ 
							   ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)glb.getLayoutParams();
							   marginFromBottom=p.bottomMargin;
							   p.setMargins(0, 0, 0, marginFromBottom-=20);
							   glb.requestLayout();
							   i=(marginFromBottom=marginFromBottom-=20); 
							   glb.setLayoutParams(p); 
							} 
				    		scrollDown=false;
						    
				    	}
					 	// Each pass applies the read margin plus 20 and leaves i and
					 	// marginFromBottom 20 above it. From an applied -80 it applies -60, -40,
					 	// -20 and 0, ending with marginFromBottom at 20.
					 	if(scrollUp &&  marginFromBottom !=0 )
					    {
					    	for(int i= marginFromBottom ;  i <=0 ; ) 
							{ 
					    		  
								   ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)glb.getLayoutParams();
								   marginFromBottom=p.bottomMargin;
								   p.setMargins(0, 0, 0, marginFromBottom+=20);
								   glb.requestLayout();
								   glb.setLayoutParams(p);
								   i=(marginFromBottom=marginFromBottom+=20); 
							   
					    		
							} 
					    	scrollUp=false;
					    	
					    }
					     
			             break;
			      case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			        	 if(!isScroll)
			        	 {
			        		 adapter.stopLoader();
			        		 isScroll=true;
			        	 }
			             break;
			      case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			             if(!isScroll)
			        	 {
			        		 adapter.stopLoader();
			        		 isScroll=true;
			        	 }
			             break;

			    }
				
			}
			
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Saved before the early returns so every callback records the position that the
				// next rebind restores.
				okayWallStaticList.lastPostion=firstVisibleItem;
				
				
				if (totalItemCount == 0) {
		            return;
		        } else if (view.getAdapter() == null) {
		            return;
		        }
				
				// The total includes the header and footer rows. With 10 posts the total is 12,
				// and 5 rows visible from position 7 give 12 >= 12, so the page is requested and
				// 12 is remembered; later callbacks with 12 do nothing until the total changes.
				if(m_PreviousTotalCount==totalItemCount)
					return;
				else
				{
					
					// Check if the last view is visible
					 boolean lastItemVisible = (firstVisibleItem+visibleItemCount >= totalItemCount);
					 if(lastItemVisible)
					 {
						 m_PreviousTotalCount=totalItemCount;
						 new Service_WallData(act).execute(okayWallStaticList.pageNumber+"");
					 }
					
				}
				
			}
		});
		// The empty-wall text goes into the activity's textView1, looked up through the activity,
		// not this fragment's view.
		if(walldata.size()==0)
		{
			TextView txt=(TextView) act.findViewById(R.id.textView1);
			txt.setText("There is no post yet.");
			txt.setTypeface(fontsFamily.getFont(act, false));
		}
		
		myListview.setOnDetectScrollListener(new OnDetectScrollListener() {
	        @Override
	        public void onUpScrolling() {
	        	scrollUp=true;
	         	scrollDown=false;
	             RelativeLayout glb=(RelativeLayout) act.findViewById(R.id.footerglobal);
	             
	             if(footerLayoutHeightGLOBAL<10)
	            	 footerLayoutHeightGLOBAL=glb.getHeight();
				
	             // During a scroll each upward callback raises a lowered footer by 20 px; the idle
	             // handler finishes the move.
	             if(marginFromBottom <0 && isScroll)
	             {
		            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)glb.getLayoutParams();
		            marginFromBottom=p.bottomMargin;
		            p.setMargins(0, 0, 0, marginFromBottom+=20);
		            glb.requestLayout();
		            glb.setLayoutParams(p);
	             }
	        }

	        @Override
	        public void onDownScrolling() {
	        	 scrollUp=false;
	        	 scrollDown=true;
	             RelativeLayout glb=(RelativeLayout) act.findViewById(R.id.footerglobal);
	             
	             if(footerLayoutHeightGLOBAL<10)
	            	 footerLayoutHeightGLOBAL=glb.getHeight();

	             // During a scroll each downward callback lowers the footer by 20 px while
	             // marginFromBottom is above minus the bar height.
	             if(marginFromBottom > -footerLayoutHeightGLOBAL && isScroll)
	             {
	            	 ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)glb.getLayoutParams();
        	         marginFromBottom=p.bottomMargin;
        	         p.setMargins(0, 0, 0, marginFromBottom-=20);
        	         glb.requestLayout();
        	         glb.setLayoutParams(p);
	            }
	        }
	    });
	}
	
	/***
	 * This method is use to remove footer from listview
	 */
	public static void removeFooter(List<okayWallProps> walldata)
	{
		// Only acts once getControls has created the footer. An empty page also writes the no-data
		// text, and a NullPointerException from a missing view is caught so the progress bar is
		// still hidden.
		if(footerView!=null)
		 try
		 {
			if(walldata.size()==0){
				TextView txt=(TextView) act.findViewById(R.id.textView1Nodata);
		   		 txt.setText(act.getString(R.string.nodatayet));
		   		 txt.setTypeface(fontsFamily.getFont(act, false));
		   	 }
			myListview.removeFooterView(footerView);
		 }
		 catch (NullPointerException ex) 
		 {
			
		 }
		pb.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume()
	{
		try
		{
			 super.onResume();
			 // Redraws rows whenever stored data exists; footerglobal is shown unless
			 // isWallPagerVisible is set, in which case it is hidden.
			 if(okayWallStaticList.wallData.size()!=0)
				 adapter.notifyDataSetChanged();
			 
			 try
			 {
				 if(!isPagerVisible.isWallPagerVisible)
					 ((RelativeLayout) act.findViewById(R.id.footerglobal)).setVisibility(View.VISIBLE);
				 else
					 ((RelativeLayout) act.findViewById(R.id.footerglobal)).setVisibility(View.GONE);
			 }
			 catch (NullPointerException ex) 
			 {
				
			 }
			 
			 catch (Exception ex) 
			 {
				 
			 }
		}
		catch (NullPointerException ex) {}catch (Exception e) {}
		
	}
	
	/**
	 * Refreshes the list and, if the pager is marked visible, rebuilds it at the saved post and
	 * page.
	 */
	public static void UpdateListviw()
	{
		adapter.notifyDataSetChanged();
		
		if(isPagerVisible.isWallPagerVisible)
			showImageFull(lastPagerPostion, lastArrayIndex);
	}

	/**
	 * Saves both positions first for UpdateListviw. arryIndex must be a valid index into
	 * okayWallStaticList.wallData, or get throws.
	 */
	public static void showImageFull(int imagepostion,int arryIndex)
	{
		
		lastArrayIndex=arryIndex;
		lastPagerPostion=imagepostion;
		
		RelativeLayout glb=(RelativeLayout) act.findViewById(R.id.footerglobal);
		glb.setVisibility(View.GONE);
		
		pager=(ViewPager)view.findViewById(R.id.imageview111);
		 
		 // Scales from 90% to full size about the centre over 100 ms, without keeping the end
		 // state.
		 ScaleAnimation scaleAnimation = new ScaleAnimation(0.90f, 1f, .90f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			 	 		     scaleAnimation.setDuration(100);
			 	 		     scaleAnimation.setFillAfter(false);
			 	 		     pager.startAnimation(scaleAnimation);
		 pager.setVisibility(View.VISIBLE);
		 pager.bringToFront();			
		 pageradap=new PopupPagerForAllWindows(act,okayWallStaticList.wallData.get(arryIndex),arryIndex);
		 pager.setAdapter(pageradap);			
		 pager.setCurrentItem(imagepostion);
		 // A click hides the pager and clears the flag at once, without hidePager's animation.
		 pager.setOnClickListener(new View.OnClickListener() 
		 {

			@Override
			public void onClick(View v) {
				pager.setVisibility(View.GONE);
				isPagerVisible.isWallPagerVisible=false;
				
			}
		});
		  
		 pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Tracks the current image so UpdateListviw and SingleQuestionsData see it.
				lastPagerPostion=arg0;
				SingleQuestionsData.imageInPager=arg0;
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});	 
	}
	
	/**
	 * Does nothing before showImageFull has created the pager. It shows the footer bar at once and
	 * shrinks the pager vertically to 70% over 150 ms. Only when that animation ends are the
	 * pager's views cleared, the pager hidden and the flag reset.
	 */
	public static void hidePager()
	{
		if(pager!=null)
		 {
			RelativeLayout glb=(RelativeLayout) act.findViewById(R.id.footerglobal);
			glb.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1f,0.70f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(150);
			scaleAnimation.setFillAfter(false);
			pager.startAnimation(scaleAnimation);
			 
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					
					
					pager.removeAllViews();
					pageradap.notifyDataSetChanged();
					pager.setVisibility(View.GONE);
					isPagerVisible.isWallPagerVisible=false;
					
				}
			});
		        	  
		 }
	}
	
	public static void shareImage() 
	{
		RelativeLayout layout=(RelativeLayout) view.findViewById(R.id.addicon);
	}
	
	
	
}
