package com.syvono.okay.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Lorvavik.Webservices.Services_MyPhotos;
import com.syvono.okay.R;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.MyPhotosList;
import com.syvono.okay.properties.MyPhotosProps;
import com.syvono.okay.properties.isPagerVisible;

import java.util.List;
import java.util.Vector;

import okay.adapters.PhotosAdapter;
import okay.adapters.PopupPagerForMyImages;

public class MyPhotos extends Fragment
{
	
	static GridView gridView_Looks;
	static Activity activity;
	static protected int lastArrayIndex;
	private static int usercode;
	private static ProgressBar pb;
	protected static int lastPagerPostion;
	public static List<MyPhotosProps> myPhotosList;
	static PhotosAdapter adapter;
	private static ViewPager myPager;
	private static PopupPagerForMyImages pageradap;
	private static ViewPager pager;
	static View view;
	
	private static Dialog imageViewDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		
		view=inflater.inflate(R.layout.activity_myphotos, container,false);
		
		activity =  getActivity();
		((RelativeLayout)activity.findViewById(R.id.footerglobal)).setVisibility(View.GONE);
		MyPhotosList.photoPageNumber = 1;
		MyPhotosList.myPhotosList.clear();
		
		gridView_Looks = (GridView) view.findViewById(R.id.myLooksGrid);
		pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		int thisProfilecode = getActivity().getApplicationContext().getSharedPreferences("loginPref", Activity.MODE_PRIVATE).getInt("usercode", 0);
		
		try
		{
			
			usercode = getArguments().getInt("code",0);
			
			if(thisProfilecode == usercode)
			{
				
				System.out.println("Your photos");
			} 
			else
			{
				System.out.println("Others photos");
			}
		}
		catch(NullPointerException ne)
		{
			usercode = 0;
			System.out.println("Your photos");
		}
		
		if(usercode == 0)
		{
			usercode = getActivity().getApplicationContext().getSharedPreferences("loginPref", Activity.MODE_PRIVATE).getInt("usercode", 0);
		}
		
		if(MyPhotosList.myPhotosList.size()==0)
		{
			new Services_MyPhotos(getActivity(), MyPhotosList.photoPageNumber).execute(usercode+"");
		}
		else
		{
			bindGridView();
		}
		
		return view;
	}
	
	public static void getImagesFromService(List<MyPhotosProps> imgs, int page) 
	{
		myPhotosList = imgs;
		pb.setVisibility(View.GONE);
		MyPhotosList.photoPageNumber=page;
		Vector<View> pages = new Vector<View>();
		if(page==2)
		{
			pageradap = new PopupPagerForMyImages(activity.getApplicationContext(), activity, pages, myPhotosList);
		}
		else
		{
			pageradap.notifyDataSetChanged();
		}
		bindGridView();
	}
	
	private static void bindGridView()
	{
		pb.setVisibility(View.GONE);
		if(MyPhotosList.photoPageNumber==2)
		{
			adapter = new PhotosAdapter(activity, myPhotosList, true);
			gridView_Looks.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		gridView_Looks.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// The cell after the last photo loads the next page
				if(position == MyPhotosList.myPhotosList.size())
				{
					new Services_MyPhotos(activity,MyPhotosList.photoPageNumber).execute(usercode+"");
				}
				else
				{
					isPagerVisible.isPhotosPagerVisible = true;
					showImageFull(position, myPhotosList);
				}
			}
		});
	}
	
	protected static void showDiaLog(int position) 
	{	
		myPager.setCurrentItem(position);
		imageViewDialog.show();
	}

	@SuppressWarnings("deprecation")
	public static void showImageFull(int imagepostion, List<MyPhotosProps> myPhotosList)
	{
		try
		{
			pager = (ViewPager) view.findViewById(R.id.imageview111);
			pager.bringToFront();
			
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(100);
			scaleAnimation.setFillAfter(false);
			pager.startAnimation(scaleAnimation);
		
			pager.setVisibility(View.VISIBLE);
			pager.bringToFront();
			
			isPagerVisible.isPhotosPagerVisible = true;
			pager.setOffscreenPageLimit(myPhotosList.size());
			pager.setAdapter(pageradap);
			pager.setCurrentItem(imagepostion);
			lastPagerPostion = imagepostion;
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageSelected(int arg0) 
				{
					lastPagerPostion = arg0;
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) 
				{
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) 
				{
					
				}
			});
		}
		catch(NullPointerException e)
		{
			
		}
		catch(Exception e)
		{
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void hidePager()
	{
		if(pager != null)
		{
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f,0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(50);
			scaleAnimation.setFillAfter(false);
			pager.startAnimation(scaleAnimation);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					pager.setVisibility(View.GONE);
					isPagerVisible.isPhotosPagerVisible = false;
					pager.removeAllViews();
					pageradap.notifyDataSetChanged();
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	public static void removeLoadMore(List<MyPhotosProps> loadedPhotos)
	{
		if(loadedPhotos.size() > 0)
		{
			adapter = new PhotosAdapter(activity, myPhotosList, false);
			gridView_Looks.setAdapter(adapter);
			gridView_Looks.smoothScrollToPosition(adapter.getCount());
		}
		else
		{
			AlertDialogclass.showAlert(activity,"", activity.getString(R.string.nophotos),activity.getString(R.string.Okay));
			pb.setVisibility(View.GONE);
		}
		pb.setVisibility(View.GONE);
	}

	public static void UpdateGrid()
	{
		if(isPagerVisible.isPhotosPagerVisible)
		{
			showImageFull(lastPagerPostion, myPhotosList);
		}
	}
}
