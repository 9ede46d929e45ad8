// Stand-in for smartTop jd-address's AddressSelector (com.smarttop.library.widget): a view (see
// getView()) to pick province, city, district (and street, where the dictionary has them) from
// AddressDictManager. Its header is a RelativeLayout holding the title text first and the close
// button (id iv_colse, an id of the app's resources) second; below are one tab per level and the
// list of the current level. Picking an area with nothing below it reports the picks.
package com.smarttop.library.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smarttop.library.bean.AdressBean;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.db.manager.AddressDictManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its view in code rather than inflating a layout: a header, one tab per level, a 2dp
 * indicator and a fixed 300dp list, with tab and row colours and text size applied on each
 * refresh.
 */
public class AddressSelector {

    private static final int LEVELS = 4;

    public interface OnDialogCloseListener {
        void dialogclose();
    }

    private final Context mContext;
    private final AddressDictManager mDict;
    private final LinearLayout mView;
    private final LinearLayout mTabs;
    private final View mIndicator;
    private final ListView mList;
    private final TextView[] mTabViews = new TextView[LEVELS];
    private final AdressBean.ChangeRecordsBean[] mPicked = new AdressBean.ChangeRecordsBean[LEVELS];
    private final List<AdressBean.ChangeRecordsBean> mItems = new ArrayList<>();
    private int mLevel;
    private int mSelectedColor = Color.RED;
    private int mUnSelectedColor = Color.BLACK;
    private float mTextSizeSp = 14;
    private OnAddressSelectedListener mListener;
    private OnDialogCloseListener mCloseListener;

    public AddressSelector(Context context) {
        mContext = context;
        mDict = new AddressDictManager(context);
        int pad = dp(12);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setBackgroundColor(Color.WHITE);

        RelativeLayout header = new RelativeLayout(context);
        TextView title = new TextView(context);
        title.setText("请选择");
        title.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setPadding(pad, pad, pad, pad);
        header.addView(title, titleParams);
        ImageView close = new ImageView(context);
        close.setId(com.lantavan.jingyangmicrocomputer.R.id.iv_colse);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(close, closeParams);
        close.setOnClickListener(v -> {
            if (mCloseListener != null) {
                mCloseListener.dialogclose();
            }
        });
        mView.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTabs = new LinearLayout(context);
        for (int i = 0; i < LEVELS; i++) {
            TextView tab = new TextView(context);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            int level = i;
            tab.setOnClickListener(v -> showLevel(level));
            mTabs.addView(tab);
            mTabViews[i] = tab;
        }
        mView.addView(mTabs);
        mIndicator = new View(context);
        mIndicator.setBackgroundColor(mSelectedColor);
        mView.addView(mIndicator, new LinearLayout.LayoutParams(0, dp(2)));

        mList = new ListView(context);
        mList.setAdapter(new Adapter());
        mList.setOnItemClickListener((parent, view, position, id) -> pick(mItems.get(position)));
        mView.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300)));
        showLevel(0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /** A colour resource, or (when no resource has that id) a colour value. */
    private int color(int colorRes) {
        // A colour resource id is looked up through the context, and any other int is used as the
        // colour itself, whereas the library's colour setters take only a resource id.
        try {
            return mContext.getColor(colorRes);
        } catch (Resources.NotFoundException e) {
            return colorRes;
        }
    }

    private void showLevel(int level) {
        mLevel = level;
        mItems.clear();
        mItems.addAll(mDict.children(level == 0 ? 0 : mPicked[level - 1].id));
        ((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
        updateTabs();
    }

    private void pick(AdressBean.ChangeRecordsBean item) {
        mPicked[mLevel] = item;
        for (int i = mLevel + 1; i < LEVELS; i++) {
            mPicked[i] = null;
        }
        if (mLevel + 1 < LEVELS && !mDict.children(item.id).isEmpty()) {
            showLevel(mLevel + 1);
        } else {
            updateTabs();
            ((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
            if (mListener != null) {
                mListener.onAddressSelected(province(mPicked[0]), city(mPicked[1]), county(mPicked[2]), street(mPicked[3]));
            }
        }
    }

    private void updateTabs() {
        for (int i = 0; i < LEVELS; i++) {
            TextView tab = mTabViews[i];
            boolean shown = i == 0 || mPicked[i - 1] != null && (i <= mLevel || mPicked[i] != null);
            tab.setVisibility(shown ? View.VISIBLE : View.GONE);
            tab.setText(mPicked[i] != null ? mPicked[i].name : "请选择");
            tab.setTextColor(i == mLevel ? mSelectedColor : mUnSelectedColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
        }
        TextView selected = mTabViews[mLevel];
        mTabs.post(() -> {
            mIndicator.setTranslationX(selected.getLeft());
            ViewGroup.LayoutParams params = mIndicator.getLayoutParams();
            params.width = selected.getWidth();
            mIndicator.setLayoutParams(params);
        });
    }

    private static Province province(AdressBean.ChangeRecordsBean record) {
        if (record == null) {
            return null;
        }
        Province area = new Province();
        area.id = record.id;
        area.name = record.name;
        return area;
    }

    private static City city(AdressBean.ChangeRecordsBean record) {
        if (record == null) {
            return null;
        }
        City area = new City();
        area.id = record.id;
        area.name = record.name;
        return area;
    }

    private static County county(AdressBean.ChangeRecordsBean record) {
        if (record == null) {
            return null;
        }
        County area = new County();
        area.id = record.id;
        area.name = record.name;
        return area;
    }

    private static Street street(AdressBean.ChangeRecordsBean record) {
        if (record == null) {
            return null;
        }
        Street area = new Street();
        area.id = record.id;
        area.name = record.name;
        return area;
    }

    public View getView() {
        return mView;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        mListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        mCloseListener = listener;
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        mIndicator.setBackgroundColor(color(colorRes));
    }

    public void setTextSelectedColor(int colorRes) {
        mSelectedColor = color(colorRes);
        updateTabs();
        ((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
    }

    public void setTextUnSelectedColor(int colorRes) {
        mUnSelectedColor = color(colorRes);
        updateTabs();
        ((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
    }

    /** In sp. */
    public void setTextSize(float textSizeSp) {
        mTextSizeSp = textSizeSp;
        updateTabs();
        ((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            int pad = dp(12);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            AdressBean.ChangeRecordsBean item = mItems.get(position);
            row.setText(item.name);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            AdressBean.ChangeRecordsBean picked = mPicked[mLevel];
            row.setTextColor(picked != null && picked.id == item.id ? mSelectedColor : mUnSelectedColor);
            return row;
        }
    }
}
