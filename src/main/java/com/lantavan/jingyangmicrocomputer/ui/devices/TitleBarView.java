/*
 * Builds its children in code, with no layout file: a back icon, a title and a right-hand text.
 * Taps on the icon and on the text go to one onTitleBarClick listener, and with none set they do
 * nothing. The title is read only once, in the constructor, from the Activity found by unwrapping
 * the context, so a title set on the activity later does not reach it.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantavan.jingyangmicrocomputer.R;

/**
 * 设备页标题栏：左侧返回，中间是所在页面的标题，右侧“蓝牙”用于连接或断开设备。
 */
public class TitleBarView extends LinearLayout {

    private onTitleBarClick mOnTitleBarClick;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // dp2px truncates to whole pixels; 8dp at density 1.5 is 12 px.
        int padding = dp2px(8);
        setPadding(padding, 0, padding, 0);

        ImageView ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.ic_back);
        ivBack.setOnClickListener(v -> {
            if (mOnTitleBarClick != null) {
                mOnTitleBarClick.onBackClick();
            }
        });
        addView(ivBack, new LayoutParams(dp2px(24), dp2px(24)));

        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setGravity(Gravity.CENTER);
        Activity activity = findActivity(context);
        if (activity != null) {
            tvTitle.setText(activity.getTitle());
        }
        // Width 0 with weight 1 gives the title all the space between the icon and the right text,
        // and its gravity centres the text within that space.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView tvRight = new TextView(context);
        tvRight.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRight.setText("蓝牙");
        // There is no right padding here because the bar already pads its right edge. The padding
        // on the other sides widens the tap area.
        tvRight.setPadding(padding, padding, 0, padding);
        tvRight.setOnClickListener(v -> {
            if (mOnTitleBarClick != null) {
                mOnTitleBarClick.onRightClick();
            }
        });
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTitleBarClick(onTitleBarClick onTitleBarClick) {
        mOnTitleBarClick = onTitleBarClick;
    }

    /**
     * Walks down the chain of wrappers, such as a theme wrapper added during inflation, until it
     * reaches an Activity. It returns null when the chain ends without one, and the title then
     * stays empty.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface onTitleBarClick {
        void onBackClick();

        void onRightClick();
    }
}
