/*
 * Supplies the pages of a horizontal image pager for one row of a profile list; each page shows an
 * image loaded through Universal Image Loader, a like checkbox and an overlay with the image's
 * vote share and vote count. instantiateItem wires each page: a tap on the image opens a
 * full-screen viewer, and a tick on a row with no liked image asks for confirmation and then sends
 * a vote, while on a row that already has a like it reveals every page's overlay. Overlays are
 * found through the pager by ids computed from the row index and page position. A static hit
 * marker shared by all instances decides whether new pages start with their overlay shown. An
 * inner DrawableManager separately downloads and caches drawables by URL on a worker thread.
 */
package okay.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_LikeImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallQuestionImagesProps;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("UseSparseArrays")
public class CustomPagerAdapterForProfile extends PagerAdapter {

    Activity activity;
    List<okayWallQuestionImagesProps> data;
    int questionid;


    private Vector<View> pages;

    private Context mContext;
    /**
     * Row index of this pager in the parent list; it feeds the overlay id formula and the
     * full-screen viewer.
     */
    int arryIndex ;
    LayoutInflater mInflaterImage;

    /**
     * Static, so one value is shared by every instance: each constructor call overwrites it for
     * all pagers, and a tap on any percentage label resets it to -1 everywhere. While it is not
     * -1, newly instantiated pages start with their overlay visible.
     */
    private static  int hitteditem ;


    public CustomPagerAdapterForProfile(Context context, Activity act, Vector<View> pages, List<okayWallQuestionImagesProps> data, int arryindex,int qustid,int hitteditem) {
        super();

        activity = act;
        this.data = data;

        questionid = qustid;

        mContext = context;
        this.pages = pages;
        arryIndex = arryindex ;

        // Scans once at construction: if any image in the row has isLiked equal to 1,
        // checkBoxEnable becomes true and ticks on this row reveal overlays instead of voting. The
        // flag is assigned nowhere else, so later changes to isLiked are not seen.
        for (int i = 0; i < data.size() ; i++) {

            if (data.get(i).isLiked == 1){

                checkBoxEnable = true ;

            }
        }

        // Assigning through this still writes the static field, not a per-instance copy.
        this.hitteditem = hitteditem ;
        mInflaterImage = act.getLayoutInflater();

    }

    public class viewHolder {
        ImageView imageView_PostImage;
        ViewPager ViewPager_Images;
        TextView txtview_Question ,textview_UserName , textview_PostDate;

        TextView textview_LikeCount , textview_CommentCount ,textView_Percentage , textView_percentVoteCount;
        ImageView imageview_Profile;

        RelativeLayout percentageLayout ;


    }



    /**
     * Position whose checkbox last changed; an overlay tap sets it back to -1.
     */
    public int clickedview = -1 ;




    /**
     * Field initializers run before the constructor body, so this false does not undo the true set
     * by the constructor's scan.
     */
    private boolean checkBoxEnable = false ;

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        System.out.println( "Image NUMNER FROM " + position + " SIZE " + data.size());


        viewHolder vh = new viewHolder();
        final View vImage = mInflaterImage.inflate(R.layout.wallimagepageradaper, null);

        final ImageView imageView = (ImageView) vImage.findViewById(R.id.imageView1);
        imageView.setTag(data.get(position).qst_Wall_Image);



        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onImageClick(position);
            }
        });


        final CheckBox chk = (CheckBox) vImage.findViewById(R.id.checkBox1);

        // An isLiked of 0 shows the empty box; any other value shows the filled box and checks it.
        // The change listener is attached further down, so this setChecked triggers no vote.
        if (data.get(position).isLiked == 0)
            chk.setButtonDrawable(R.drawable.okaycheckboxunchecked);
        else  {
            chk.setButtonDrawable(R.drawable.okaycheckbox);
            chk.setChecked(true);

        }

        try {

            // When instantiateItem already runs on the UI thread, runOnUiThread executes the
            // runnable at once rather than queueing it.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The false flag tells the loader not to read the view's measured size when
                    // choosing a target size.
                    ImageAware imageAware = new ImageViewAware(imageView, false);
                    ImageLoader.getInstance().displayImage(data.get(position).qst_Wall_Image, imageAware, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Every failure type returns without action, leaving the view as it
                            // was.
                            switch (failReason.getType()) {
                                default:
                                    return;
                            }

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageLoader.getInstance().loadImage(imageUri, new SimpleImageLoadingListener() {
                            });



                        }

                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }



        vh.percentageLayout = (RelativeLayout) vImage.findViewById(R.id.layoutPercent);

        // Overlays start hidden; only the static hit marker below or a tick on a liked row makes
        // them visible.
        vh.percentageLayout.setVisibility(View.GONE);

        // Percentage overlays get ids of 10 * (arryIndex + 1) + position, so arryIndex 2, position
        // 3 gives 33. The lookups in both click handlers rebuild ids with this same formula and
        // must stay in step with it. They search this row's pager only, since rows of other
        // screens reuse the same ids.
        int   setID = ((10 * (arryIndex+1)) + position );

        vh.percentageLayout.setId(setID);


        // Any value other than -1 counts, not only this row's index.
        if (hitteditem != -1)

            vh.percentageLayout.setVisibility(View.VISIBLE);



        vh.textView_Percentage  = (TextView) vImage.findViewById(R.id.textView_PercentCount);
        vh.textView_percentVoteCount  = (TextView) vImage.findViewById(R.id.textView1_PercentVoteCount);
        vh.textView_Percentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Hides all overlays of this row and resets both hit markers to -1. Pages the pager
                // has not instantiated have no overlay to hide.
                for (int x = 0 ; x < data.size() ; x ++) {

                    View lay = container.findViewById((10 * (arryIndex+1)) + x );
                    if (lay != null) lay.setVisibility(View.GONE);
                    hitteditem = -1 ;
                    markHit(-1);
                }

            }
        });

        vh.textView_Percentage  = (TextView) vImage.findViewById(R.id.textView_PercentCount);
        vh.textView_percentVoteCount  = (TextView) vImage.findViewById(R.id.textView1_PercentVoteCount);


        // The percentage arrives as a string; "66.7" parses to 66.7 and intValue truncates it to
        // 66. A null or non-numeric string throws here and stops the page from being built.
        Double d = Double.parseDouble(data.get(position).qst_Wall_Image_Percentage);
        int val =d.intValue();


        vh.textView_Percentage.setShadowLayer(25, 5, 5, Color.BLACK);
        vh.textView_Percentage.setText(val+"%");
        vh.textView_Percentage.setTypeface(fontsFamily.getNameFont(mContext));

        vh.textView_percentVoteCount.setShadowLayer(25, 5, 5, Color.BLACK);
        vh.textView_percentVoteCount.setTypeface(fontsFamily.getNameFont(mContext));
        // Counts above 1 take the plural string; 0 and 1 take the singular one.
        vh.textView_percentVoteCount.setText(data.get(position).qst_Wall_Image_LikeCount +" " + (data.get(position).qst_Wall_Image_LikeCount > 1 ? activity.getString(R.string.votes): activity.getString(R.string.Vote)));

        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                clickedview = position ;

                // The vote path runs only on a row where no image was liked at construction and
                // only for an unliked image.
                if (checkBoxEnable == false){

                if (data.get(position).isLiked == 0 )
                {

                    // The row is marked before the dialog opens, so it stays marked even if the
                    // user cancels.
                    markHit(arryIndex);

                    confirmCheck(position , vImage , chk  );

                }

                }else {


                    // Shows every overlay of this row and raises it above the image so it receives
                    // taps.
                    for (int i = 0; i < data.size(); i++) {
                        // findViewById returns null for pages the pager has not built, and the
                        // cast then throws; catching that skips those pages.
                        try {
                            RelativeLayout lay = (RelativeLayout) container.findViewById((10 * (arryIndex+1)) + i);
                            lay.setVisibility(View.VISIBLE);
                            lay.bringToFront();
                            // A tap on any overlay hides all overlays of the row.
                            lay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int x = 0; x < data.size(); x++) {
                                        RelativeLayout r = (RelativeLayout) container.findViewById((10 * (arryIndex + 1)) + x);
                                        if (r != null) r.setVisibility(View.GONE);
                                        clickedview = -1;
                                    }
                                }
                            });

                        } catch (NullPointerException e) {
                        }


                    }
                }



                // Forces the box back to checked so a tap cannot clear it; if the tap had just
                // unchecked it, this change fires the listener a second time.
                chk.setChecked(true);

            }
        });





        // The page view is both added to the container and returned as the page key that
        // isViewFromObject compares.
        container.addView(vImage);
        return vImage;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public float getPageWidth(int position) {

        // Every page but the last takes 95% of the pager width so the next one peeks in; with
        // three images, positions 0 and 1 get 0.95 and position 2 gets 1. A single page always
        // gets 1.
        if ((data.size() - 1 != position) && getCount() > 1) {

            return 0.95f;

        }
        return 1f;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * The container is cast to ViewPager, so this adapter must be attached to one.
     */
    @Override
    public void destroyItem(ViewGroup pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }




    /**
     * Pauses the shared ImageLoader singleton, which halts loads app-wide, not only this pager's.
     */
    public void stopImageLoader() {
        ImageLoader.getInstance().pause();
    }

    public void startImageLoader() {
        ImageLoader.getInstance().resume();
    }



    // Get The Image From url into the drawable cache .
    public class DrawableManager {
        /**
         * Synchronized because the worker thread in fetchDrawableOnThread reads and writes it
         * while other threads may do the same.
         */
        private final Map<String, Drawable> drawableMap;
        public DrawableManager() {
            drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
        }
        /**
         * Returns the cached drawable when present; otherwise downloads and decodes it, caching
         * only a non-null result. On a malformed URL, an I/O error or running out of memory, it
         * returns null and caches nothing.
         */
        public Drawable fetchDrawable(String urlString) {
            Drawable drawable = null;
            if (drawableMap.containsKey(urlString)) {
                drawable =  drawableMap.get(urlString);
            }
            else {

                Log.d(this.getClass().getSimpleName(), "image url:" + urlString);
                try {
                    InputStream is = fetch(urlString);
                    drawable = Drawable.createFromStream(is, "src");



                    if (drawable != null) {
                        drawableMap.put(urlString, drawable);
                        Log.d(this.getClass().getSimpleName(), "got a thumbnail drawable: " + drawable.getBounds() + ", "
                                +drawable.getIntrinsicHeight() + "," + drawable.getIntrinsicWidth() + ", " + drawable.getMinimumHeight()
                                + "," + drawable.getMinimumWidth());


                    } else {
                        Log.w(this.getClass().getSimpleName(), "could not get thumbnail");
                    }
                } catch (MalformedURLException e) {
                    Log.e(this.getClass().getSimpleName(), "fetchDrawable failed", e);
                } catch (IOException e) {
                    Log.e(this.getClass().getSimpleName(), "fetchDrawable failed", e);
                } catch (OutOfMemoryError e) {
                }
            }

            return drawable;
        }

        /**
         * A cache hit shows the drawable at once, but a fetch thread still starts; it then hits
         * the cache and posts the same drawable again.
         */
        public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
            if (drawableMap.containsKey(urlString)) {
                imageView.setImageDrawable(drawableMap.get(urlString));
            }

            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the UI thread. A null result clears the image.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    imageView.setImageDrawable((Drawable) message.obj);
                }
            };

            // The download runs off the calling thread; the result returns through the handler so
            // the view is touched only on the handler's thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Drawable drawable = fetchDrawable(urlString);
                    Message message = handler.obtainMessage(1, drawable);
                    handler.sendMessage(message);
                }
            };
            thread.start();
        }

        private InputStream fetch(String urlString) throws MalformedURLException, IOException {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urlString);
            HttpResponse response = httpClient.execute(request);
            // The whole body is read into memory before the client shuts down, so the returned
            // stream stays readable after the connection is released.
            byte[] body = EntityUtils.toByteArray(response.getEntity());
            httpClient.getConnectionManager().shutdown();
            return new ByteArrayInputStream(body);
        }
    }

    // Screen-specific steps; the wall, search and comments pagers override them.

    /** A tap on a page's image opens the screen's full-screen viewer at that image. */
    protected void onImageClick(int position) {
        // Opens the viewer at this row and position and records that the profile pager is on
        // screen.
        Profile.showImageFull(position,arryIndex);
        isPagerVisible.isProfilePagerVisible = true ;
    }

    /** Records the row whose overlays stay open when the list is rebuilt (-1 for none). */
    protected void markHit(int row) {
        // Writes a static field on ProfileAdapter that is shared by every row.
        ProfileAdapter.hittedView = row;
    }

    /** Sends the vote for the image at position after the user confirmed it. */
    protected void vote(int position, View page) {
        // The request carries the image's id as a string; the question id and position go to the
        // service's constructor.
        new Service_LikeImage(activity, questionid, position).execute(data.get(position).qst_Wall_ImageID + "");
    }

// Confirm Alert Dialog

    @TargetApi(14)
    @SuppressLint("NewApi")
    protected void confirmCheck(final int position, final View vImage, final CheckBox chk) {

        // The positive button shows the page's spinner, hides the checkbox so it cannot be ticked
        // again meanwhile, and only then sends the vote.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage( activity.getString(R.string.wanttolike));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, spanString.changeStringBOLD_BLACKCOLOR(activity.getString(R.string.Okay), activity),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        final ProgressBar progress = (ProgressBar) vImage.findViewById(R.id.progressBarONCLIKE);
                        progress.setVisibility(View.VISIBLE);
                        chk.setVisibility(View.GONE);

                        vote(position, vImage);


                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, spanString.changeStringSpan(activity.getString(R.string.cancel) , "" , activity),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancelling only closes the dialog; the row mark set before the dialog
                        // and the checked box both remain.
                        dialog.dismiss();
                    }
                });

        // Window features must be requested before show, or the platform throws once the content
        // has been added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
        // The message view exists only after show has built the dialog's content, so it is looked
        // up here rather than before.
        TextView messageText = (TextView) alertDialog
                .findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTypeface(fontsFamily.getFont(activity, false));

    }


}
