/*
 * Shows search results for a wall of posts, filtered either by tag or by brand, in a paged list
 * with a loading footer, plus a full-screen image pager over one result. onCreateView resets the
 * shared page counters and starts the first service request. Results come back through the static
 * getWallData, which binds or refreshes the list, and scrolling to the end asks for the next page.
 * Every view and counter is kept in static fields, so the static callbacks act on the views of the
 * most recently created instance.
 */
package com.syvono.okay.wall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_SearchWallDataByBrands;
import com.Lorvavik.Webservices.Service_SearchWallDataByTag;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallProps;
import com.syvono.okay.properties.okayWallStaticList;

import java.util.List;

import okay.adapters.PopupPagerForAllWindows;
import okay.adapters.WallLatestAdapterSearch;

public class SearchedWall extends Fragment {

	/**
	 * Set again on each onCreateView; the static methods use this activity and view to look up
	 * views, so they reach only the latest instance.
	 */
	static Activity act;
	private static  ListView myListview;
	static View view;
	private static View footerView;
 
	private static ProgressBar pb;

	static int pagenumber = 1;
	private static ViewPager pager;
    private static PopupPagerForAllWindows pageradap;
    /**
     * Last page selected in the image pager, used by UpdateListviw to reopen the pager at the same
     * page.
     */
    private static int lastPagerPostion = 0;
   /**
    * Item count at the last load request; the scroll listener skips a new request while the count
    * has not grown. Reset to 0 in onCreateView.
    */
   protected static int mPrevTotalItemCount=0;
  private static WallLatestAdapterSearch adapter;
   
  /**
   * Id sent with every request, taken from the "code" argument; type "tag" (any case) picks the
   * tag service, and any other value picks the brand service.
   */
  private static  int code = 0;
   private static String type;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_okay_wall_search, container,false);
        System.out.println("Size in search start "+ okayWallStaticList.wallData.size());
        act  = getActivity();
        pb = (ProgressBar)  view.findViewById(R.id.progressBar1);

		// Must run after view is inflated, since it looks up the list inside it and adds the
		// footer row.
		getControls();
  
    	// Page counters and the result list are shared statics, so they are reset before the first
    	// request to keep results from an earlier search out of this one.
    	okayWallStaticList.searchedwalldatapageNumber = 1;
    	okayWallStaticList.searchedwalldatalastPostion = 0; 
    	mPrevTotalItemCount = 0;
    	
    	okayWallStaticList.searchwallData.clear();
        Bundle b = getArguments();   
       // The arguments bundle must be set and must hold "type"; a missing type throws a
       // NullPointerException at equalsIgnoreCase.
       code = b.getInt("code",0);
       type = b.getString("type");
       // Both services get the page number and the code as strings; with the counter just reset,
       // the first request asks for page 1.
       if(type.equalsIgnoreCase("tag")){
           Service_SearchWallDataByTag s = new Service_SearchWallDataByTag(getActivity());
           s.execute(okayWallStaticList.searchedwalldatapageNumber+"",code+"");
       }else{
           Service_SearchWallDataByBrands s = new Service_SearchWallDataByBrands(getActivity());
           s.execute(okayWallStaticList.searchedwalldatapageNumber+"",code+"");
       }
       
       System.out.println("search end size  "+ okayWallStaticList.wallData.size());
        return view;
    }

    public void getControls(){ 
    	myListview = (ListView) view.findViewById(R.id.listView1);
    	 
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView =  inflater.inflate(R.layout.walllistfooter, null, false);
        myListview.addFooterView(footerView);
    	 
    }
    

    
	/**
	 * Callback for a finished request: pg is stored as the page number the next scroll request
	 * will send. A list holding exactly one item removes the loading footer.
	 */
	public static void getWallData(List<okayWallProps> wallData,int pg) {
		okayWallStaticList.searchedwalldatapageNumber = pg;
 		if( wallData.size() ==1){
 			removeFooter();
           }
  		okayWallStaticList.searchedwalldatalastPostion = pg;
 		bindWallList(wallData, pg,false);
 	}
	
	
 
	 @SuppressLint("NewApi")
	private static void bindWallList(List<okayWallProps> wallData,int pg,boolean isstatic) {
			  pb.setVisibility(View.GONE);
			  // isstatic true sets a new adapter and jumps back to the stored position; the caller
			  // shown here passes false. pg 2 builds a new adapter over wallData, while any other
			  // pg only calls notifyDataSetChanged, so an adapter must already exist and must be
			  // showing this same list.
			  if(isstatic){
		 		  adapter  = new WallLatestAdapterSearch(act, wallData, myListview);
				  myListview.setAdapter(adapter);
				  myListview.setSelection(okayWallStaticList.searchedwalldatalastPostion);
			  } else if(pg == 2){
	 		  adapter  = new WallLatestAdapterSearch(act, wallData, myListview);
			  myListview.setAdapter(adapter);
		  }else{
			  adapter.notifyDataSetChanged();
		  }
			  
		  
		  
			 // A new listener replaces the old one on every bind.
			 myListview.setOnScrollListener(new AbsListView.OnScrollListener() {

					 

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) { 
					}

					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Records the top row so the list position can be restored.
						okayWallStaticList.searchedwalldatalastPostion = firstVisibleItem;
						 
					 
						    // The end is reached when the last visible row is the last item; for
						    // example 7 first plus 3 visible against 10 items gives 10 >= 10. The
						    // footer row is counted in totalItemCount.
						    if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
								 // Repeated onScroll calls at the same end would otherwise start
								 // duplicate requests; only a grown item count lets another
								 // request through.
								 if(totalItemCount==mPrevTotalItemCount){
							        return;
							    }
							    
								System.out.println("Reached at end");
							     
							    // Stored before the request, so further scroll events at this
							    // count return early.
							    mPrevTotalItemCount= totalItemCount;
							    if(type.equalsIgnoreCase("tag")){
						            Service_SearchWallDataByTag s = new Service_SearchWallDataByTag(act);
							            s.execute(okayWallStaticList.searchedwalldatapageNumber+"",code+"");
						        }else{
							            Service_SearchWallDataByBrands s = new Service_SearchWallDataByBrands(act);
						    		     s.execute(okayWallStaticList.searchedwalldatapageNumber+"",code+"");
						            
						        }
							    }
						
						 
						
					}
				});
			
			// An empty result writes the no-post message into the activity's textView1Nodata view.
			if(wallData.size()==0){
				TextView txt = (TextView) act.findViewById(R.id.textView1Nodata);
				   txt.setText("There is no post yet.");
				   txt.setTypeface(fontsFamily.getFont(act, false));
			}
			
		}
	 
	   public static void removeFooter(){
		   if(footerView!= null){
			   // Any NullPointerException thrown by these steps is caught and ignored, and the
			   // steps after it are not run.
			   try{
 				   // With no results at all, the empty message is shown before the footer is
 				   // removed.
 				   if(okayWallStaticList.searchwallData.size()==0){
					   TextView txt = (TextView) act.findViewById(R.id.textView1Nodata);
					   txt.setText(act.getString(R.string.nodatayet));
					   txt.setTypeface(fontsFamily.getFont(act, false));
				   }
				   
				  pb.setVisibility(View.GONE);
 				myListview.removeFooterView(footerView);
			   }catch(NullPointerException ne){}
		   }
	   }
	    

	   @Override
		public void onResume() {
			super.onResume();
			 // Skips the refresh while the shared result list is empty.
			 if(okayWallStaticList.searchwallData.size()!=0){
				 adapter.notifyDataSetChanged();
			 }
		}

 
	    /**
	     * Result item whose images the pager shows, kept so UpdateListviw can reopen it.
	     */
	    private static int lastArrayIndex = 0;

	    public static void showImageFull(int imagepostion,int arryIndex) { 
	   	   System.out.println("ioioioio "+ okayWallStaticList.wallData.size());
	   	   lastArrayIndex = arryIndex;
	   		// The activity's global footer is hidden while the pager covers the screen.
	   		RelativeLayout glb = (RelativeLayout) act.findViewById(R.id.footerglobal); 
	   		glb.setVisibility(View.GONE);
	    	  
	   	   
	   	   pager = (ViewPager) view.findViewById(R.id.imageview111);
	   	    // Grows the pager from 90% to full size around its centre over 100 ms.
	   	    ScaleAnimation scaleAnimation = new ScaleAnimation(
			          0.9f, 1f, // Start and end values for the X axis scaling
			          0.9f, 1f, // Start and end values for the Y axis scaling
			          Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
			          Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
			  
			    scaleAnimation.setDuration(100);
			    scaleAnimation.setFillAfter(false);
			    pager.startAnimation(scaleAnimation);
	   		pager.setVisibility(View.VISIBLE);
	   		pager.bringToFront();
	    

	   	   // The pager adapter covers the images of one result, picked by arryIndex from
	   	   // searchwallData; imagepostion then selects the starting page.
	   	   pageradap = new PopupPagerForAllWindows (act,okayWallStaticList.searchwallData.get(arryIndex),arryIndex);
			pager.setAdapter(pageradap);
			 
			pager.setCurrentItem(imagepostion);
			 
		 // Tapping the pager hides it at once, without the shrink animation, and clears the shared
		 // visibility flag.
		 pager.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v)
		        {
		     	   pager.setVisibility(View.GONE);
		     	   isPagerVisible.isWallPagerVisible = false;
		        }
		    });
			 
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
					@Override
					public void onPageSelected(int arg0) {
									lastPagerPostion= arg0;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {  

					}

					@Override
					public void onPageScrollStateChanged(int arg0) { 
						
					}
			});
			
	   
	    	
	    }
	    


	    public static void hidePager(){
	    	// Does nothing unless showImageFull has set up the pager at least once.
	    	if(pager!=null){
	    		final  RelativeLayout glb = (RelativeLayout) act.findViewById(R.id.footerglobal); 
	       	    // Shrinks from full size to 90% over 50 ms; the pager is hidden only when the
	       	    // animation ends.
	       	    ScaleAnimation scaleAnimation = new ScaleAnimation(
			          1f, 0.9f, // Start and end values for the X axis scaling
			          1f, 0.9f, // Start and end values for the Y axis scaling
			          Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
			          Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
			  
			    scaleAnimation.setDuration(50);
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
						// Restores the global footer, clears the pager's pages and resets the
						// shared flag that UpdateListviw checks.
						glb.setVisibility(View.VISIBLE);
						pager.removeAllViews();
		    			pageradap.notifyDataSetChanged();
				    	pager.setVisibility(View.GONE); 
				    	isPagerVisible.isWallPagerVisible = false;
					}
				});
	    	}
	    }
	    
	    /**
	     * Refreshes the list after its data changed and, if the image pager is flagged as visible,
	     * rebuilds it at the stored item and page so it shows the new data.
	     */
	    public static void UpdateListviw(){
	    	 adapter.notifyDataSetChanged();
	    	 if(isPagerVisible.isWallPagerVisible ){
				   showImageFull(lastPagerPostion, lastArrayIndex);
			   }
	     }
 
	    
	  
}
