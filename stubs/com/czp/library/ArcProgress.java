// Stand-in for czp ArcProgressBar's ArcProgress (com.czp.library): a 270-degree arc filled to
// progress / max (max 300, the scale its caller uses), with the percentage in the middle.
package com.czp.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ArcProgress extends View {

    private static final int MAX = 300;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    /**
     * The library reads its own styling attributes from the layout (widths, colours, angle); this
     * stub passes them only to View, so it always draws the fixed look set below.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setStrokeCap(Paint.Cap.ROUND);
        mTrack.setColor(Color.LTGRAY);
        mBar.set(mTrack);
        mBar.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        mText.setColor(Color.DKGRAY);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mTrack.getStrokeWidth() / 2 + 1;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mOval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(mOval, START_ANGLE, SWEEP, false, mTrack);
        canvas.drawArc(mOval, START_ANGLE, SWEEP * mProgress / MAX, false, mBar);
        canvas.drawText(mProgress * 100 / MAX + "%", getWidth() / 2f, getHeight() / 2f - (mText.ascent() + mText.descent()) / 2, mText);
    }
}
