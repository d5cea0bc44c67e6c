/*
 * Draws a drawable divider after each visible RecyclerView item and reserves room for it.
 * Orientation decides both steps: getItemOffsets() leaves a gap below or to the right of each
 * item, and onDraw() fills that gap with the divider stretched across the list's padded width or
 * height. Orientation is checked in setOrientation(), which both constructors call once the
 * divider has been loaded.
 */
package app.ui.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import galrito.music.player.allformate.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute array passed to obtainStyledAttributes in the first constructor.
     */
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public final Drawable divider;

    // RecyclerView.HORIZONTAL or RecyclerView.VERTICAL
    public int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The divider here is loaded from the app's item_divider drawable, and the styled
        // attributes are recycled straight after being obtained.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider);
        a.recycle();
        // This runs after the divider is set. Any value other than HORIZONTAL or VERTICAL
        // throws IllegalArgumentException.
        setOrientation(orientation);
    }

    /**
     * Same as the first constructor, but the divider comes from the caller's drawable resource.
     */
    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
        setOrientation(orientation);
    }

    /**
     * VERTICAL reserves the divider's intrinsic height below each item. Otherwise its
     * intrinsic width is reserved to the right, e.g. a 2px divider leaves a 2px gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (this.orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // VERTICAL stacks items, so the dividers drawn are horizontal lines between rows.
        if (this.orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Draws a vertical bar to the right of each child, spanning the list's padded height. For
     * example, a child with right edge 300, right margin 8 and a 2px divider gets bounds from x
     * 308 to x 310.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Draws a horizontal bar under each child, spanning the list's padded width. For example, a
     * child with bottom 200, bottom margin 4 and a 1px divider gets bounds from y 204 to y 205.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Only the two RecyclerView orientation constants are accepted, so the checks in
     * getItemOffsets() and onDraw() have exactly two cases to cover.
     */
    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

}
