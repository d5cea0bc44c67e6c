/*
 * Draws a digit as a stroked path of cubic Bézier segments built from a control-point array.
 * animateTo and animateBetween return ObjectAnimators that blend the control points from
 * DigitPaths through ControlPointsEvaluator. Each frame then goes through controlPointsProperty to
 * setControlPoints, which invalidates, and onDraw redraws the shape. Nothing moves until the
 * caller starts the returned animator. onMeasure keeps the content area square.
 */
package galrito.music.player.allformate.timeanimations;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import app.playback.timely.animation.ControlPointsEvaluator;
import app.playback.timely.digits.DigitPaths;
import galrito.music.player.allformate.R;

public class TimelyView extends View {

    public Paint paint = null;
    public Path  path  = null;

    public float[][] controlPoints = null;
    public int       lineColor = Color.BLACK;



    /**
     * Because this property reads and writes through the getter and setter, ObjectAnimator does
     * not look the property up by name.
     */
    public static final Property<TimelyView, float[][]> controlPointsProperty =
            new Property<TimelyView, float[][]>( float[][].class, "controlPoints" )
            {
                @Override
                public float[][] get( final TimelyView object )
                {
                    return object.getControlPoints();
                }

                @Override
                public void set( final TimelyView object, final float[][] value )
                {
                    object.setControlPoints( value );
                }
            };

    public ObjectAnimator animateTo( final int digit )
    {
        // The start shape is whatever DigitPaths returns for -1, so this animator always begins
        // from that same point set.
        final float[][] control1 = DigitPaths.controlPointsFor( -1 );
        final float[][] control2 = DigitPaths.controlPointsFor( digit );

        return ObjectAnimator.ofObject( this, controlPointsProperty, new ControlPointsEvaluator(), control1, control2 );
    }

    public ObjectAnimator animateBetween( final int digit1, final int digit2 )
    {
        final float[][] control1 = DigitPaths.controlPointsFor( digit1 );
        final float[][] control2 = DigitPaths.controlPointsFor( digit2 );

        return ObjectAnimator.ofObject( this, controlPointsProperty, new ControlPointsEvaluator(), control1, control2 );
    }

    /**
     * Only the two-argument constructor reads line_color; this constructor and the one-argument
     * one keep black.
     */
    public TimelyView( final Context context, final AttributeSet attrs, final int defStyle )
    {

        super( context, attrs, defStyle );

        initPaint();
    }

    public TimelyView( final Context context, final AttributeSet attrs )
    {

        super( context, attrs );

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimelyView);
        lineColor = a.getColor(R.styleable.TimelyView_line_color, Color.BLACK);
        // The TypedArray must be recycled once the color has been read.
        a.recycle();

        initPaint();
    }

    public TimelyView( final Context context )
    {

        super( context );

        initPaint();
    }

    /**
     * The paint takes lineColor only here, so changing lineColor later has no effect until
     * initPaint runs again.
     */
    public final void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        // The stroke is 5 pixels wide and is not scaled with the view size.
        paint.setStrokeWidth(5.0f);
        paint.setStyle( Paint.Style.STROKE );

        path = new Path();
    }

    public float[][] getControlPoints()
    {

        return controlPoints;
    }


    @Override
    public void onDraw( final Canvas canvas )
    {

        super.onDraw(canvas);

        // Nothing is drawn until points arrive, for example before an animator's first frame.
        if (controlPoints == null) {
            return;
        }

        final int count = controlPoints.length;

        // Coordinates are fractions of the smaller side, so a 200x120 view gives xMax 120, and the
        // point (0.5, 0.5) lands at (60, 60). Padding is not applied here.
        final float xMax = Math.min( getMeasuredHeight(), getMeasuredWidth() );

        path.reset();

        path.moveTo(controlPoints[0][0] * xMax, controlPoints[0][1] * xMax);

        // Points after the first come in groups of three per cubic segment
        for ( int i = 1; i < count; i += 3 )
        {
            // The array needs 1 + 3k points, or i + 2 runs past the end. With 13 points, i takes
            // the values 1, 4, 7 and 10, giving four segments.
            path.cubicTo( controlPoints[i][0] * xMax, controlPoints[i][1] * xMax, controlPoints[i + 1][0] * xMax, controlPoints[i + 1][1] * xMax, controlPoints[i + 2][0] * xMax, controlPoints[i + 2][1] * xMax );
        }

        canvas.drawPath( path, paint );
    }


    @Override
    public void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec )
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Padding is removed first, the content is squared, and padding is added back on the side
        // that changed.
        int requiredWidth = getMeasuredWidth();
        int requiredHeight = getMeasuredHeight();

        //Calculate width and height based on the boundaries and padding
        int measuredWidth = requiredWidth - getPaddingLeft() - getPaddingRight();
        int measuredHeight = requiredHeight - getPaddingTop() - getPaddingBottom();
        // A ratio of 1 makes the content area square.
        float displayRatio = 1.0f;
        int desiredWidth = (int) (measuredHeight * displayRatio);
        int desiredHeight = (int) (measuredWidth / displayRatio);

        // For 300x200 with no padding, 300 > 200, so the width becomes 200. For 200x300, the test
        // fails and the height becomes 200. Either way the result is 200x200.
        if (measuredWidth > desiredWidth)
        {
            requiredWidth =  desiredWidth + getPaddingLeft() + getPaddingRight();
        }
        else
        {
            requiredHeight = desiredHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(requiredWidth, requiredHeight);
    }

    public void setControlPoints( final float[][] controlPoints )
    {

        this.controlPoints = controlPoints;

        // Invalidating on every set makes each animator frame schedule a redraw.
        invalidate();
    }

}
