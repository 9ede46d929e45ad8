/*
 * Dialog whose content is a layout inflated by DialogViewHelper and configured through Builder.
 * The Builder stores the layout id, the texts and click listeners keyed by view id, and the window
 * options. create() builds the dialog, sets the helper and content view, and applies the stored
 * texts, then the listeners. It finally sets the window background, gravity, animation and size.
 * After create(), setText, setImage, setOnClickListener and getView act on that helper; on a
 * dialog whose helper was never set, they do nothing or return null.
 */
package com.lantavan.jingyangmicrocomputer.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lantavan.jingyangmicrocomputer.R;

/**
 * 通用弹窗：布局由 Builder.setView(layoutId) 指定，文字与点击事件按控件 id 设置，
 * 窗口的位置、宽度和动画也在 Builder 中设置。
 */
public class AlertDialog extends AppCompatDialog {

    private DialogViewHelper mViewHelper;

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The title bar is removed here in the constructor, ahead of the setContentView call in
        // create(), because window features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /*通过viewId获取控件*/
    public <T extends View> T getView(@IdRes int viewId) {
        return mViewHelper == null ? null : mViewHelper.<T>getView(viewId);
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        if (mViewHelper != null) {
            mViewHelper.setText(viewId, text);
        }
    }

    public void setImage(@IdRes int viewId, int resId) {
        if (mViewHelper != null) {
            mViewHelper.setImage(viewId, resId);
        }
    }

    /**
     * A null listener makes the view close the dialog.
     */
    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        if (mViewHelper == null) {
            return;
        }
        if (listener == null) {
            mViewHelper.setOnClickListener(this, viewId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            mViewHelper.setOnClickListener(this, viewId, listener);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutId;
        private boolean mFullWidth = false;
        private int mGravity = Gravity.CENTER;
        private int mAnimation = 0;
        private DialogInterface.OnDismissListener mOnDismissListener;
        //按id保存的文字和点击事件，create() 时设置到布局上
        private final SparseArray<CharSequence> mTexts = new SparseArray<>();
        /**
         * A null listener is stored as is; create() passes it to the dialog, which then makes that
         * view close the dialog.
         */
        private final SparseArray<View.OnClickListener> mClickListeners = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(@LayoutRes int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setText(@IdRes int viewId, CharSequence text) {
            mTexts.put(viewId, text);
            return this;
        }

        public Builder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
            mClickListeners.put(viewId, listener);
            return this;
        }

        //宽度铺满屏幕
        public Builder fullWidth() {
            mFullWidth = true;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        //从底部弹出
        public Builder formBottom(boolean isAnimation) {
            // Gravity becomes BOTTOM in both cases; only the open animation depends on the flag. A
            // later setGravity or setAnimation call overrides these values.
            if (isAnimation) {
                mAnimation = R.style.dialogOpenAnimation;
            }
            mGravity = Gravity.BOTTOM;
            return this;
        }

        public Builder setAnimation(@StyleRes int styleAnimation) {
            mAnimation = styleAnimation;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        public AlertDialog create() {
            // Theme id 0 lets AppCompatDialog resolve the dialog theme from the context.
            final AlertDialog dialog = new AlertDialog(mContext, 0);
            // A layout is required: without setView(), create() throws IllegalArgumentException.
            if (mLayoutId == 0) {
                throw new IllegalArgumentException("请设置布局setView()");
            }
            DialogViewHelper viewHelper = new DialogViewHelper(mContext, mLayoutId);
            dialog.mViewHelper = viewHelper;
            dialog.setContentView(viewHelper.getContentView());
            // Texts are set directly on the helper, while listeners go through
            // dialog.setOnClickListener so that a null entry becomes a dismiss click.
            for (int i = 0; i < mTexts.size(); i++) {
                viewHelper.setText(mTexts.keyAt(i), mTexts.valueAt(i));
            }
            for (int i = 0; i < mClickListeners.size(); i++) {
                dialog.setOnClickListener(mClickListeners.keyAt(i), mClickListeners.valueAt(i));
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(mOnDismissListener);

            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(mGravity);
                // The default of 0 keeps the theme's window animation.
                if (mAnimation != 0) {
                    window.setWindowAnimations(mAnimation);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                // fullWidth() stretches the window across the screen; otherwise it wraps the
                // layout. Height always wraps.
                params.width = mFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            return dialog;
        }
    }
}
