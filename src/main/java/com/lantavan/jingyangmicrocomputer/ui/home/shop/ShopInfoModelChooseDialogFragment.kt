/*
 * Bottom sheet that lets the user pick one model of a product from a flexbox of check boxes,
 * showing the chosen model's image, number and prices above them. The view is built inside
 * onCreateDialog: one check box is inflated per FlexBean, the entry whose id matches skuId is
 * selected, and then the buttons are wired. selecteIndex is the state shared by the check boxes,
 * onCheck and the submit button, and a choice leaves the sheet only through the Listener.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment.FlexBean
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class ShopInfoModelChooseDialogFragment(
    private val flexBeans: List<FlexBean> = emptyList(),
    val skuId: String = "",//选几了
    private val listener: Listener? = null
) : BottomSheetDialogFragment() {
    lateinit var mView: View
    /**
     * Index into flexBeans of the current choice, which stays 0 until onCheck runs.
     */
    var selecteIndex = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost what its screen handed it, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_model_choose, null)
        initView()
        dialog.setContentView(mView)
        // Makes the bottom-sheet container transparent so that only the inflated layout's own
        // background is drawn.
        dialog.window?.findViewById<View?>(R.id.design_bottom_sheet)
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    lateinit var tvPrice: TextView
    lateinit var tvMarketPrice: TextView
    lateinit var tvGoodNum: TextView
    lateinit var ivGood: ImageView
    lateinit var btSubmit: Button
    lateinit var ivClose: ImageView
    private lateinit var flMain: FlexboxLayout
    private fun initView() {
        tvPrice = mView.findViewById(R.id.tv_price)
        tvGoodNum = mView.findViewById(R.id.tv_num)
        ivGood = mView.findViewById(R.id.iv_good)
        flMain = mView.findViewById(R.id.fl_main)
        btSubmit = mView.findViewById(R.id.bt_submit)
        ivClose = mView.findViewById(R.id.iv_close)
        tvMarketPrice = mView.findViewById(R.id.tv_market_price)
        // The boxes must exist before onCheck, which walks flMain's children to set their checked
        // state.
        setFlexBox()
        onCheck(getIndexById(skuId))
        setListener()
    }

    private fun setListener() {
        btSubmit.setOnClickListener {
            // Reports the current selection with type 0, and the sheet itself is not dismissed
            // here.
            flexBeans[selecteIndex].apply {
                listener?.onItemListener(flexBeans[selecteIndex], 0)
            }
        }


        ivClose.setOnClickListener {
            // Only notifies the listener and leaves closing to it.
            listener?.onDismiss()
        }
    }

    private fun onCheck(i: Int) {
        if (flexBeans.isEmpty()) return
        selecteIndex = i
        flexBeans[i].apply {
            ImageLoader.loadImg(ivGood, img)
            tvGoodNum.text = "商品编号：$modelNum"
            tvPrice.text = price
            tvMarketPrice.text = markerPrice
        }
        tvMarketPrice.paint.flags = tvMarketPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        //把选中而第几个给他
        val count = flMain.childCount
        // Exactly one box ends up checked. Checking box i fires its listener, which calls
        // onCheck(i) again, but that inner pass finds box i already checked, so the recursion
        // stops there.
        for (j in 0 until count) {
            flMain.getChildAt(j).findViewById<CheckBox>(R.id.cb_model).isChecked = i == j
        }

    }

    private fun setFlexBox() {
        for (i in flexBeans.indices) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_model, flMain, false)
            initItemView(i, view)
            flMain.addView(view)
        }
    }

    private fun getIndexById(id: String): Int {
        val indexOfFirst = flexBeans.indexOfFirst {
            it.id == id
        }
        // An unknown or empty skuId falls back to the first model: no match gives -1, which
        // becomes 0.
        return if (indexOfFirst < 0) 0 else indexOfFirst

    }

    private fun initItemView(i: Int, view: View) {
        val cbModel: CheckBox = view.findViewById(R.id.cb_model)
        cbModel.text = flexBeans[i].name
        cbModel.tag = i
        cbModel.setOnCheckedChangeListener { _, isChecked ->
            val tag: Int = cbModel.tag as Int
            // Unchecks are ignored, so onCheck clearing the other boxes does not re-enter it.
            if (tag == i && isChecked) onCheck(tag)
        }

    }


    /**
     * Callbacks for the host, fired for a confirmed model or a tap on the close icon.
     */
    interface Listener {
        fun onItemListener(bean: FlexBean, type: Int)
        fun onDismiss()
    }


}
