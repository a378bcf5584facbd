package com.syvono.okay.notifications;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_Notifications;
import com.syvono.okay.R;
import com.syvono.okay.ServerUrls.webserviceURLs;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.myfollowers.followDataProps;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.NotificationsProp;
import com.syvono.okay.wall.OnDetectScrollListener;
import com.syvono.okay.wall.jumpylistview;

import java.util.List;

import okay.adapters.NotificationsAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Notifications extends Fragment
{
	static View view;
	static NotificationsAdapter adapter;
	public static jumpylistview listView;
	public static int unReadCount;
	private static int totNoti;
	public static Activity activity;
	
	static TextView message;
	
	static boolean isScroll = false;
	static int marginFromBottom = 0;
	static boolean scrollUp = false, scrollDown = false;
	
	private static View footerView;
	static int footerLayoutHeightGLOBAL;

	private static int mPrevTotalItemCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view=inflater.inflate(R.layout.activity_notifications, container,false);
		
		activity =  getActivity();
		
		listView = (jumpylistview) view.findViewById(R.id.listView1);
		
		footerView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.walllistfooter, null,false);
		listView.addFooterView(footerView);
		
		message = (TextView) view.findViewById(R.id.textView1);
		message.setTypeface(fontsFamily.getFont(activity, false));
		
		new Service_NotificationCount(activity).execute();
		try
		{
			totNoti	= getArguments().getInt("totNoti", 0);
		}
		catch(Exception e)
		{
		}
		getNotificationData();
		return view;
	}

	private static void getNotificationData()
	{
		NotificationsStaticData.pageNumber = 1;
		mPrevTotalItemCount = 0;
		new Service_Notifications(activity, NotificationsStaticData.pageNumber).execute();
	}

	public void addfooterview()
	{
		
	}
	
	public static void bindData(List<followDataProps> data)
	{
		
	}
	
	public static void getServiceData(List<NotificationsProp> notidata, int pgnum)
	{
		if(notidata.size()==0)
		{
			AlertDialogclass.showAlert(activity,"", activity.getString(R.string.nonotificationyes),activity.getString(R.string.Okay));
		}
		NotificationsStaticData.pageNumber = pgnum;
		BindData(notidata, pgnum, false);
	}

	private static void BindData(List<NotificationsProp> data, int pgnum, boolean isstatic) 
	{
		updateCount();
		if(isstatic)
		{
			adapter = new NotificationsAdapter(activity, data);
			listView.setAdapter(adapter);
			listView.setSelection(NotificationsStaticData.lastPostion);
		}
		else
		{
			if(pgnum==2)
			{
				adapter = new NotificationsAdapter(activity, data);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
		}
		
		if(data.size()==0 &&  pgnum==2 )
		{
			AlertDialogclass.showAlert(activity,"", activity.getString(R.string.nonotificationyes),activity.getString(R.string.Okay));
			message.setText(activity.getString(R.string.nonotificationyes));
		}
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				switch(scrollState)
				{
		          	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	                    isScroll = false;
	                    
				        RelativeLayout glb = (RelativeLayout)activity.findViewById(R.id.footerglobal);
						footerLayoutHeightGLOBAL = glb.getHeight();
						
						// Slide the global footer out of view in steps of 20px
						if(scrollDown && marginFromBottom != -footerLayoutHeightGLOBAL)
						{
							for(int i=0; i > -footerLayoutHeightGLOBAL; )
							{
								ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) glb.getLayoutParams();
								marginFromBottom = p.bottomMargin;
								p.setMargins(0, 0, 0, marginFromBottom -= 20);
								glb.requestLayout();
								i = marginFromBottom -= 20;
								glb.setLayoutParams(p);
							}
							scrollDown = false;
						}
						// Slide the global footer back into view in steps of 20px
						if(scrollUp && marginFromBottom != 0)
						{
							for(int i=marginFromBottom; i <= 0; )
							{
								ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) glb.getLayoutParams();
								marginFromBottom = p.bottomMargin;
								p.setMargins(0, 0, 0, marginFromBottom += 20);
								glb.requestLayout();
								glb.setLayoutParams(p);
								i = marginFromBottom += 20;
							}
							scrollUp = false;
						}
						break;
	                
	                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                    if(!isScroll)
	                    {
	                        isScroll = true;
	                    }
	                    break;
	
	                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	                    System.out.println("Scrolling");
	                    if(!isScroll)
	                    {
	                        isScroll = true;
	                    }
	                    break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) 
			{
				NotificationsStaticData.lastPostion =  firstVisibleItem;
				if(view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount))
				{
					if(totalItemCount != mPrevTotalItemCount)
					{
						System.out.println("Reached at end");
						mPrevTotalItemCount = totalItemCount;
						new Service_Notifications(activity,NotificationsStaticData.pageNumber).execute();
					}
				}
			}
		});
		
		listView.setOnDetectScrollListener(new OnDetectScrollListener() 
		{
			@Override
			public void onUpScrolling() 
			{
				scrollUp = true;
				scrollDown = false;
				
				RelativeLayout glb = (RelativeLayout)activity.findViewById(R.id.footerglobal);
				footerLayoutHeightGLOBAL = glb.getHeight();
				
				if((marginFromBottom < 0) && isScroll)
				{
					System.out.println("Scroll up" + marginFromBottom);
					ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) glb.getLayoutParams();
					marginFromBottom = p.bottomMargin;
					p.setMargins(0, 0, 0, marginFromBottom += 20);
					glb.requestLayout();
					glb.setLayoutParams(p);
				}
			}
			
			@Override
			public void onDownScrolling() 
			{
				System.out.println("Scroll down");
				scrollUp = false;
				scrollDown = true;
				
				RelativeLayout glb = (RelativeLayout)activity.findViewById(R.id.footerglobal);
				footerLayoutHeightGLOBAL = glb.getHeight();
				
				if((marginFromBottom > -footerLayoutHeightGLOBAL) && isScroll)
				{
					ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) glb.getLayoutParams();
					marginFromBottom = p.bottomMargin;
					p.setMargins(0, 0, 0, marginFromBottom -= 20);
					glb.requestLayout();
					glb.setLayoutParams(p);
				}
			}
		});
	}

	public static void removeFooter()
	{
		try
		{
			if(NotificationsStaticData.notidata.size()==0 || NotificationsStaticData.pageNumber==1)
			{
				updateCount();
				message.setText(activity.getString(R.string.nonotificationyes));
			}
		
			listView.removeFooterView(footerView);
			adapter.notifyDataSetChanged();
		}
		catch(Exception e){}
	}
		

	public static void notifyDataSet() 
	{
		adapter.notifyDataSetChanged();
		if(adapter.getCount() != 0)
		{
			updateCount();
			TextView txt = (TextView)view.findViewById(R.id.textView_Notificationcount);
			txt.setText(spanString.changeStringSpan(NotificationsStaticData.notidata.size()+"",activity.getString(R.string.Notifications),activity));
			MainActivity.updateNotificationInMenuAndBottom(adapter.getCount());
		}
		else
		{
			TextView txt = (TextView)view.findViewById(R.id.textView_Notificationcount);
			txt.setText(spanString.changeStringSpan(NotificationsStaticData.notidata.size()+"",activity.getString(R.string.Notifications),activity));
			MainActivity.updateNotificationInMenuAndBottom(0);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		try
		{
			RelativeLayout glb = (RelativeLayout)this.activity.findViewById(R.id.footerglobal);
			glb.setVisibility(View.VISIBLE);
		}
		catch(NullPointerException ne)
		{
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	private static void updateCount() 
	{
		TextView txt = (TextView)view.findViewById(R.id.textView_Notificationcount);
		txt.setText(spanString.changeStringSpan(unReadCount+"",activity.getString(R.string.Notifications),activity));
	}

	public static class Service_NotificationCount extends AsyncTask<String, String, String>
	{
		private Activity activity;
		private String userToken = "";
		private String responce = "";
		
		public Service_NotificationCount(Activity activity)
		{
			super.onPreExecute();
			this.activity = activity;
			userToken = activity.getApplicationContext().getSharedPreferences("loginPref",Activity.MODE_PRIVATE).getString("userTok", "token distroy");
		}

		@Override
		public String doInBackground(String... args) 
		{
			try
			{															
				DefaultHttpClient httpClient = new DefaultHttpClient(); 
				HttpGet httpGet = new HttpGet(webserviceURLs.notificationcount+"?token="+userToken);
				
				HttpResponse  httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				
				responce = EntityUtils.toString(httpEntity);
				
				System.out.println("URL "+webserviceURLs.notificationcount);
				
				JSONObject jobj = new JSONObject(responce);
				unReadCount = Integer.parseInt(jobj.getString("unread_count"));
			}
			catch(Exception e)
			{										
				System.out.println("Get select question categoriesr = > "+e.getMessage());			
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String file_url) 
		{
			try
			{
				updateCount();
			}
			catch(NullPointerException e)
			{
				
			}
			catch(Exception e)
			{
				
			}
		  	
		}
		    
		
	}

}
