/*
 * Gives every item an equal inset of half the spacing on each side, so neighbouring items end up a
 * full spacing apart.
 */
package app.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: a spacing of 9 gives 4 per side, so neighbours are 8 apart.
        outRect.left = spacing / 2;
        outRect.top = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing / 2;
    }
}
