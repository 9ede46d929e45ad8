// Stand-in for FlexItemDecoration's DividerGridItemDecoration (com.ckr.decoration): draws a
// divider drawable on the right and bottom of each grid item except the last column and row.
// The drawable's intrinsic width/height (1 px when it has none) is the divider's thickness.
package com.ckr.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final Drawable mDivider;
    private final int mWidth;
    private final int mHeight;

    private DividerGridItemDecoration(int spanCount, Drawable divider) {
        mSpanCount = Math.max(1, spanCount);
        mDivider = divider;
        mWidth = divider == null ? 0 : Math.max(1, divider.getIntrinsicWidth());
        mHeight = divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    private boolean lastColumn(int position) {
        return (position + 1) % mSpanCount == 0;
    }

    private boolean lastRow(int position, int count) {
        int rows = (count + mSpanCount - 1) / mSpanCount;
        return position / mSpanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (mDivider == null || position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = state.getItemCount();
        outRect.set(0, 0, lastColumn(position) ? 0 : mWidth, lastRow(position, count) ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!lastColumn(position)) {
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mWidth, child.getBottom() + mHeight);
                mDivider.draw(canvas);
            }
            if (!lastRow(position, count)) {
                mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight);
                mDivider.draw(canvas);
            }
        }
    }

    public static class Builder {

        private final Context mContext;
        private final int mSpanCount;
        private int mDividerRes;

        public Builder(Context context, int spanCount) {
            mContext = context;
            mSpanCount = spanCount;
        }

        public Builder setDivider(int drawableRes) {
            mDividerRes = drawableRes;
            return this;
        }

        public DividerGridItemDecoration build() {
            Drawable divider = mDividerRes == 0 ? null : mContext.getDrawable(mDividerRes);
            return new DividerGridItemDecoration(mSpanCount, divider);
        }
    }
}
