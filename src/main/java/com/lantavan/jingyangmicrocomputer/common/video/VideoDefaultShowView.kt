/*
 * Variant of AppBaseVideoView whose constructor-time hook sets GSY's default screen type in place
 * of the base class's show type.
 */
package com.lantavan.jingyangmicrocomputer.common.video

import android.content.Context
import android.util.AttributeSet

import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class VideoDefaultShowView:AppBaseVideoView{
    constructor(context: Context,attributes: AttributeSet?):super(context,attributes)
    constructor(context: Context):this(context,null)


    /**
     * 设置默认拉伸效果
     */

    override  fun initShowType(){
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
    }
}
