package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for IndefinitePagerIndicator (com.rbrooks, not served): draws one dot per page of the
 * attached ViewPager, the current page's dot in another colour, and follows page changes.
 */
public class IndefinitePagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int DOT_COLOR = Color.LTGRAY;
    private static final int SELECTED_DOT_COLOR = 0xFF2196F3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private ViewPager viewPager;

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius, spacing and colours are fixed here and no custom attributes are read, unlike the
        // library, which takes them from XML attributes.
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 16 * density;
    }

    public void attachToViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPageCount() * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The dots are centred in the view, spacing apart. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Every page gets a dot here, unlike the library, which shows a limited window of dots
        // that scrolls.
        int count = getPageCount();
        float x = (getWidth() - (count - 1) * spacing) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? SELECTED_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(x + i * spacing, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
