/*
 * Holds one dialog content view and gives typed access to its child views by id, caching each
 * lookup in a sparse array of weak references so repeated setters skip findViewById. The content
 * view comes from inflating a layout in the constructor or from setContentView, and it must be set
 * before any setter or getView runs, since getView searches it directly. Every setter resolves its
 * target through getView and does nothing when the id is not found. The click and cancel setters
 * bind an OnClickListenerWrapper to the given dialog, so the dialog is dismissed after the wrapped
 * callback runs.
 */
package com.lantavan.jingyangmicrocomputer.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogViewHelper {
    //dialog视图
    private View mContentView = null;
    //缓存dialog中除了dialog本身以外的view视图，提升UI效率
    private SparseArray<WeakReference<View>> mViews = new SparseArray<>();

    public DialogViewHelper() {
    }

    //Helper中使用dialog本身的xml文件作为布局
    public DialogViewHelper(Context context, int layoutId) {
        this();
        // With a null root the inflated view comes back unattached, and the layout root's own
        // layout parameters are not applied.
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    //设置text文本
    public void setText(int viewId, CharSequence text) {
        // getView casts to the caller's declared type without a check, so an id naming a view that
        // is not a TextView throws ClassCastException here instead of being skipped.
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    //传入string资源id
    public void setText(int viewId, int stringId) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(stringId);
        }
    }


    //对text文本设置颜色
    public void setTextColor(int viewId, int colorId) {
        TextView textView = getView(viewId);
        if (textView != null) {
            // setTextColor(int) takes a packed ARGB colour value, so a colour resource id must be
            // resolved by the caller first.
            textView.setTextColor(colorId);
        }
    }

    public void setTextColor(int viewId, ColorStateList colorId) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setTextColor(colorId);
        }
    }

    public void setImage(int viewId, Integer resId) {
        ImageView imageView = getView(viewId);
        if (imageView != null) {
            // The image view is forced visible before the image is set, so a view hidden in the
            // layout shows up once it is given an image.
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
            imageView.setImageResource(resId);
        }
    }

    public void setImage(int viewId, Drawable drawable) {
        ImageView imageView = getView(viewId);
        if (imageView != null) {
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
            imageView.setImageDrawable(drawable);
        }
    }

    public void setOnClickListener(final AlertDialog dialog, int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            //优先使用监听器包装类，主要是为了实现先执行onClickCall()，再销毁dialog的效果，而不是由创建dialog的人自行销毁dialog
            if (listener instanceof OnClickListenerWrapper) {
                // setDialog stores the dialog in the wrapper and returns the same instance, so a
                // wrapper reused across dialogs dismisses only the last one bound.
                view.setOnClickListener(((OnClickListenerWrapper) listener).setDialog(dialog));
            } else {
                // A plain listener gets no dismissal; closing the dialog is left to it.
                view.setOnClickListener(listener);
            }
        }
    }

    public void setOnCancelListener(final AlertDialog dialog, int viewId,
                                    final DialogInterface.OnCancelListener cancelListener) {
        View view = getView(viewId);
        if (view != null) {
            //优先使用监听器包装类，主要是为了实现先执行onClickCall()，再销毁dialog的效果，而不是由创建dialog的人自行销毁dialog
            if (cancelListener instanceof OnClickListenerWrapper) {
                view.setOnClickListener(((OnClickListenerWrapper) cancelListener).setDialog(dialog));
            } else {
                // Otherwise a click on the view is reported as a cancel of the given dialog, and a
                // null cancelListener makes the click do nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.onCancel(dialog);
                        }
                    }
                });
            }
        }
    }

    public void setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        View view = getView(viewId);
        // Views that are not CompoundButtons are skipped silently.
        if (view != null && (view instanceof CompoundButton)) {
            ((CompoundButton) view).setOnCheckedChangeListener(listener);
        }
    }

    /*通过viewId获取控件*/
    public <T extends View> T getView(int viewId) {
        // A missing cache entry, or one whose view has been garbage-collected, falls through to a
        // fresh findViewById; ids that are not found are not cached, so each later call searches
        // again.
        WeakReference<View> viewReference = mViews.get(viewId);
        View view = null;
        if (viewReference != null) {
            view = viewReference.get();
        }
        if (view == null) {
    /*
        从指定的xml文件中找到dialog的“包装器”，本质就是dialog的“根”容器
        Android中的顶层视图加载了xml配置文件后，就会在内存中形成树状结构（文档对象模型DOM），
        只要内存中存在顶层视图，就可以找到其内部子view对象，进而重置其内容或重新设置监听器
    */
            view = mContentView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, new WeakReference<>(view));
            }
        }
        return (T) view;
    }

    public void setContentView(View contentView) {
        // mViews is kept as is, so ids already cached keep resolving to views of the earlier tree
        // while those views are still reachable.
        mContentView = contentView;
    }

    public View getContentView() {
        return mContentView;
    }
}
