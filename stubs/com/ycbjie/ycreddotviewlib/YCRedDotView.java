// Stand-in for YCRedDotView (com.ycbjie.ycreddotviewlib): a red badge over a target view. The
// target is put in a FrameLayout (unless its parent is one) with the badge on top; the badge
// shows a count (hidden at 0, "99+" above 99) or a plain dot.
package com.ycbjie.ycreddotviewlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YCRedDotView extends TextView {

    private int mGravity = Gravity.END | Gravity.TOP;
    private int mMargin;

    public YCRedDotView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTargetView(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.setId(View.generateViewId());
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(this);
        }
        applyLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void applyLayout(int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, mGravity);
        params.setMargins(mMargin, mMargin, mMargin, mMargin);
        setLayoutParams(params);
    }

    public void setRedHotViewGravity(int gravity) {
        mGravity = gravity;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        }
    }

    /** Margin of the badge, in dp. */
    public void setBadgeMargin(int dipMargin) {
        mMargin = dp(dipMargin);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(mMargin, mMargin, mMargin, mMargin);
            setLayoutParams(params);
        }
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        applyLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setVisibility(VISIBLE);
    }

    /** A dot without text, dipRadius dp across; hidden at 0. */
    public void setBadgeView(int dipRadius) {
        if (dipRadius <= 0) {
            setVisibility(GONE);
            return;
        }
        setText("");
        setMinWidth(0);
        setMinHeight(0);
        applyLayout(dp(dipRadius), dp(dipRadius));
        setVisibility(VISIBLE);
    }
}
