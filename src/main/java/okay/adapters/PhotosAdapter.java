/*
 * Fills the MyPhotos grid. Each cell shows a look's photo through the shared ImageLoader, plus its
 * vote count followed by the Okay label. With showLoadMore the count grows by one, and the cell at
 * position photos.size() draws the load-more image and label instead.
 */
package okay.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.properties.MyPhotosProps;

import java.util.List;

/**
 * The photo grid of MyPhotos: one cell per look with its vote count. With showLoadMore one more
 * cell follows the last photo; MyPhotos' item click treats that position as "load next page" and
 * any other as "open the viewer", so cells take no clicks themselves.
 */
public class PhotosAdapter extends BaseAdapter {

	private Activity activity;
	private List<MyPhotosProps> photos;
	private boolean showLoadMore;

	public PhotosAdapter(Activity activity, List<MyPhotosProps> photos, boolean showLoadMore) {
		this.activity = activity;
		this.photos = photos;
		this.showLoadMore = showLoadMore;
	}

	@Override
	public int getCount() {
		// For example, 12 photos with showLoadMore give 13 cells: positions 0 to 11 hold photos
		// and position 12 is load more.
		return showLoadMore ? photos.size() + 1 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a MyPhotosProps.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored, so no image or text is
		// left over from another position.
		View cell = activity.getLayoutInflater().inflate(R.layout.adapter_photos, parent, false);
		ImageView image = (ImageView) cell.findViewById(R.id.imageView1);
		TextView text = (TextView) cell.findViewById(R.id.textView1);
		text.setTypeface(fontsFamily.getNameFont(activity));
		// Only reached when showLoadMore is true, because otherwise getCount stops at
		// photos.size() - 1.
		if (position == photos.size()) {
			image.setImageResource(R.drawable.load_more);
			text.setText(activity.getString(R.string.Loadmore));
		} else {
			ImageLoader.getInstance().displayImage(photos.get(position).photo_url, image);
			text.setText(photos.get(position).votes_count + " " + activity.getString(R.string.Okay));
		}
		return cell;
	}
}
