/*
 * Draws a grey track arc, a coloured arc for the progress over it, a round thumb at the end of the
 * progress and innerText at the centre; a touch anywhere on the view moves the progress. Every
 * change goes through updateProgress, which clamps to 0..mMax, calls the listener and redraws.
 * setProgress passes fromUser false and touches pass true. mArcRect, set in onSizeChanged, is
 * shared by the drawing code and by the angle math for touches.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantavan.jingyangmicrocomputer.R;

/**
 * 圆弧形的时间选择：270° 的圆弧从左下到右下，进度 0~30 分钟，圆心处显示 innerText。
 */
public class SeekArc extends View {

    //开始角度(以3点钟方向为0°，顺时针)和扫过的角度
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    /**
     * No setter changes this, so the divisions by mMax in onDraw and updateOnTouch never divide by
     * zero.
     */
    private int mMax = 30;
    private int mProgress = 0;
    /**
     * Shown as given: the view never formats the progress into it. A null value draws no text.
     */
    private String mInnerText = "00:00";
    private OnSeekArcChangeListener mOnSeekArcChangeListener;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mArcWidth;
    private float mThumbRadius;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The arc stroke is 8dp and the thumb radius is 10dp. Insetting the radius by the thumb
        // radius in onSizeChanged keeps both the stroke and the thumb inside the view.
        mArcWidth = dp2px(8);
        mThumbRadius = dp2px(10);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // Round caps stick out half a stroke past each end of the arc.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.divider));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(mArcWidth);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mThumbPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.font_default));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics()));
    }

    public String getInnerText() {
        return mInnerText;
    }

    public void setInnerText(String innerText) {
        mInnerText = innerText;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // This goes through the same clamp, and it calls the listener with fromUser false even
        // when the value is unchanged.
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        mOnSeekArcChangeListener = l;
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Clamps first: 35 becomes 30 and -2 becomes 0.
        progress = Math.max(0, Math.min(mMax, progress));
        // Drags that land on the current step are dropped, so small moves inside one step do not
        // notify again; calls from code always go through.
        if (progress == mProgress && fromUser) {
            return;
        }
        mProgress = progress;
        if (mOnSeekArcChangeListener != null) {
            mOnSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the smaller side inside the padding, centred in the padded area. For example,
        // 300×200 with no padding gives size 200, radius 100 minus the thumb radius, and centre
        // (150, 100).
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float radius = size / 2f - mThumbRadius;
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // SWEEP_ANGLE is a float, so this stays fractional: progress 7 gives 270 * 7 / 30 = 63°.
        float sweep = SWEEP_ANGLE * mProgress / mMax;
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        // The progress arc is skipped at 0 so its round caps draw no dot at the start.
        if (sweep > 0) {
            canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mProgressPaint);
        }
        // Angles grow clockwise on screen because y points down. At progress 15 the angle is 135 +
        // 135 = 270°: cos 0 and sin -1 place the thumb straight above the centre.
        double angle = Math.toRadians(START_ANGLE + sweep);
        float radius = mArcRect.width() / 2f;
        float thumbX = (float) (mArcRect.centerX() + radius * Math.cos(angle));
        float thumbY = (float) (mArcRect.centerY() + radius * Math.sin(angle));
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mThumbPaint);
        if (mInnerText != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Centres the text vertically: ascent is negative, so ascent -30 and descent 8 put the
            // baseline 11 px below the centre.
            float baseline = mArcRect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mInnerText, mArcRect.centerX(), baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the gesture while the arc is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                // Returning true on DOWN makes the later MOVE and UP events come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands interception back to the parent when the gesture ends or is cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateOnTouch(MotionEvent event) {
        // atan2 returns -180..180 in screen coordinates, so straight below the centre is 90° and
        // straight above is -90°.
        double touchAngle = Math.toDegrees(Math.atan2(event.getY() - mArcRect.centerY(),
                event.getX() - mArcRect.centerX()));
        //相对开始角度的角度，0~360
        double angle = (touchAngle - START_ANGLE + 720) % 360;
        if (angle > SWEEP_ANGLE) {
            //落在圆弧的缺口处：靠近哪头取哪头
            angle = angle > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        // Rounds to the nearest step: 45° gives 5 and 50° gives 5.56, which rounds to 6.
        updateProgress((int) Math.round(angle / SWEEP_ANGLE * mMax), true);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
