/*
 * Draws three animated bars in its paint's colour and keeps scheduling its own redraw while
 * visible, so it animates without a timer of its own.
 */
package galrito.music.player.allformate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars rising and falling while the view is visible: marks the playing song.
 */
public class MusicVisualizer extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bars = 3;
        // The width is cut into five equal slots, with bars in slots 0, 2 and 4 and gaps between:
        // 50 px wide gives 10 px bars at 0, 20 and 40.
        float barWidth = getWidth() / (bars * 2f - 1);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < bars; i++) {
            // Each bar swings between a fifth and the full height at its own pace
            double phase = now / (180.0 + 70 * i) + i * 2.1;
            float height = getHeight() * (0.6f + 0.4f * (float) Math.sin(phase));
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() - height, left + barWidth, getHeight(), paint);
        }
        // Schedules the next frame about 60 ms out; once the view is not visible the loop ends
        // until something redraws it again.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(60);
        }
    }
}
