/*
 * A SeekBar that draws its current value above the thumb and reports each change together with the
 * x position of that value. The constructor installs a forwarding listener on the base class, and
 * callers register through the overload taking OnIndicatorSeekBarChangeListener; events reach them
 * only through that forwarder, and with none registered they are dropped.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.lantavan.jingyangmicrocomputer.R;

/**
 * 强度条：0~36 档，滑块上方显示当前档位。
 */
public class IndicatorSeekBar extends AppCompatSeekBar {

    private static final int MAX_STRENGTH = 36;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndicatorSeekBarChangeListener mListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixes the range at 0..36, whatever max the layout sets, because the constructor runs
        // after the base class has read its attributes.
        setMax(MAX_STRENGTH);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        //留出显示档位的位置
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Top padding grows by one text line so the number drawn above the track is not clipped;
        // for example, ascent -11 and descent 3 add 14 px.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) Math.ceil(fm.descent - fm.ascent),
                getPaddingRight(), getPaddingBottom());
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // The offset is worked out at callback time from the current progress and
                    // width, so it matches the number drawn in the next onDraw.
                    mListener.onProgressChanged(seekBar, progress, getIndicatorOffset());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setProgress(float progress) {
        // Rounds to the nearest step before use: 12.4 becomes 12 and 12.5 becomes 13.
        setProgress(Math.round(progress));
    }

    public void setOnSeekBarChangeListener(OnIndicatorSeekBarChangeListener l) {
        mListener = l;
    }

    //滑块中心的横坐标
    private float getIndicatorOffset() {
        // Maps progress linearly over the width inside the padding; with width 400, padding 20 on
        // each side and progress 18 of 36, this gives 20 + 360 * 0.5 = 200. A max of 0 returns the
        // left padding and avoids dividing by zero.
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float scale = getMax() > 0 ? (float) getProgress() / getMax() : 0f;
        return getPaddingLeft() + available * scale;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = String.valueOf(getProgress());
        // The baseline sits one descent above the padded top, so the whole text line falls inside
        // the extra padding added in the constructor.
        canvas.drawText(text, getIndicatorOffset(), getPaddingTop() - mTextPaint.getFontMetrics().descent, mTextPaint);
    }

    public interface OnIndicatorSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float indicatorOffset);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
