/*
 * Builds ViewPager pages for a list of MyPhotosProps records, each inflated from one shared layout
 * with a zoomable image that the Universal Image Loader singleton loads asynchronously. A finished
 * load wires the share button to ShareClass, and a failed load hides that button. The vote and
 * comment counts are styled with spanString and the name font, and the check box can send
 * Service_LikeImageFromPhotos for a photo not yet liked. Two nested helpers sit alongside the
 * pager: DrawableManager, a URL-keyed drawable cache that downloads over HTTP on a worker thread
 * and posts results back through a Handler, and a listener that fades each image in the first time
 * its URI is shown.
 */
package okay.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_LikeImageFromPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;
import com.syvono.okay.ShareClass;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.properties.MyPhotosProps;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Pager over MyPhotosProps, one full-width page per photo. The report, tag and brand icons are
 * always hidden on these pages, and the check mark shows a like or votes for the photo.
 */
public class PopupPagerForMyImages extends PagerAdapter {


    private Context mContext;
    private List<MyPhotosProps> data;
    private boolean checkBoxEnable;
    Activity activity;
    int arrayIndex = 0;
    public class viewHolder {

        ImageView imageView_PostImage;
    }
    LayoutInflater mInflaterImage;
    /**
     * The caller's list is kept by reference, so getCount reports its current size. Both inflater
     * fields receive the activity's own layout inflater.
     */
    public PopupPagerForMyImages(Context context, Activity act,
                           Vector<View> pages, List<MyPhotosProps> data) {
        this.activity = act;
        this.mContext = context;
        this.data = data;
        this.inflater = act.getLayoutInflater();
        this.mInflaterImage = act.getLayoutInflater();

    }

    private LayoutInflater inflater;

    @Override public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching to the container; the page is attached explicitly further
        // down with addView.
        final View imageLayout = inflater.inflate(R.layout.simplepageradapter, container, false);
        assert imageLayout != null;
        final TouchImageView imageView =  (TouchImageView) imageLayout.findViewById(R.id.image);
        // This final local copy of position is what the anonymous listeners below capture; it
        // shadows the field of the same name.
        final int arrayIndex = position;
            ImageLoader.getInstance().displayImage(data.get(position).photo_url,imageView, new SimpleImageLoadingListener(){

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {

                    // When the image fails to load, the share button is hidden, so no share can
                    // start without a bitmap.
                    ImageButton btnImage = (ImageButton) imageLayout.findViewById(R.id.imageButton1_share);
                    btnImage.setVisibility(View.GONE);


                }

                @Override
                public void onLoadingComplete(String imageUri,  View view,
                                              Bitmap loadedImage) {

                    // The share handler is attached only once the load completes, so taps before
                    // then have no handler from this code.
                    ImageButton btnImage = (ImageButton) imageLayout.findViewById(R.id.imageButton1_share);
                    btnImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ShareClass(activity, imageView, data.get(arrayIndex).photo_url);


                        }


                    });



                }


            });




            // report image

            ImageView img = (ImageView) imageLayout.findViewById(R.id.imageview_report);
            img.setVisibility(View.GONE);

          TextView txtokayCOunt = (TextView) imageLayout.findViewById(R.id.textView1);

            TextView txtComment = (TextView) imageLayout.findViewById(R.id.textView2);
            // Counts become strings by concatenation, so votes_count 12 is passed as "12" together
            // with the localized label.
            txtokayCOunt.setText(spanString.changeStringSpanWallInPager(data.get(arrayIndex).votes_count + "", activity.getString(R.string.Okay),
                    activity));
            txtComment.setText(spanString.changeStringSpanWallInPager(data.get(arrayIndex).comments_count + "", activity.getString(R.string.Comments),
                    activity));
            txtComment.setTypeface(fontsFamily.getNameFont(mContext));
            txtokayCOunt.setTypeface(fontsFamily.getNameFont(mContext));
            // The page must be in the container before it is returned, because the ViewPager keys
            // pages by the returned view.
            container.addView(imageLayout, 0);


            CheckBox check = (CheckBox) imageLayout.findViewById(R.id.chekOkayImage);


            // Checked once liked. A tap on a photo not yet liked votes for it; the check follows
            // the vote only when MyPhotos.UpdateGrid rebuilds the pages after the reply.
            check.setChecked(data.get(arrayIndex).isLiked == 1);

            // Only a liked photo forces the check box visible; otherwise the layout's own
            // visibility is left as it is.
            if (data.get(arrayIndex).isLiked == 1) {
                check.setVisibility(View.VISIBLE);

            }
            // Each tap first resets the box to the stored like state, so tapping alone never
            // changes what is shown. The id is sent as a string, and the page index is passed as
            // both integer arguments.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckBox) v).setChecked(data.get(arrayIndex).isLiked == 1);
                    if (data.get(arrayIndex).isLiked == 0)
                        new Service_LikeImageFromPhotos(activity, arrayIndex, arrayIndex).execute(data.get(arrayIndex).id + "");
                }
            });

    // Tag and brand icons are hidden on every page of this adapter.
    ImageView imgTag = (ImageView) imageLayout.findViewById(R.id.imageview_tag);
            imgTag.setVisibility(View.GONE);

        ImageView imgBrand = (ImageView) imageLayout.findViewById(R.id.imageview_brand);
            imgBrand.setVisibility(View.GONE);




        return imageLayout;
    }

    @Override
    public int getCount() {
        // An empty list yields no pages.
        return data.size();
    }

    @Override
    public float getPageWidth(int position) {
        // 1f makes each page exactly as wide as the pager.
        return 1f;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view.equals(o);
    }

    /**
     * The cast requires the container to be a ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);
    }


    /**
     * The map is synchronized because fetchDrawable runs on worker threads while
     * fetchDrawableOnThread reads it on the calling thread.
     */
    public class DrawableManager {

        private final Map<String, Drawable> drawableMap;

        public DrawableManager() {

            drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());

        }

        /**
         * Returns the cached drawable for the URL, or downloads and decodes it. A failed decode,
         * an IO or URL error, or an OutOfMemoryError returns null and caches nothing, so the next
         * call for that URL tries again.
         */
        public Drawable fetchDrawable(String urlString) {
            Drawable drawable = null;

            if (drawableMap.containsKey(urlString)) {

                drawable = drawableMap.get(urlString);

            } else {

                Log.d(this.getClass().getSimpleName(), "image url:" + urlString);

                try {

                    drawable = Drawable.createFromStream(fetch(urlString), "src");

                    if (drawable != null) {

                        drawableMap.put(urlString, drawable);

                        Log.d(DrawableManager.class.getSimpleName(), "got a thumbnail drawable: " + drawable.getBounds() + ", "

                                + drawable.getIntrinsicHeight() + "," + drawable.getIntrinsicWidth() + ", "

                                + drawable.getMinimumHeight() + "," + drawable.getMinimumWidth());

                    } else {

                        Log.w(DrawableManager.class.getSimpleName(), "could not get thumbnail");

                    }

                } catch (MalformedURLException e) {

                    Log.e(DrawableManager.class.getSimpleName(), "fetchDrawable failed", e);

                } catch (IOException e) {

                    Log.e(DrawableManager.class.getSimpleName(), "fetchDrawable failed", e);

                } catch (OutOfMemoryError e) {



                }
            }

            return drawable;

        }

        /**
         * A cache hit sets the drawable at once, but the worker thread still starts, finds the
         * same cache hit, and posts that drawable again.
         */
        public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {

            if (drawableMap.containsKey(urlString)) {

                imageView.setImageDrawable(drawableMap.get(urlString));

            }

            // The Handler is created without a Looper argument, so it binds to the calling
            // thread's looper. This method must therefore be called on a thread that has one,
            // normally the UI thread, for handleMessage to touch the view there.
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message message) {

                    imageView.setImageDrawable((Drawable) message.obj);

                }

            };

            Thread thread = new Thread() {

                @Override
                public void run() {

                    Drawable drawable = fetchDrawable(urlString);

                    // The message's what is 1 and obj is the drawable. A null drawable reaches
                    // setImageDrawable and clears the image.
                    Message message = handler.obtainMessage(1, drawable);

                    handler.sendMessage(message);


                }

            };

            thread.start();

        }

        /**
         * The whole body is read into memory and the connection manager is shut down before
         * returning, so the returned stream does not depend on the connection.
         */
        private InputStream fetch(String urlString)
                throws MalformedURLException, IOException {

            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpGet request = new HttpGet(urlString);

            HttpResponse response = httpClient.execute(request);

            byte[] body = EntityUtils.toByteArray(response.getEntity());
            httpClient.getConnectionManager().shutdown();
            return new ByteArrayInputStream(body);

        }

    }

    static final int NONE = 0;

    static final int DRAG = 1;

    static final int ZOOM = 2;

    /**
     * Touch-gesture state: mode holds NONE, DRAG or ZOOM, and the matrices, points and oldDist
     * hold pan and pinch values.
     */
    int mode = NONE;

    Matrix matrix = new Matrix();

    Matrix savedMatrix = new Matrix();

    PointF startPoint = new PointF();

    PointF midPoint = new PointF();

    float oldDist = 1f;

    public void stopImageLoader() {

    }

    public void startImageLoader() {

    }

    /**
     * The URI list is static and synchronized, so it is shared by every instance of this listener
     * across threads. Only the first display of each URI fades in over 500 ms, and a null bitmap
     * records nothing.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override

        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            if (loadedImage != null) {

                ImageView imageView = (ImageView) view;

                boolean firstDisplay =

                        !displayedImages.contains(imageUri);

                if (firstDisplay) {

                    FadeInBitmapDisplayer.animate(imageView, 500);

                    displayedImages.add(imageUri);

                }

            }

        }

    }

}
