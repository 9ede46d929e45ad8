/*
 * An order-review screen: it takes an order id from the launching intent and submits a star score
 * and typed text for it through the view model's orderComment. Photos follow their own path: the
 * append tile opens a provider dialog, ImagePicker returns a file through onActivityResult, Luban
 * compresses it, and the view model's uploadFile receives the result. Each emission of the view
 * model's imgs list rebuilds the photo strip. When orderResult emits true, the screen returns
 * RESULT_OK to its caller and closes.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.CollectImgViewModel
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.Star
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

//订单评价
class OrderCommentActivity : MBaseActivity<OrderCommentVm>() {
    companion object {
        const val JUMP_KEY_ORDER_ID = "jumpKeyOrderId"
        /**
         * Both launchers start this screen for a result with this code, so the RESULT_OK set after
         * a successful comment comes back under it.
         */
        private const val REQUEST_CODE = 9001

        /**
         * @param orderId 订单号
         */
        fun goThis(context: Activity, orderId: String) {
            // The screen opens only from inside the login-check callback.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                val intent = Intent(context, OrderCommentActivity::class.java)
                intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
                context.startActivityForResult(intent, REQUEST_CODE)
            }
        }

        /**
         * @param orderId 订单号
         */
        fun goThis(fragment: Fragment, orderId: String) {
            // Unlike the Activity overload, this one starts at once with no login check, and the
            // result goes back to the fragment.
            val intent = Intent(fragment.context, OrderCommentActivity::class.java)
            intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_order_comment_info
    }

    override fun initViewModel() = viewModel<OrderCommentVm>().value

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_main).text = "评价详情"
        // Read once and captured by the click handler below; both goThis overloads put this extra.
        val orderId = intent.getStringExtra(JUMP_KEY_ORDER_ID)
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            // The star score and the text are read at click time, so they reflect the user's
            // latest input.
            mViewModel.orderComment(
                orderId!!,
                findViewById<Star>(R.id.star_main).getStarScope(),
                findViewById<EditText>(R.id.et_comment_info).text.toString()
            )
        }
    }

    override fun initData() {
    }


    override fun startObserver() {
        mViewModel.apply {
            orderResult.observe(this@OrderCommentActivity, {
                // Only true closes the screen; false leaves it open so the user can edit and
                // resubmit.
                if (it) {
                    showToastText("评论成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })

            imgs.observe(this@OrderCommentActivity, {
                initImgsView(it)
            })
        }
    }

    private fun initImgsView(lists: List<CollectImgViewModel.ImgItemBean>) {
        // Clearing the strip first keeps a re-emitted list from duplicating tiles.
        findViewById<FlexboxLayout>(R.id.fl_main).removeAllViews()
        lists.forEach {
            findViewById<FlexboxLayout>(R.id.fl_main).addView(generateView(it))
        }
    }

    private fun generateView(item: CollectImgViewModel.ImgItemBean): View {
        // The item flagged isAppend becomes the add-photo tile instead of a thumbnail.
        return if (item.isAppend) {
            generateAppendView(item)
        } else {
            generateImgView(item)
        }
    }

    @SuppressLint("InflateParams")
    private fun generateImgView(item: CollectImgViewModel.ImgItemBean): View {
        // With a null parent, the root's layout_ attributes are dropped, and the FlexboxLayout
        // supplies default params on addView.
        val view = LayoutInflater.from(this).inflate(R.layout.item_img_public, null)
        ImageLoader.loadImg(view.findViewById<ImageView>(R.id.iv_img), item.imgSrc)
        view.findViewById<TextView>(R.id.iv_close).setOnClickListener {
            // Removal goes through the view model; the tile disappears only when imgs emits again.
            mViewModel.removeOnceImg(item)
        }
        return view
    }

    private fun onClickOpenPhoteDialog() {
        DialogHelper.showChooseAppDialog(this, object : DialogHelper.ResultListener<ImageProvider> {
            override fun onResult(t: ImageProvider?) {
                // A null provider means no source was chosen, so the picker is not started.
                t?.let {
                    ImagePicker.with(this@OrderCommentActivity)
                        .provider(it)
                        .compress(1024)
                        .start()
                }
            }
        })
    }

    @SuppressLint("InflateParams")
    private fun generateAppendView(item: CollectImgViewModel.ImgItemBean): View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_img_append, null)
        view.setOnClickListener {
            onClickOpenPhoteDialog()
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the picker's request code is handled here; other results pass through with no
            // action.
            ImagePicker.REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The picked file goes to Luban before upload rather than straight to the
                        // view model.
                        lubanZip(ImagePicker.getFile(data)!!)
                    }
                    ImagePicker.RESULT_ERROR -> {
                        Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                            .show()
                    }
                    else -> {
                        // Any result code other than OK or the picker's error is reported as a
                        // cancelled choice.
                        Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun lubanZip(file: File) {
        // Compression runs asynchronously, and its outcome arrives only through the listener
        // below.
        Luban.with(this)
            .load(file)// 传入要压缩的图片
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    // 压缩开始前调用
                    Log.d("luban", "鲁班压缩开始")
                }

                override fun onSuccess(file: File?) {
                    Log.d("luban", "鲁班压缩成功>>>${file?.path}")
                    // 压缩成功后上传压缩后的图片文件
                    mViewModel.uploadFile(file?.path)
                }

                // A failed compression is only logged, so that image is never uploaded and the
                // user sees no message.
                override fun onError(e: Throwable?) {
                    // 压缩图片文件出现问题时调用
                    Log.d("luban", "鲁班压缩失败>>>>${e?.message}")
                }
            })
            .launch()//启动压缩
    }
}
