/*
 * Draws a thin scroll handle on its right edge whose position mirrors the RecyclerView's scroll
 * fraction, and lets a drag on that edge jump the list. The list's scroll listener writes fraction
 * while no drag is in progress. A drag instead writes fraction from the finger and scrolls the
 * list to the matching position, so the two never compete. setRecyclerView must be called before
 * touches do anything or anything is drawn.
 */
package galrito.music.player.allformate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.SectionTextProvider;

/**
 * A scroll handle on its right edge that follows the list and, dragged, scrolls it. While
 * dragging, a bubble left of the handle shows the adapter's popup text for the position reached
 * (when the adapter is a SectionTextProvider). Laid beside or over the list's right side; touches
 * off the handle's strip pass through.
 */
public class FastScroller extends View {

    public RecyclerView recyclerView;
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, so every size below scales with screen density.
     */
    public final float dp;
    /** Fraction of the way down the list, 0..1. */
    public float fraction;
    /**
     * While true, list scrolls leave fraction alone, since the finger sets it.
     */
    public boolean dragging;
    public String bubbleText;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        handlePaint.setColor(0xFF9E9E9E);
        bubblePaint.setColor(0xFF424242);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(20 * dp);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!dragging) {
                    // Range is what can still scroll: the total height less the visible part. For
                    // example, range 2000 px and offset 500 give fraction 0.25; a list that fits
                    // gives range 0 and fraction 0.
                    int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                    fraction = range > 0 ? Math.min(1f, rv.computeVerticalScrollOffset() / (float) range) : 0f;
                    invalidate();
                }
            }
        });
    }

    /**
     * resolveSize keeps an exact width and caps the 96 dp at an at-most width; the height takes
     * what the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the bubble and the handle when the layout leaves the width open
        setMeasuredDimension(resolveSize((int) (96 * dp), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // Without an adapter or items there is nothing to scroll to, so the touch passes to the
        // views beneath.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press in the rightmost 24 dp starts a drag; at 96 dp wide, x must be at
                // least 72 dp. Other presses return false and reach the list.
                if (event.getX() < getWidth() - 24 * dp) {
                    return false;
                }
                dragging = true;
                // Keeps the parent from taking over the gesture as a scroll of its own while the
                // handle is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float handle = 48 * dp;
                // The handle's centre follows the finger: y is reduced by half the 48 dp handle,
                // divided by the track left for it, and clamped to 0..1. At 448 dp high, y of 24
                // dp gives 0, y of 224 dp gives 0.5 and y of 424 dp gives 1.
                fraction = Math.max(0f, Math.min(1f, (event.getY() - handle / 2) / (getHeight() - handle)));
                // Maps the fraction onto item indices; for example, 0.5 over 100 items rounds 49.5
                // to row 50.
                int position = Math.round(fraction * (adapter.getItemCount() - 1));
                // scrollToPositionWithOffset puts the row at the top, so the same fraction always
                // lands on the same row; other managers only bring the row into view.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                // Adapters that are not a SectionTextProvider get no bubble.
                bubbleText = adapter instanceof SectionTextProvider
                        ? ((SectionTextProvider) adapter).getPopupText(position) : null;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing dragging hands fraction back to the scroll listener; the bubble ends
                // with the drag.
                dragging = false;
                bubbleText = null;
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer, are claimed only during a drag.
        return dragging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null) {
            return;
        }
        float handle = 48 * dp;
        // The handle's top moves over the height less its own length, so at fraction 1 its bottom
        // meets the view's bottom.
        float top = fraction * (getHeight() - handle);
        float right = getWidth() - 2 * dp;
        // A 6 dp wide bar with 3 dp corners, 2 dp in from the right edge.
        canvas.drawRoundRect(new RectF(right - 6 * dp, top, right, top + handle), 3 * dp, 3 * dp, handlePaint);
        if (dragging && bubbleText != null && !bubbleText.isEmpty()) {
            float size = 56 * dp;
            // The 56 dp bubble centres on the handle but is clamped so the circle stays within the
            // view's height.
            float cy = Math.max(size / 2, Math.min(getHeight() - size / 2, top + handle / 2));
            // The circle's right side sits 14 dp left of the handle's right edge, leaving 8 dp
            // between circle and bar.
            float cx = right - 14 * dp - size / 2;
            canvas.drawCircle(cx, cy, size / 2, bubblePaint);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the text is centred on cy.
            canvas.drawText(bubbleText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
