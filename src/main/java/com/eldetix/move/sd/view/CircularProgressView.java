/*
 * Draws a ring gauge of 270 degrees, with progress stored as an arc angle rather than a
 * percentage. setProgress turns a value out of maxProgress into an angle and animates from the
 * current angle to it over 1500 ms with deceleration. ProgressAnimatorListener writes each frame
 * into progress and invalidates the view. onDraw reads the view size, draws a white track arc and
 * the colored progress arc over it. If showText is set, it then draws the percentage turned back
 * from the angle, a smaller % sign, the optional description and the title.
 */
package com.eldetix.move.sd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Locale;

public class CircularProgressView extends View {

    /**
     * Canvas angles run clockwise from three o'clock. Starting at 138 with a 270 sweep ends at 48,
     * which leaves a 90-degree gap around the bottom.
     */
    private final float arcStartAngle = 138.0f;
    private final Paint paint;
    Typeface typeface;
    /**
     * An angle in degrees from 0 to sweepAngle, not a percentage.
     */
    float progress = 0;
    private int progressWidth = 20;
    private float density, sweepAngle = 270.0f;
    private int viewWidth;
    private int viewHeight;
    private int arcSize;
    private int arcTop, arcBottom;
    private int maxProgress = 100;

    private boolean showText = true;
    private boolean roundCap = true;

    private int progressColor = Color.BLACK;
    private int textColor = Color.BLACK;

    private String title, description;
    private int animDuration = 1500;

    public CircularProgressView(Context context) {
        this(context, null);
        density = getResources().getDisplayMetrics().density;
        // Only this constructor loads the asset typeface. Views built through the other
        // constructors draw the number with a null typeface, that is the default one.
        typeface = Typeface.createFromAsset( context.getApplicationContext().getAssets(),
                String.format(Locale.US, "fonts/%s", "vaground.ttf"));
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        density = getResources().getDisplayMetrics().density;

    }

    public CircularProgressView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        updateSize();

        drawArc(canvas);

        if (showText)
            drawText(canvas);
    }

    private void updateSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void drawArc(final Canvas canvas) {
        // Worked case: a 300 by 300 view with stroke width 20 gives currentSize 260, arcTop 20 and
        // arcBottom 260. The arc rectangle is then 20,20 to 260,260.
        int currentSize = Math.min(viewWidth, viewHeight) - progressWidth * 2;

        arcTop = (viewHeight - currentSize) / 2;
        arcBottom = (viewHeight - currentSize) / 2 + currentSize - progressWidth;

        arcSize = currentSize;

        RectF rect = new RectF(progressWidth, arcTop, arcSize, arcBottom);
        paint.setStrokeWidth(progressWidth);

        paint.setAntiAlias(true);
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.WHITE);
        canvas.drawArc(rect, arcStartAngle, sweepAngle, false, paint);

        paint.setColor(progressColor);
        // The progress arc shares the track's rectangle and start, so it covers the track from 138
        // degrees onward.
        canvas.drawArc(rect, arcStartAngle, progress, false, paint);
    }

    private void drawText(final Canvas canvas) {

        // The number's size is a quarter of the smaller side, which is 75 for a 300-pixel view.
        paint.setTextSize(Math.min(viewWidth, viewHeight) / 4.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);

        paint.setColor(textColor);
        paint.setTypeface(typeface);

        // The angle turns back into a value: 135 degrees with maxProgress 100 gives 100 * 135 /
        // 270 = 50. The cast drops any fraction.
        String text = "" + angleToProgress(progress);
        // In the 300-pixel case the text anchor is at 130, 150, and the number's baseline sits on
        // that y.
        int x = arcSize / 2;
        int y = arcTop + arcSize / 2;

        canvas.drawText(text, x, y, paint);

        // Mesure text
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Draw text "%"
        paint.setTextSize(Math.min(viewWidth, viewHeight) / 10.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The % sign sits to the right of x by the midpoint of the number's measured bounds plus 7
        // dp, so it follows the number's width.
        canvas.drawText("%", x + (bounds.right + bounds.left) / 2 + 7.0f * density, y, paint);

        if (description != null) {
            // Draw description
            paint.setTextSize(Math.min(viewWidth, viewHeight) / 18.0f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The description is drawn 40 dp above the arc's bottom, so it sits above the title,
            // which is 15 dp above.
            canvas.drawText(description, x, arcBottom - 10.0f * 4 * density, paint);

        }

        paint.setTextSize(Math.min(viewWidth, viewHeight) / 10.0f);
        paint.setTypeface(Typeface.SANS_SERIF);
        // Title must be set before the first draw with showText on, since it is drawn without a
        // null check.
        canvas.drawText(title, x, arcBottom - 15.0f * density, paint);
    }

    private float percentToAngle(int value) {
        // 50 out of 100 becomes 270 / 100 * 50 = 135 degrees.
        return sweepAngle / maxProgress * value;
    }

    private int angleToProgress(float value) {
        return (int) (maxProgress * value / sweepAngle);
    }

    public void setProgress(int newValue) {
        // Set new progress to view
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(progress, percentToAngle(newValue));
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(animDuration);
        progressAnimator.addUpdateListener(new ProgressAnimatorListener(this));
        progressAnimator.start();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        this.progressWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setTitle(String title) {
        // This does not invalidate the view, so the new text shows on the next redraw.
        // setDescription behaves the same way.
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
