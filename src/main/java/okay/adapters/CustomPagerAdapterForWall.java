/*
 * Adapts CustomPagerAdapterForProfile to one wall row. A tap opens OkayWall's full-screen viewer
 * and sets the shared isWallPagerVisible flag. A hit stores the row in WallLatestAdapter. A vote
 * sends the page's image ID through Service_LikeImageFromWall. wallPost_ID and hitMarker pass
 * straight to the parent, and rowIndex becomes arryIndex there.
 */
package okay.adapters;

import android.app.Activity;
import android.view.View;

import com.Lorvavik.Webservices.Service_LikeImageFromWall;
import com.syvono.okay.properties.isPagerVisible;
import com.syvono.okay.properties.okayWallQuestionImagesProps;
import com.syvono.okay.wall.OkayWall;

import java.util.List;
import java.util.Vector;

/**
 * The image pager of one wall row: the profile pager's pages, with the wall's viewer, hit marker
 * and vote service. rowIndex indexes okayWallStaticList.wallData.
 */
public class CustomPagerAdapterForWall extends CustomPagerAdapterForProfile {

    public CustomPagerAdapterForWall(Activity context, Activity act, Vector<View> pages,
            List<okayWallQuestionImagesProps> data, int rowIndex, int wallPost_ID, int hitMarker) {
        super(context, act, pages, data, rowIndex, wallPost_ID, hitMarker);
    }

    @Override
    protected void onImageClick(int position) {
        OkayWall.showImageFull(position, arryIndex);
        isPagerVisible.isWallPagerVisible = true;
    }

    @Override
    protected void markHit(int row) {
        // hittedView is static, so only the row hit most recently, across every wall pager, is
        // remembered.
        WallLatestAdapter.hittedView = row;
    }

    /** Service_LikeImageFromWall raises the count in wallData[rowIndex], recomputes the percentages and refreshes the wall. */
    @Override
    protected void vote(int position, View page) {
        // The image ID is converted to a string because execute takes string arguments; arryIndex
        // tells the service which wallData row to update.
        new Service_LikeImageFromWall(activity, arryIndex, position).execute(data.get(position).qst_Wall_ImageID + "");
    }
}
