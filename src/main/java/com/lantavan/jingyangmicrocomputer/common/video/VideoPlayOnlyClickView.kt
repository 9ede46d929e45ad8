/*
 * Player view that replaces the base tap-to-toggle-controls behaviour by forwarding taps to an
 * optional listener.
 */
package com.lantavan.jingyangmicrocomputer.common.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.lantavan.jingyangmicrocomputer.R

class VideoPlayOnlyClickView : AppBaseVideoView {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context) : this(context, null)

    private var mClickListener: ClickListener? = null

    fun setClickListener(clickListener: ClickListener) {
        mClickListener = clickListener
    }

    /**
     * super is not called, so taps never toggle the controls; with no listener set, a tap does
     * nothing.
     */
    override fun onClickUiToggle(e: MotionEvent?) {
        mClickListener?.onClickListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.video_play_only_click
    }

    interface ClickListener {
        fun onClickListener()
    }
}
