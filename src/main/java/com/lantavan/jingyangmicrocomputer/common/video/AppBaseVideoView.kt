/*
 * Video player built on GSY's StandardGSYVideoPlayer that sets a show type when it is constructed
 * and adds helpers for moving playback between windows. saveState copies this player's parameters
 * into a new instance and cloneState copies a saved one back. setSurfaceToPlay then reattaches the
 * texture, listener and state, so the new view carries on with the earlier playback.
 */
package com.lantavan.jingyangmicrocomputer.common.video

import android.content.Context
import android.util.AttributeSet

import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

 open class AppBaseVideoView: StandardGSYVideoPlayer {
    constructor (context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // initShowType is open and runs from this constructor, so a subclass override runs before
        // that subclass's own fields are set.
        initShowType()
    }
    constructor(context: Context):this(context,null){

    }

     /**
      * 设置默认拉伸效果
      */
     open  fun initShowType(){
         GSYVideoType.setShowType(4)
     }



     /**
      * 切换播放地址
      */
     fun setSwitchUrl(url:String?){
         // Both the current and the original address are replaced, so a later cloneParams copy
         // carries the new address.
         mUrl = url
         mOriginUrl = url
     }

     /**
      * 切换缓存
      */
     fun setSwitchCache(cache:Boolean){
         mCache = cache
     }

     /**
      * 切换标题
      */
     fun setSwitchTitle(title:String?){
         mTitle = title
     }

     /**
      * 替换视频，重新使用切换前的播放状态
      */
     fun setSurfaceToPlay(){
         addTextureView()
         // Makes this view the manager's listener, so playback callbacks reach it and not the view
         // it replaced.
         gsyVideoManager.setListener(this)
         checkoutState()
     }

     /**
      * 保存播放状态，用于切换窗口
      */
     fun saveState():AppBaseVideoView{
         return AppBaseVideoView(context).also {
             cloneParams(this,it)
         }
     }

     /**
      * 赋值播放状态，用于切换窗口
      */
     fun cloneState(switchVideo: AppBaseVideoView){
         cloneParams(switchVideo,this)
     }

}
