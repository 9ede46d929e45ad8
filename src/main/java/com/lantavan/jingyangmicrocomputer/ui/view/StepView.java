/*
 * Custom view drawing a horizontal step indicator: evenly spaced nodes, a background track,
 * partial progress segments, a reached or unreached icon per node, and two rows of titles.
 * initView fixes the paint and a height computed from the radius and font metrics, and onMeasure
 * takes the width from its spec but keeps that height. setData stores the arrays and posts a task
 * that computes node X positions (proX) and segment end points (bgX) from the measured width, then
 * requests a redraw. onDraw skips drawing until those positions exist.
 */
package com.lantavan.jingyangmicrocomputer.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lantavan.jingyangmicrocomputer.R;

public class StepView extends View {
    private Paint paint;
    private int widthSize;
    private int heightSize;

    //节点圆半径
    private int radius;
    /**
     * 第一个点和左侧边距 ->start
     * 最后一个点和右侧边距 ->end
     */
    private int start, end;
    //各个点的X坐标
    private float[] proX;
    //各段进度终点的X坐标
    private float[] bgX;

    //标题值
    private String[] mTitles = new String[]{};
    //第二行标题
    private String[] mTopTit = new String[]{};
    //进度值 - 大于0为选中，1~100绘制到下一个点的进度百分比
    private int[] mProgress = new int[]{};
    //颜色值
    private int[] colors = new int[]{0xFF09BB07, 0xFFE2E2E2
            , 0xFF333333, 0xFF999999, 0xFF09BB07, 0xFFE2E2E2};

    public StepView(Context context) {
        super(context);
        initView();
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        //圆半径
        radius = (int) dp2px(7);
        //第一个点和左侧边距
        start = (int) dp2px(21);
        //最后一个点和右侧边距
        end = (int) dp2px(21);

        int offset = (int) dp2px(3);
        //创建画笔
        paint = new Paint();
        //使画笔更细腻
        paint.setAntiAlias(true);
        //填充样式
        paint.setStyle(Paint.Style.FILL);
        //设置粗度
        paint.setStrokeWidth(dp2px(6));
        //设置字体大小
        paint.setTextSize(dp2px(14));
        //设置对其方式
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = paint.getFontMetrics();
        //文字高度
        int fontHeight = (int) Math.ceil(fm.bottom - fm.top);
        int fontTopHeight = (int) Math.ceil(fm.bottom - fm.top);
        //设置当前控件高度
        heightSize = radius * 2 + offset + fontHeight;
        //mTitles文字基线
        textBaseline = heightSize - fontHeight / 2f + fm.bottom;
        //mTopTit文字基线
        textTopBaseline = heightSize - fontTopHeight / 2f + fm.bottom;
    }

    //mTitles文字Y坐标
    private float textBaseline;
    //mTopTit文字Y坐标
    private float textTopBaseline;

    public void setData(String[] topTitles, String[] titles, int[] progress) {
        // Input with fewer than two titles or with mismatched title and progress lengths is
        // ignored and the previous data stays; topTitles needs at least titles.length entries,
        // because onDraw reads it at each index.
        if (titles == null || progress == null || titles.length != progress.length
                || titles.length <= 1) return;

        mTopTit = topTitles;
        mTitles = titles;
        mProgress = progress;

        proX = new float[titles.length];
        bgX = new float[titles.length];
        //重绘制当前控件
        post(() -> {
            //每个点之间的间距
            float offset = (widthSize - (radius * 2f) - start - end) / (titles.length - 1);
            for (int i = 0; i < titles.length; i++) {
                // For that example proX is 84, 388, 692 and 996.
                proX[i] = start + radius + (i * offset);
                if (mProgress[i] > 0 && mProgress[i] <= 100) {
                    // Progress from 1 to 100 extends the segment that share of the gap toward the
                    // next node: 50 at node 1 gives bgX = 388 + 304 * 50 / 100 = 540. Any other
                    // value leaves bgX at the node itself.
                    bgX[i] = proX[i] + offset * mProgress[i] / 100;
                } else {
                    bgX[i] = proX[i];
                }
            }
            postInvalidate();
        });
    }

    //测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //宽度取测量值
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //高度固定为计算出的控件高度
        setMeasuredDimension(widthSize, heightSize);
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has accepted data.
        if (proX == null || proX.length <= 1) return;

        //绘制背景
        paint.setColor(Color.parseColor("#FFF4DC"));
        // The track runs from the first to the last node at y = radius + 40dp, using the 6dp
        // stroke width set in initView.
        canvas.drawLine(proX[0], radius + dp2px(40), proX[proX.length - 1],
                radius + dp2px(40), paint);

        //绘制背景进度
        paint.setColor(Color.parseColor("#FFC750"));
        // The last node has no following segment, so its progress only affects its icon and title
        // colour.
        for (int i = 0; i < proX.length - 1; i++) {
            if (mProgress[i] > 0 && mProgress[i] <= 100) {
                canvas.drawLine(proX[i], radius + dp2px(40), bgX[i],
                        radius + dp2px(40), paint);
            }
        }

        //绘制点
        for (int i = 0; i < proX.length; i++) {
            //点是否选中
            Bitmap bitmapTrue = BitmapFactory.decodeResource(
                    this.getResources(), R.mipmap.ic_yellow_true);
            Bitmap bitmapFalse = BitmapFactory.decodeResource(
                    this.getResources(), R.mipmap.ic_yellow_false);
            // Any positive progress, including values above 100, marks a node as reached, while
            // only 1 to 100 draws a segment. Each icon's left edge sits 10dp left of the node's X,
            // and its top is at radius + 30dp.
            if (mProgress[i] > 0) {
                canvas.drawBitmap(bitmapTrue, proX[i] - dp2px(10), radius + dp2px(30), paint);
            } else {
                //未选中
                canvas.drawBitmap(bitmapFalse, proX[i] - dp2px(10), radius + dp2px(30), paint);
            }
        }

        //绘制标题
        for (int i = 0; i < proX.length; i++) {
            if (mProgress[i] > 0) {
                paint.setColor(Color.parseColor("#FFC750"));
            } else {
                // Unreached titles use colors[3], and reached ones use the segment colour.
                paint.setColor(colors[3]);
            }
            // The paint's CENTER alignment centres both rows on the node's X; mTitles is drawn
            // 10dp above its baseline and mTopTit 45dp below its baseline.
            canvas.drawText(mTitles[i], proX[i], textBaseline - dp2px(10f), paint);
            canvas.drawText(mTopTit[i], proX[i], textTopBaseline + dp2px(45f), paint);
        }
    }

    //dp转px
    private static float dp2px(float value) {
        // Uses the system display metrics rather than this view's context resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, Resources.getSystem().getDisplayMetrics());
    }
}
