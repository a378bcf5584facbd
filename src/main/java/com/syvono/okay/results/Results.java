/*
 * Shows the results for one question: the author's avatar clipped to a golden border, the question
 * text, author and date, the total vote count, a list built by ResultAdapter, and a full-screen
 * image pager. onCreateView inflates the layout, hides the host's global footer, stores the views
 * in static fields and starts a web task based on the fragment arguments. The public static
 * bindData fills the screen from a question list, showImageFull and hidePager open and close the
 * pager, and updateResults reloads by the stored id. Because all state is static, the views the
 * static methods touch are those of the most recently created instance.
 */
package com.syvono.okay.results;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_NotificationsResult;
import com.Lorvavik.Webservices.Service_Results;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.properties.AlertDialogclass;
import com.syvono.okay.properties.MyQuestionProps;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.staticvariables.SingleQuestionsData;

import java.util.ArrayList;
import java.util.List;

import okay.adapters.PopupPagerForResult;
import okay.adapters.ResultAdapter;

public class Results extends Fragment {
	/**
	 * Set in onCreateView. The static methods read resources, strings and fonts through it, so it
	 * must be set before they run.
	 */
	private static Activity activity;
	private static ListView lstQuestion;
	private static TextView textview_UserName;
	private static TextView textview_QuestionName;
	private static TextView textview_TotalVoteCount;
	private static ImageView imageview_userimage;

	/**
	 * Reused across loads: bindData clears and refills it, and each showImageFull call passes it
	 * to a new pager adapter.
	 */
	private static List<okayWallQuestionImagesProps> allImagesData = new ArrayList<>();
	private static ViewPager pager;
	private static PopupPagerForResult pageradap;
	/**
	 * Id that updateResults reloads. It comes from the "code" argument, which gives 0 when
	 * missing, or is set by getServiceDataOfNotifications.
	 */
	private static int questionId;
	private static View view;
	/**
	 * Replaced only when bindData gets a non-null list, so after a missing question it still holds
	 * the earlier list, or null.
	 */
	private static List<MyQuestionProps> QstData;
    /**
     * Last page shown in the pager; bindData reopens the pager at this page while
     * isResultPagerVisible is true.
     */
    protected static int lastPage=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_results, container, false);
        activity = getActivity();
        ((RelativeLayout) activity.findViewById(R.id.footerglobal)).setVisibility(View.GONE);

        lstQuestion = (ListView) view.findViewById(R.id.listView_Question);
        textview_QuestionName = (TextView) view
                .findViewById(R.id.textView_QuestionName);
        textview_QuestionName.setTypeface(fontsFamily.getFont(activity
                .getApplicationContext(), true));
        textview_UserName = (TextView) view
                .findViewById(R.id.textView_UserName);
        textview_UserName.setTypeface(fontsFamily.getFont(activity
                .getApplicationContext(), false));
        textview_TotalVoteCount = (TextView) view
                .findViewById(R.id.textView_totalVoteCountNEW);
        textview_TotalVoteCount.setTypeface(fontsFamily.regular(activity
                .getApplicationContext()));
        imageview_userimage=(ImageView) view.findViewById(R.id.imageview_userImage);
        getQuestionCode();
        return view;
    }

    /**
     * A non-zero "code" argument loads the question by id; otherwise the "url" argument goes to
     * Service_NotificationsResult. For example, arguments holding only a url give questionId 0,
     * skip the first branch and reach the url call below.
     */
    private void getQuestionCode() {
        try {
            questionId = getArguments().getInt("code", 0);
            if (questionId != 0) {
                getQuestionData(questionId);
                return;
            }
        } catch (Exception e) {
            // Reached if reading the code throws, for example when there is no arguments bundle.
            // The url path is tried once, and a second failure just returns.
            try {
                String url = getArguments().getString("url");
                new Service_NotificationsResult(activity).execute(url);
                return;
            } catch (Exception ex) {
                return;
            }
        }

        // no question code given: load the question from the notification url
        try {
            String url = getArguments().getString("url");
            new Service_NotificationsResult(activity).execute(url);

        } catch (Exception ex) {
        }
    }

    private static void getQuestionData(int questionId) {
        new Service_Results(activity).execute(questionId + "");
    }

    /**
     * Uses the first question for the header, the avatar and the pager images, and the whole list
     * for ResultAdapter. A non-null list must hold at least one question, since get(0) is read
     * without a size check. Null means the question is gone: a notice is shown and the screen is
     * dimmed and disabled.
     */
    public static void bindData(List<MyQuestionProps> QuestionData) {

        if (QuestionData != null) {
            QstData = QuestionData;
            allImagesData.clear();
            for (int i = 0; i < QuestionData.get(0).qstImages.size(); i++) {
                okayWallQuestionImagesProps imagesData = new okayWallQuestionImagesProps();
                imagesData.qst_Wall_Image = QuestionData.get(0).qstImages
                        .get(i).qstImg_Url;
                imagesData.isLiked = QuestionData.get(0).qstImages
                        .get(i).isLiked;
                imagesData.qst_Wall_ImageID = QuestionData.get(0).qstImages
                        .get(i).qstImg_Code;
                // The pager's like count is filled from the image's vote count, and the percentage
                // text is not copied.
                imagesData.qst_Wall_Image_LikeCount = QuestionData.get(0).qstImages
                        .get(i).qstImg_VoteCount;
                imagesData.qst_Wall_Image_CommentCount = QuestionData.get(0).qstImages
                        .get(i).qstImg_CommentCount;
                allImagesData.add(imagesData);
            }
            
            ImageLoader.getInstance().displayImage(QuestionData.get(0).qst_UserImage, imageview_userimage, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
					
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
				{
					

				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) 
				{
					// Here view is the listener's parameter, the target ImageView, not the static
					// root. The photo is stretched to the border's size so it lines up with the
					// mask, which is drawn at the same origin.
					Bitmap imag= Results.scaleToActualAspectRatio(loadedImage);
					
					// clip the user image to the shape of the golden border
					Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_base_golden_border);
					Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas mCanvas = new Canvas(result);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					// DST_IN keeps the photo already on the canvas only where the mask is opaque,
					// so the avatar takes the border's shape; this is why the photo must be drawn
					// first.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					mCanvas.drawBitmap(imag, 0, 0, null);
					mCanvas.drawBitmap(mask, 0, 0, paint); 
					paint.setXfermode(null);
					ImageView img=(ImageView) view;
					img.setImageBitmap(result);
					// CENTER shows the masked bitmap unscaled in the middle, with the same border
					// drawable painted behind it.
					img.setScaleType(ImageView.ScaleType.CENTER);
					img.setBackgroundResource(R.drawable.pic_base_golden_border);
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) 
				{
					

				}
			});

            textview_QuestionName.setText(QuestionData.get(0).qst_Content);
            textview_UserName.setText(spanString
                    .changeStringSpanResult(QuestionData.get(0).qst_UserName,
                            fontsFamily.convertDate(
                                    QuestionData.get(0).qst_CreateDate, activity),
                            activity));
            // Counts above 1 use R.string.votes and all others use R.string.Vote: 0 and 1 get
            // Vote, while 2 gets votes.
            textview_TotalVoteCount
                    .setText(spanString.changeStringSpanSameColor(
                            QuestionData.get(0).qst_VoteCount + "",
                            QuestionData.get(0).qst_VoteCount > 1 ? activity
                                    .getString(R.string.votes) : activity
                                    .getString(R.string.Vote) + "", activity));
            ResultAdapter resultadapter = new ResultAdapter(activity,
                    QuestionData);
            lstQuestion.setAdapter(resultadapter);
        } else {
            AlertDialogclass.showAlert(activity, "",
                    activity.getString(R.string.removedquestionforresutl),
                    activity.getString(R.string.Okay));
            lstQuestion.setEnabled(false);
            lstQuestion.setEnabled(false);
            // Dims the root to half opacity over 2000 ms; because fillAfter is false, it returns
            // to full opacity when the animation ends.
            AlphaAnimation fadeOut = new AlphaAnimation(1, .5f);
            fadeOut.setDuration(2000);
            fadeOut.setFillAfter(false);
            view.startAnimation(fadeOut);
        }
        // Runs in both branches: if the pager was open when this data arrived, it is rebuilt at
        // lastPage on whatever allImagesData now holds.
        if (isPagerVisible.isResultPagerVisible) {
            showImageFull(lastPage);
        }

    }

    public static void shareImage() {
        RelativeLayout shareLayout = (RelativeLayout) view
                .findViewById(R.id.addicon);

    }

    /**
     * Records the index in lastPage and SingleQuestionsData.imageInArray, then builds a new
     * PopupPagerForResult from the current images, questionId and QstData, so each call shows the
     * most recently loaded data.
     */
    public static void showImageFull(int position) {
        SingleQuestionsData.imageInArray = position;
        lastPage = position;

        pager = (ViewPager) view.findViewById(R.id.imageview111);
        ScaleAnimation animation = new ScaleAnimation(
                0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(100);
        animation.setFillAfter(false);
        pager.startAnimation(animation);
        pager.setVisibility(View.VISIBLE);
        // bringToFront puts the pager last in its parent's drawing order, so it is drawn above its
        // siblings.
        pager.bringToFront();

        pageradap = new PopupPagerForResult(activity,
                allImagesData, questionId,QstData);
        pager.setAdapter(pageradap);
        pager.setCurrentItem(position);
        // bindData reads this flag to reopen the pager after a reload; the tap handler and
        // hidePager clear it.
        isPagerVisible.isResultPagerVisible=true;

        pager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setVisibility(View.GONE);
                isPagerVisible.isResultPagerVisible=false;

            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Tracks the swiped page so that a reload reopens the same image.
                lastPage = arg0;
                SingleQuestionsData.imageInArray = arg0;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Does nothing while pager is still null, which is the case before the first showImageFull
     * call.
     */
    public static void hidePager() {
        if (pager != null) {
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(50);
            animation.setFillAfter(false);
            pager.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Hiding waits for the shrink to end so the animation is seen. pageradap was
                    // assigned together with pager in showImageFull, so it is set here.
                    pager.setVisibility(View.GONE);
                    isPagerVisible.isResultPagerVisible=false;
                    pager.removeAllViews();
                    pageradap.notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * On the url route questionId stays 0 unless getServiceDataOfNotifications has stored a real
     * id.
     */
    public static void updateResults() {
        getQuestionData(questionId);

    }
    /**
     * Loads by the given id and stores it as questionId, which votes here reload.
     */
    public static void getServiceDataOfNotifications(int getid) {
        getQuestionData(questionId = getid);
        
    }
    
    /**
     * Despite the name, stretches the bitmap to the exact size of the golden border image and
     * ignores its proportions: a 300x200 photo with a 150x150 border becomes 150x150. A null
     * bitmap comes back as null, and on any failure the input is returned unchanged.
     */
    public static Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
        if (bitmap != null) {

            try {
                BitmapDrawable bd = (BitmapDrawable) activity
                        .getResources().getDrawable(
                                R.drawable.pic_base_golden_border);
                int height = bd.getBitmap().getHeight();
                int width = bd.getBitmap().getWidth();

                    bitmap = Bitmap.createScaledBitmap(bitmap, width,
                            height, true);
            } catch (Exception e) {
            }

        }
        return bitmap;

    }

}
