/*
 * Lets the user request a refund for one order. The order id passed in the launch intent is stored
 * on RequestRefundVm before the order details are requested. The view model's LiveData then drives
 * the screen: order details fill the goods list and amount, the image list rebuilds the photo
 * grid, and a true refund result closes the screen with RESULT_OK. Photos go from the picker
 * through Luban compression to uploadFile. The reason is chosen in a bottom dialog, and the reason
 * and comment text are read from the views only when the user submits.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.CollectImgViewModel
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SelectBottomFragmentDialog
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Sub
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import java.io.File

import org.koin.androidx.viewmodel.ext.android.viewModel

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class RequestRefundActivity : MBaseActivity<RequestRefundVm>(), SelectBottomFragmentDialog.OnSubmitListener  {


    companion object{
        private const  val  JUMP_KEY_ORDER_ID = "jumpkeyOrderid"

        /**
         * The context is cast to Activity, so a non-Activity context throws ClassCastException.
         * The caller gets the outcome in its onActivityResult under request code 18.
         */
        fun goThis(context: Context, orderid : String){
            val activity : Activity =  context as Activity
            val intent = Intent(context ,RequestRefundActivity::class.java)
            intent.putExtra(JUMP_KEY_ORDER_ID , orderid)
            activity.startActivityForResult(intent, 18)
        }
    }
    override fun initViewModel(): RequestRefundVm {
        val viewModel: RequestRefundVm by viewModel()
        return viewModel
    }

    override fun initView() {
        setToolbarText("申请退款")
        initBundle()
        setListener()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_choose_reason).setOnClickListener {
            showReasonDialog()
        }

        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            onRefund()
        }
    }

    private fun onRefund() {
        // The reason TextView doubles as the store for the selected reason, because onSumbit
        // writes the chosen item's value into it.
        val reason = findViewById<TextView>(R.id.tv_choose_reason).text.trim().toString()
        val info = findViewById<EditText>(R.id.et_comment_info).text.trim().toString()
        mViewModel.apiRefund(reason , info)
    }

    /**
     * Created lazily on the first click and then reused, so later clicks show the same dialog
     * instance.
     */
    var bottomDialog : SelectBottomFragmentDialog? = null

    private fun showReasonDialog(){
        if(null == bottomDialog ){
            createBottomDialog()
        }
        bottomDialog?.show(supportFragmentManager ,"")
    }

    private fun createBottomDialog() {
        val beans = arrayListOf<SelectBottomFragmentDialog.ItemBean>()
        // The string resource is split on "|", one item per part. For example, "A|B" gives items
        // with ids "0" and "1", each using its text for both the second and third fields. Only
        // index 0 passes true as the last flag.
        val array = resources.getString(R.string.info_of_refund_results).split("|")
        for (i in array.withIndex()) {
            val item = SelectBottomFragmentDialog.ItemBean(
                i.index.toString(),
                i.value,
                i.value,
                "",
                if (i.index == 0) true else false
            )

            beans.add(item)
        }
        bottomDialog = SelectBottomFragmentDialog(beans, this, title = "退款原因")

    }

    private fun initBundle() {
        mViewModel.apply {
            // A missing extra falls back to an empty string rather than null.
            orderId = intent.getStringExtra(JUMP_KEY_ORDER_ID) ?: ""
        }
    }


    override fun initData() {
        mViewModel.requestOrderInfo()


    }

    override fun startObserver() {
        mViewModel.apply {
            orderInfo.observe(this@RequestRefundActivity  ){
                // The !! means a null emission throws, so this observer expects orderInfo to be
                // posted only with a value.
                setViewByInfo(it!!)
            }

            imgs.observe(this@RequestRefundActivity){
                initImgsView(it!!)
            }

            // Only true ends the screen; false leaves it open so the user can retry.
            refundResult.observe(this@RequestRefundActivity){
                if(it){
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun initImgsView(lists : List<CollectImgViewModel.ImgItemBean>) {
        // The whole grid is cleared and rebuilt on each imgs emission, so the view always mirrors
        // the view model's current list, including its append tile.
        findViewById<FlexboxLayout>(R.id.fl_main).removeAllViews()
        for(item in lists){
            findViewById<FlexboxLayout>(R.id.fl_main).addView(generateView(item))
        }
    }


    /**
     * 创建视图
     */
    private fun generateView(item : CollectImgViewModel.ImgItemBean) : View{
        // Items flagged isAppend render as the add-photo tile that opens the picker, and all
        // others render as a thumbnail with a close button.
        when(item.isAppend){
            false -> return generateImgView(item)
            true -> return generateAppendView(item)
        }
    }


    private fun generateImgView(item : CollectImgViewModel.ImgItemBean) : View{
        val view = LayoutInflater.from(this).inflate(R.layout.item_img_public,null)

        val imgView = view.findViewById<ImageView>(R.id.iv_img)
        ImageLoader.loadImg(imgView ,item.imgSrc)

        view.findViewById<TextView>(R.id.iv_close).setOnClickListener {
            // Removal goes through the view model rather than the grid. The thumbnail only
            // disappears when imgs emits again.
            mViewModel.removeOnceImg(item)
        }
        return view
    }

    private fun onClickOpenPhoteDialog(){
        DialogHelper.showChooseAppDialog(this ,object  : DialogHelper.ResultListener<ImageProvider>{
            override fun onResult(t: ImageProvider?) {
                t?.also {
                    // The picker is started from this activity, so its result comes back through
                    // onActivityResult under ImagePicker.REQUEST_CODE.
                    ImagePicker.with(this@RequestRefundActivity)
                        .provider(t)
                        .compress(1024)			//Final image size will be less than 1 MB(Optional)
                        .start()
                }
            }

        })
    }


    private fun generateAppendView(item : CollectImgViewModel.ImgItemBean) : View{
        val view = LayoutInflater.from(this).inflate(R.layout.item_img_append,null)
        view.setOnClickListener {
            onClickOpenPhoteDialog()
        }
        return view
    }



    private fun setViewByInfo(orderInfoRs: OrderInfoRs) {
        val order_info = orderInfoRs.order_info
        setRecyleview(order_info.sub)
        findViewById<TextView>(R.id.tv_refund_money).text = order_info.order_amount
    }

    private fun setRecyleview(sub: List<Sub>) {
        // The list is built once per orderInfo emission, from the order's sub items.
        findViewById<RecyclerView>(R.id.rv_refund).layoutManager = LinearLayoutManager(this)
        val adapter = Adapter(sub.toMutableList())
        val decoration = SpacesItemDecoration(this)
        // The divider is 1dp, converted to pixels by dip2px, in divider_color_2.
        decoration.setParam(R.color.divider_color_2, decoration.dip2px(1f), 0f, 0f)
        findViewById<RecyclerView>(R.id.rv_refund).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_refund).adapter = adapter


    }

    class Adapter(adapterDatas : MutableList<Sub>) : BaseQuickAdapter<Sub , BaseViewHolder>(R.layout.item_reqeust_refund ,adapterDatas  ){
        /**
         * Each row shows one sub item's goods name and image.
         */
        override fun convert(holder: BaseViewHolder, item: Sub) {
            holder.setText(R.id.tv_refund_text ,item.goods_name)
            ImageLoader.loadImg(holder.getView<ImageView>(R.id.iv_refund_img) ,item.goods_img)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_request_refund
    }

    override fun onSumbit(t: SelectBottomFragmentDialog.ItemBean?) {
        // A null item clears the reason text.
        findViewById<TextView>(R.id.tv_choose_reason).text = t?.value ?: ""
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code is handled here. OK compresses the returned file,
        // RESULT_ERROR shows the picker's error message, and any other code is treated as a
        // cancelled selection.
        if(ImagePicker.REQUEST_CODE == requestCode){
            when(resultCode){
                Activity.RESULT_OK->{
                    lubanZip(ImagePicker.getFile(data)!!)
                }
                ImagePicker.RESULT_ERROR ->{
                    Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                }
                else->{
                    Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun lubanZip(file : File)  {
        // Luban runs a second compression after the picker's own 1 MB limit and reports back
        // through the listener. Only onSuccess leads to an upload, so a compression error is
        // logged and the photo is dropped.
        Luban.with(this)
            .load(file)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    // 压缩开始前调用
                    Log.d("luban", "鲁班压缩开始")

                }

                override fun onSuccess(file: File?) {
                    // 压缩成功后调用，上传压缩后的图片文件
                    Log.d("luban", "鲁班压缩成功>>>" + file?.path)
                    // The compressed file's path is handed to the view model, which presumably
                    // adds the uploaded image to imgs.
                    mViewModel.uploadFile(file?.path)
                }

                override fun onError(e: Throwable?) {
                    // 当压缩过程出现问题时调用
                    Log.d("luban", "鲁班压缩失败>>>>" + e?.message)

                }
            }).launch()
    }
}
