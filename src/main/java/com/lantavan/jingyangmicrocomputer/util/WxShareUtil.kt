/*
 * Sends WeChat share requests through the api that WXPayUtils holds, sharing either an image of a
 * View or a web link. Each share method calls initWeixin first and only then reads wxApi. It then
 * fills a WXMediaMessage, wraps it in a SendMessageToWX.Req with a scene, and calls sendReq. The
 * link variants tag the URL with the logged-in user's id, report the share to XInstall, and use
 * the launcher icon as the thumbnail. Image shares get their bitmap from convertViewToBitmap.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.xinstall.XInstall

object WxShareUtil {
    /**
     * Callers pass these as the type argument, which most methods copy straight into the request's
     * scene.
     */
    const val SHARE_LINE = 1
    const val SHARE_WEIXIN = 0

    //微信分享图片
    fun share(context: Context, view: View, type: Int) {
        WXPayUtils.initWeixin(context)
        val api: IWXAPI = WXPayUtils.wxApi
        // The view is captured at its current size, so it must already be laid out.
        val bitmap = convertViewToBitmap(view)
        val obj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = obj
        val req = SendMessageToWX.Req()
        req.message = msg
        // The scene is taken unchecked from type, so any value the caller passes reaches WeChat as
        // is.
        req.scene = type
        api.sendReq(req)
    }

    fun shareWebUrl(context: Context, name: String, url: String, type: Int) {
        WXPayUtils.initWeixin(context)
        val api: IWXAPI = WXPayUtils.wxApi
        val req = SendMessageToWX.Req()
        var shareUrl = url
        val wxWebpageObject = WXWebpageObject()//创建 WXWebpageObject 对象
        // The id tag is added only for a non-empty user id. For example, url "p?a=1" with id "42"
        // becomes "p?a=1&XinShareId=42". Because the tag is joined with "&", it extends a query
        // string the url already carries.
        if (UserState.getUserId().length > 0) {
            XInstall.reportShareByXinShareId(UserState.getUserId());
            shareUrl = url + "&XinShareId=" + UserState.getUserId()
        }
        wxWebpageObject.webpageUrl = shareUrl
        val defaultBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_zip,null)
        val msg = WXMediaMessage(wxWebpageObject)
        // Type 0 gets a fixed title while any other type uses name, and name is always the
        // description.
        if (type == 0) {//分享到微信好友
            msg.title = "健康资讯分享"
        } else {//分享到朋友圈
            msg.title = name
        }
        msg.description = name
        val thumb = WXUtils.bmpToByteArray(defaultBitmap, true)
        msg.thumbData = thumb
        req.message = msg
        // This overload maps 0 to a chat session and every other value to the timeline, unlike the
        // two below, which pass type raw.
        req.scene = if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        Log.d("shareData", "title>>>" + msg.title + "<<<description>>>" + msg.description)
        api.sendReq(req)
    }

    /**
     * This overload has the same steps as the one above, but the caller sets the title and
     * description and type goes directly to scene, defaulting to 0.
     */
    fun shareWebUrl(context: Context, title: String, content: String,  url: String,  type: Int = 0) {
        WXPayUtils.initWeixin(context)
        val api: IWXAPI = WXPayUtils.wxApi
        val req = SendMessageToWX.Req()
        var shareUrl = url
        val wxWebpageObject = WXWebpageObject()//创建 WXWebpageObject 对象
        if (UserState.getUserId().length > 0) {
            XInstall.reportShareByXinShareId(UserState.getUserId())
            shareUrl = url + "&XinShareId=" + UserState.getUserId()
        }
        wxWebpageObject.webpageUrl = shareUrl
        val defaultBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_zip,null)
        val msg = WXMediaMessage(wxWebpageObject)
        msg.title = title
        msg.description = content
        val thumb = WXUtils.bmpToByteArray(defaultBitmap, true)
        msg.thumbData = thumb
        req.message = msg
        req.scene = type
        Log.d("shareData", "title>>>" + msg.title + "<<<description>>>" + msg.description)
        api.sendReq(req)
    }

    /**
     * This follows the same steps as the four-argument shareWebUrl: tag the URL, add the launcher
     * thumbnail, and send with type as the scene.
     */
    fun shareWebZL(context: Context, title: String, content: String, url: String, runId: String,type: Int = 0) {
        WXPayUtils.initWeixin(context)
        val api: IWXAPI = WXPayUtils.wxApi
        val req = SendMessageToWX.Req()
        var shareUrl = url
        val wxWebpageObject = WXWebpageObject()//创建 WXWebpageObject 对象
        if (UserState.getUserId().length > 0) {
            XInstall.reportShareByXinShareId(UserState.getUserId())
            shareUrl = url + "&XinShareId=" + UserState.getUserId()
        }
        wxWebpageObject.webpageUrl = shareUrl
        val defaultBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_zip,null)
        val msg = WXMediaMessage(wxWebpageObject)
        msg.title = title
        msg.description = content
        val thumb = WXUtils.bmpToByteArray(defaultBitmap, true)
        msg.thumbData = thumb

        req.message = msg
        req.scene = type
        Log.d("shareData", "title>>>" + msg.title + "<<<description>>>" + msg.description)
        api.sendReq(req)
    }

    /**
     * The background is drawn first, or white when there is none, so transparent parts of the view
     * come out white. A view of zero width or height makes createBitmap throw.
     */
    fun convertViewToBitmap(view: View): Bitmap {
        val w: Int = view.width
        val h: Int = view.height
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable: Drawable? = view.background
        if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
    // bit 需要处理的图像
    fun makeTransparent(bit: Bitmap, transparentColor: Int) {
    }

}
