/*
 * Builds each page fresh from the comments layout rather than taking it from the pages Vector: the
 * image is loaded by URL and a check box is tied to the post's vote state. The change listener
 * reads the shared data list on every change, so an isLiked flag set elsewhere takes effect at the
 * next tap. vote overrides the superclass hook and updates only this page's views.
 */
package okay.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.Lorvavik.Webservices.Service_LikeImageFromComments;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvono.okay.R;
import com.syvono.okay.comments.OkayComments;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallQuestionImagesProps;

import java.util.List;
import java.util.Vector;

/**
 * The image pager of the comments screen: one page per image of the post, with a vote check box
 * and no percentage overlay. Paging and the vote confirmation come from the profile pager.
 */
public class CustomPagerAdapterComments extends CustomPagerAdapterForProfile {

    public CustomPagerAdapterComments(Activity context, Activity act, Vector<View> pages,
            List<okayWallQuestionImagesProps> data) {
        super(context, act, pages, data, 0, 0, -1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false and the page is added by hand below, so the returned page is
        // exactly the view the pager tracks.
        final View page = mInflaterImage.inflate(R.layout.simplepageradaptercomments, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.imageView1);
        // Universal Image Loader fetches qst_Wall_Image in the background and may show a cached
        // copy at once.
        ImageLoader.getInstance().displayImage(data.get(position).qst_Wall_Image, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed per page, so the full view opens at the tapped image; the
                // shared flag is set after that call returns.
                OkayComments.showImageFull(position);
                isPagerVisible.isCommentPager = true;
            }
        });

        final CheckBox chk = (CheckBox) page.findViewById(R.id.checkBox1);
        // Set before the listener is attached, so the initial state does not count as a tap.
        showLiked(chk, data.get(position).isLiked == 1);
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // As on the wall's pager, no vote is offered once a look of the question is liked;
                // the box cannot be unchecked, and one offered a vote stays checked.
                boolean voted = false;
                for (okayWallQuestionImagesProps look : data)
                    voted |= look.isLiked == 1;
                if (!voted && isChecked)
                    confirmCheck(position, page, chk);
                // Example with three looks: while none is liked, a box that is tapped ends
                // checked; once look 2 is liked, tapping look 1 sets it back to unchecked and look
                // 2's box stays checked.
                chk.setChecked(!voted || data.get(position).isLiked == 1);
            }
        });

        container.addView(page);
        return page;
    }

    /**
     * Service_LikeImageFromComments marks the image in the list the comments came from and
     * refreshes that list; this page is not rebuilt, so it shows the vote at once.
     */
    @Override
    protected void vote(int position, View page) {
        // The request is started and the page updated at once, without waiting for an answer.
        new Service_LikeImageFromComments(activity).execute(data.get(position).qst_Wall_ImageID + "");
        page.findViewById(R.id.progressBarONCLIKE).setVisibility(View.GONE);
        CheckBox chk = (CheckBox) page.findViewById(R.id.checkBox1);
        chk.setVisibility(View.VISIBLE);
        // Shown as liked on this page only; isLiked in data is not changed here.
        showLiked(chk, true);
    }

    private void showLiked(CheckBox chk, boolean liked) {
        // Both the drawable and the checked flag change, and setChecked fires the page's listener
        // whenever the value differs.
        chk.setButtonDrawable(liked ? R.drawable.okaycheckbox : R.drawable.okaycheckboxunchecked);
        chk.setChecked(liked);
    }
}
