/*
 * A grid of ten mode icons, of which one is drawn in colour and the rest in grey. Inflating the
 * layout fills mViewModels, and the constructor then lights index 0. A tap on an icon passes its
 * index to updateMode, which repaints every icon from the two parallel image arrays, and then the
 * registered listener is told. mSelectedModel is the index shared by onClick, updateMode and
 * getSelectedModel; it starts at 0 to match the icon lit by initModel.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavan.jingyangmicrocomputer.R;

public class ModelView extends GridLayout implements View.OnClickListener{

    /**
     * Icons in mode order; index i pairs with imgResource[i] and imgGrayResource[i], so all three
     * arrays must keep the same order and length of ten.
     */
    private ImageView[] mViewModels;
    private Context context;
    /**
     * Index of the coloured icon, 0 to 9 when set by a tap; it starts at 0, the same icon
     * initModel lights.
     */
    private int mSelectedModel;
    public OnModelChangedListener onModelChangedListener;

    public int getSelectedModel() {
        return mSelectedModel;
    }

    int[] imgResource = {R.mipmap.auto_img, R.mipmap.zhenjiu_img, R.mipmap.chuida_img,
            R.mipmap.anmo_img, R.mipmap.rounie_img, R.mipmap.jing_img,
            R.mipmap.jian_img, R.mipmap.yao_img, R.mipmap.guanjie_img,
            R.mipmap.jianfei_img};

    int[] imgGrayResource = {R.mipmap.auto_img_gray, R.mipmap.zhenjiu_img_gray, R.mipmap.chuida_img_gray,
            R.mipmap.anmo_img_gray, R.mipmap.rounie_img_gray, R.mipmap.jing_img_gray,
            R.mipmap.jian_img_gray, R.mipmap.yao_img_gray, R.mipmap.guanjie_img_gray,
            R.mipmap.jianfei_img_gray};

    public ModelView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ModelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and index 0 lit whichever one
     * is used; context must be set before initView, which sizes the icons from it.
     */
    public ModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        initModel();
    }

    private void initModel() {
        for (int i = 0; i < mViewModels.length; i++) {
            if (i != 0) {
                mViewModels[i].setImageResource(imgGrayResource[i]);
            } else {
                mViewModels[i].setImageResource(imgResource[i]);
            }
        }
    }

    private void initView(Context context){
        // Attaching to this makes the layout's children children of the grid, which is why
        // findViewById below finds them on this view.
        LayoutInflater.from(context).inflate(R.layout.part_mode_selecter, this, true);

        mViewModels = new ImageView[10];

        mViewModels[0] = (ImageView)findViewById(R.id.auto_img);
        mViewModels[1] = (ImageView)findViewById(R.id.zhenjiu_img);
        mViewModels[2] = (ImageView)findViewById(R.id.chuida_img);
        mViewModels[3] = (ImageView)findViewById(R.id.anmo_img);
        mViewModels[4] = (ImageView)findViewById(R.id.rounie_img);
        mViewModels[5] = (ImageView)findViewById(R.id.jing_img);
        mViewModels[6] = (ImageView)findViewById(R.id.jian_img);
        mViewModels[7] = (ImageView)findViewById(R.id.yao_img);
        mViewModels[8] = (ImageView)findViewById(R.id.guanjie_img);
        mViewModels[9] = (ImageView)findViewById(R.id.jianfei_img);

        // each mode icon is a square one fifth of the screen width
        for (ImageView imageView : mViewModels) {
            imageView.setOnClickListener(this);
            // The cast needs the context to be an Activity, or it throws ClassCastException; if
            // getWidth returns 1080, each icon is 216 by 216.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getWidth((Activity) this
                    .context)/ 5, ScreenUtil.getWidth((Activity) this.context) / 5));
        }


    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mViewModels.length; i++) {
            if (v == mViewModels[i]) {
                // A tap on the icon already selected skips the repaint, but the listener below is
                // still told.
                if (i != mSelectedModel) {
                    updateMode(i);
                }
            }
        }
        if (onModelChangedListener != null) {
            this.onModelChangedListener.onModelChanged();
        }
    }

    /**
     * Does not call the listener; an index outside 0 to 9 is stored as given and leaves every icon
     * grey.
     */
    public void updateMode(int selectedModel){
        this.mSelectedModel = selectedModel;
        for (int i = 0; i < mViewModels.length; i++) {
            if (i != mSelectedModel) {
                mViewModels[i].setImageResource(imgGrayResource[i]);
            } else {
                mViewModels[i].setImageResource(imgResource[i]);
            }
        }
    }

    public void setOnModelChangedListener(OnModelChangedListener onModelChangedListener) {
        this.onModelChangedListener = onModelChangedListener;
    }

    public interface OnModelChangedListener{
        void onModelChanged();
    }
}
