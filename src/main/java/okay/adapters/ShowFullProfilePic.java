/*
 * A single-page pager adapter that shows one image, loaded by the shared ImageLoader from the URL
 * in data, in a TouchImageView. The share button is hidden both right away and when loading fails.
 * Each page is its own key: instantiateItem adds the inflated layout to the pager and returns it,
 * isViewFromObject compares by equality, and destroyItem removes it. Nested helpers offer a
 * fade-in listener that animates each URL only on its first display, and DrawableManager, a
 * URL-keyed drawable cache that downloads with Apache HttpClient and can deliver the result to an
 * ImageView through a Handler.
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
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvono.okay.R;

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

public class ShowFullProfilePic extends PagerAdapter {
    static final int DRAG = 1;
    static final int NONE = 0;
    static final int ZOOM = 2;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1f;
    int mode = NONE;
    Activity activity;
    private String data;
    private Context mContext;
    private LayoutInflater inflater;

    LayoutInflater mInflaterImage ;
    public ShowFullProfilePic(Context mContext, Activity act,
    		Vector<View> pageViews,String data) {
        this.activity = act;
        this.data = data;
        this.mContext = mContext;
        inflater = act.getLayoutInflater();
        mInflaterImage = act.getLayoutInflater();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
    	// Inflated against the pager for its layout params but not attached; addView below
    	// attaches it at index 0.
    	final View imageLayout = inflater.inflate(R.layout.simplepageradapter, view, false);
        assert imageLayout != null;
        final ImageButton share = (ImageButton) imageLayout.findViewById(R.id.imageButton1_share);
        final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
        
        
        // Loading is asynchronous, so the GONE below runs first; onLoadingFailed sets the same
        // state later.
        ImageLoader.getInstance().displayImage(data,imageView, new SimpleImageLoadingListener() {
        
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                share.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}
		}
        		);
        
    	 share.setVisibility(View.GONE);
        
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public int getCount() {
        // Always one page, so the position passed to instantiateItem is always 0 and goes unused.
        return 1;
    }

    @Override
    public float getPageWidth (int position) {
    // Each page takes the full width of the pager.
    return 1f;
}
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so equality between view and
        // key identifies the page.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

public void stopImageLoader(){
    	
    }
	public void startImageLoader()
	{
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares it, and wrapped with synchronizedList because
		 * loader callbacks add to it; entries are never removed here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URL fades in over 500 ms the first time it loads, and later displays of the
				// same URL show without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
    public class DrawableManager {
		/**
		 * Maps each URL to its decoded drawable; only non-null results are stored, so a URL that
		 * failed is fetched again on the next call.
		 */
		private final Map<String, Drawable> drawableMap;

		public DrawableManager() {
			drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
		}

		/**
		 * Synchronous: on a cache miss it downloads and decodes on the calling thread, so it
		 * belongs off the main thread as in fetchDrawableOnThread. It returns null on a malformed
		 * URL, an I/O error, an OutOfMemoryError, or when decoding yields no drawable.
		 */
		public Drawable fetchDrawable(String urlString) {
			Drawable drawable = null;
			if (drawableMap.containsKey(urlString)) {
				drawable = drawableMap.get(urlString);
			} else {
				Log.d(this.getClass().getSimpleName(), "image url:" + urlString);
				try {
					InputStream is = fetch(urlString);
					Drawable d = Drawable.createFromStream(is, "src");
					if (d != null) {
						drawableMap.put(urlString, d);
						Log.d(this.getClass().getSimpleName(),
								"got a thumbnail drawable: "
										+ d.getBounds() + ", "
										+ d.getIntrinsicHeight() + ","
										+ d.getIntrinsicWidth() + ", "
										+ d.getMinimumHeight() + ","
										+ d.getMinimumWidth());
					} else {
						Log.w(this.getClass().getSimpleName(),
								"could not get thumbnail");
					}
					drawable = d;
				} catch (MalformedURLException e) {
					Log.e(this.getClass().getSimpleName(), "fetchDrawable failed", e);
				} catch (IOException e) {
					Log.e(this.getClass().getSimpleName(), "fetchDrawable failed", e);
				}catch (OutOfMemoryError e) {

				}
			}

			return drawable;
		}

		public void fetchDrawableOnThread(final String urlString,
				final ImageView imageView) {
			// A cached drawable is shown at once, but the thread below still runs, gets the same
			// cached drawable back and sets it a second time.
			if (drawableMap.containsKey(urlString)) {
				imageView.setImageDrawable(drawableMap.get(urlString));
			}

			// The Handler binds to the calling thread's Looper, so this must be called from a
			// thread that has one, normally the main thread, where handleMessage sets the
			// drawable; a null drawable clears the image.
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
					Message message = handler.obtainMessage(1, drawable);
					handler.sendMessage(message);
				}
			};
			thread.start();
		}

		private InputStream fetch(String urlString)
				throws MalformedURLException, IOException {
			// A new client is made per call, and the whole body is read into memory before the
			// connection manager shuts down, so the returned stream needs no open connection.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlString);
			HttpResponse response = httpClient.execute(request);
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			httpClient.getConnectionManager().shutdown();
			return new ByteArrayInputStream(body);
		}
	}

    public class viewHolder {
        ImageView imageView_PostImage;
    }

}
