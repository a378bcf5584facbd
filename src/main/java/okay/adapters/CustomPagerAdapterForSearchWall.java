/*
 * Adapts CustomPagerAdapterForProfile to one searched-wall row by overriding three hooks. A tap
 * opens SearchedWall's full-screen viewer. The hit hook does nothing. A vote sends the page's
 * image ID through Service_LikeImageFromSearch. The row index given to the constructor is kept by
 * the parent as arryIndex, and both the viewer and the vote service receive it.
 */
package okay.adapters;

import android.app.Activity;
import android.view.View;

import com.Lorvavik.Webservices.Service_LikeImageFromSearch;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.wall.SearchedWall;

import java.util.List;
import java.util.Vector;

/**
 * The image pager of one searched-wall row: the profile pager's pages, with the searched wall's
 * viewer and vote service. rowIndex indexes okayWallStaticList.searchwallData. The searched wall
 * keeps no hit marker, so the overlays start hidden.
 */
public class CustomPagerAdapterForSearchWall extends CustomPagerAdapterForProfile {

    public CustomPagerAdapterForSearchWall(Activity context, Activity act, Vector<View> pages,
            List<okayWallQuestionImagesProps> data, int rowIndex) {
        // The wall post ID is passed as 0 here, while the wall pager passes its caller's value.
        super(context, act, pages, data, rowIndex, 0, -1);
    }

    @Override
    protected void onImageClick(int position) {
        SearchedWall.showImageFull(position, arryIndex);
        isPagerVisible.isWallPagerVisible = true;
    }

    @Override
    protected void markHit(int row) {
    }

    /** Service_LikeImageFromSearch updates searchwallData[rowIndex] and refreshes the searched wall. */
    @Override
    protected void vote(int position, View page) {
        // position indexes data, the list the pages were built from; the numeric image ID is
        // turned into the task's string argument.
        new Service_LikeImageFromSearch(activity, arryIndex, position).execute(data.get(position).qst_Wall_ImageID + "");
    }
}
