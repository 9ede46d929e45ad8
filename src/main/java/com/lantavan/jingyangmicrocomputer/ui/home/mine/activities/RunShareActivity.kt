/*
 * Shows a share screen for an image whose URL arrives in the launching intent. From there the user
 * can pass the cl_share layout to WxShareUtil, save the image to the device's DCIM folder, or
 * close the screen. goThis stores the URL under SHARE_URL, and initView reads it back into
 * mShareUrl, which both the image view and the download button use. Saving is done in two steps:
 * Glide's downloadOnly first produces a cached file, then saveToAlbum copies that file under a
 * timestamped name and asks the media scanner to index it.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.WxShareUtil
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

class RunShareActivity  : MBaseActivity<MineActivitiesVm>() {

    companion object {
        /**
         * Intent extra key that goThis writes and initView reads, so both sides must use this
         * constant.
         */
        const val SHARE_URL = "share_url"

        fun goThis(context: Context, shareUrl: String) {
            val intent = Intent(context, RunShareActivity::class.java)
            intent.putExtra(SHARE_URL, shareUrl)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): MineActivitiesVm {
        val vm: MineActivitiesVm by viewModel()
        return vm
    }

    var mShareUrl: String = ""

    override fun startObserver() {}

    override fun initView() {
        // Falls back to an empty string when the activity is started without the extra.
        mShareUrl = intent.getStringExtra(SHARE_URL) ?: ""
        ImageLoader.loadImg(findViewById(R.id.iv_scan), mShareUrl)
        findViewById<ImageView>(R.id.iv_share_weixin).setOnClickListener {
            // The cl_share layout is what gets handed over for sharing, and the activity closes as
            // soon as the call returns.
            WxShareUtil.share(this,findViewById(R.id.cl_share),0)
            finish()
        }

        findViewById<ImageView>(R.id.iv_share_download_img).setOnClickListener {

            // Saving only proceeds when the permission callback reports true; on false nothing
            // happens and the screen stays open.
            checkFilePermission(object : NeedListener {
                override fun onResult(result: Boolean) {
                    if (result) {
                        saveImgToLocal(mContext, mShareUrl)
                        // Closes at once, while the download started above finishes asynchronously
                        // and reports through toasts.
                        this@RunShareActivity.finish()
                    }
                }
            })
        }
        findViewById<Button>(R.id.bt_cancel).setOnClickListener {
            this@RunShareActivity.finish()
        }

        // Tapping anywhere on the root layout dismisses the screen, the same as the cancel button.
        findViewById<ConstraintLayout>(R.id.view_root).setOnClickListener {
            this@RunShareActivity.finish()

        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.run_share_dialog
    }


    override fun initData() {
        // Both captions are fixed strings, independent of the shared URL.
        findViewById<TextView>(R.id.tv_user_name).setText("你想陪我一直到老吗？\n那就来一起运动吧！")
        findViewById<TextView>(R.id.tv_user_value).setText("长按识别，跳转王医生小程序进入报名")
    }


    fun saveImgToLocal(context: Context, url: String) {

        // downloadOnly fetches the URL into Glide's disk cache and hands back the File instead of
        // a decoded image, and preload starts the request without any view target.
        Glide.with(context).downloadOnly().load(url).listener(object : RequestListener<File> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean
            ): Boolean {
                showToastText("下载失败")
                // Returning false leaves Glide's normal failure handling in place after the toast.
                return false
            }

            override fun onResourceReady(
                resource: File?,
                model: Any?,
                target: Target<File>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // A null file is dropped silently, with no toast either way.
                resource?.let {
                    saveToAlbum(context, it.absolutePath)
                }
                return false
            }
        }).preload()
    }

    private fun saveToAlbum(context: Context, srcPath: String) {
        val storageRootPath: String = PathUtils.getExternalDcimPath()
        //保存到相册
        val fileTarget = File(storageRootPath, "content_" + System.currentTimeMillis() + ".png")

        val copy = FileUtils.copy(srcPath, fileTarget.absolutePath)
        if (copy) {
            // The broadcast asks the media scanner to index the copied file so it appears in the
            // gallery.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileTarget.absolutePath)))
            showToastText("图片保存到相册成功,快去分享好友助力！")
        }else{
            showToastText("图片保存到相册失败")
        }
    }

}
