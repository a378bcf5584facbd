/*
 * Opens ShowFullProfilePic for one image URL, passing the activity as both of its first two
 * arguments and a new empty Vector of views.
 */
package okay.adapters;

import android.app.Activity;
import android.view.View;

import java.util.Vector;

/**
 * The profile picture full screen: ShowFullProfilePic's single zoomable page for imageUrl.
 */
public class profilePicAdapter extends ShowFullProfilePic {

    public profilePicAdapter(Activity activity, String imageUrl) {
        super(activity, activity, new Vector<View>(), imageUrl);
    }
}
