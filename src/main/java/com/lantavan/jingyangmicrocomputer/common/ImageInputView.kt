/*
 * A custom FrameLayout that shows picked images as tiles in a FlexboxLayout, followed by an append
 * tile that opens the picker. Tapping the append tile picks an image provider in a dialog, then
 * starts ImagePicker from the host Activity. The host forwards the picker result to
 * onActivityResultProxy, which compresses the file with Luban and passes the compressed path to
 * CallBack.uploadFile. appendImg adds a tile tagged with its path, and getAllImgs collects those
 * tags.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 *
 * 图片上传
 */
class ImageInputView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {
    companion object {
        const val REQUEST_CODE_IMG = 2404
    }

    /**
     * onSuccess reads this field, so setCallBack must run before any compression succeeds; reading
     * an unassigned lateinit throws.
     */
    private lateinit var mCallBack: CallBack


    init {
        // The layout is inflated first because initView looks up fl_main inside it.
        View.inflate(context, R.layout.view_image_input, this)
        initView()
    }

    private fun initView() {
        mFlMain = findViewById(R.id.fl_main)
        appendDetaultview()


    }

    private fun appendDetaultview() {
        mFlMain.addView(generateAppendView())
    }

    private fun generateAppendView() : View{
        var view = LayoutInflater.from(context).inflate(R.layout.item_img_append,this,false)
        view.setOnClickListener {
            onClickOpenPhoteDialog()
        }
        // An empty tag marks the append button. getAllImgs skips it, even when hidden, so
        // two images give "a.jpg,b.jpg".
        view.tag = ""
        return view
    }

    private fun onClickOpenPhoteDialog() {
        DialogHelper.showChooseAppDialog(context, object:DialogHelper.ResultListener<ImageProvider>{
            // If the context is not an Activity or no provider was chosen, nothing starts, since
            // ImagePicker is launched from an Activity.
            override fun onResult(t: ImageProvider?) {
                if (context is Activity){
                    if (t == null){
                        return
                    }
                    ImagePicker.with(context as Activity).provider(t).compress(1024).start()
                }
            }
        })
    }


    fun onActivityResultProxy(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ){
        // The caller must forward only picker results, because the file is read from data and
        // asserted non-null.
        val file = ImagePicker.getFile(data)!!
        lubanZip(file)
    }

    private fun lubanZip(file: File) {
        // Compression runs asynchronously after launch; only onSuccess reaches the callback, and
        // errors are only logged.
        Luban.with(context)
            .load(file)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    Log.d("luban", "鲁班压缩成功>>>" + file?.path)
                    // A null file or path skips the upload.
                    file?.path?.let { mCallBack.uploadFile(it) }
                }

                override fun onError(e: Throwable?) {
                    Log.d("luban", "鲁班压缩失败>>>>" + e?.message)
                }

                override fun onStart() {
                    Log.d("luban", "鲁班压缩开始" )
                }


            }).launch()
    }

    fun setCallBack(callBack: CallBack){
        mCallBack = callBack
    }

    fun appendImg(imgPath: String){
        // Starting from the lone append tile, the first image makes 2 children and the second
        // makes 3; the third hides the last child (the append tile) and then inserts, so three
        // images fill the view.
        if (mFlMain.childCount == 3){
            mFlMain.getChildAt(mFlMain.childCount - 1).visibility = View.GONE
        }
        // Images go in at index 0, which keeps the append tile last.
        mFlMain.addView((generateImgView(imgPath)),0)
    }

    private fun generateImgView(imgPath: String) : View {
        var view = LayoutInflater.from(context).inflate(R.layout.item_img_public,this,false)
        var ivImg = view.findViewById<ImageView>(R.id.iv_img)
        ImageLoader.loadImg(ivImg,imgPath)
        var ivClose = view.findViewById<TextView>(R.id.iv_close)
        ivClose.setOnClickListener {
            removeChildrenView(imgPath)
        }
        view.tag = imgPath
        return view
    }

    private fun removeChildrenView(imgPath: String) {
        // The tag lookup matches by path, so with duplicate paths only the first matching tile is
        // removed.
        var child = mFlMain.findViewWithTag<View>(imgPath)
        mFlMain.removeView(child)
        // The last child is the append tile, so showing it again lets the user add an image once
        // one is removed.
        mFlMain.getChildAt(mFlMain.childCount-1).visibility = View.VISIBLE
    }

    fun getAllImgs() : String{
        var list = arrayListOf<String>()
        for (index in 0 until mFlMain.childCount){
            list.add(mFlMain.getChildAt(index).tag as String)
        }
        return list.filter { it.isNotEmpty() }.joinToString(",")
    }

    /**
     * Assigned in initView during construction, before any public method can use it.
     */
    lateinit var mFlMain : FlexboxLayout


    interface CallBack {
        fun uploadFile(path: String)
    }
}
