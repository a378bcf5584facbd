/*
 * Serves views its caller built: instantiateItem attaches the view at a position and returns it as
 * its own key, isViewFromObject compares by identity, and destroyItem detaches it, so the same
 * view comes back whenever the pager shows that page again.
 */
package okay.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

/**
 * A pager over pages its caller has already built (wallAdapter's image pages).
 */
public class CustomPagerAdapter extends PagerAdapter {

    /**
     * Held, not copied; pages added to the Vector need notifyDataSetChanged on this adapter before
     * the pager shows them.
     */
    private Vector<View> pages;

    public CustomPagerAdapter(Context context, Vector<View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, so a page must be detached by destroyItem before the
        // pager asks for it again.
        container.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
