/*
 * Shows a bottom sheet where the user picks one variant from a list of beans and a quantity, then
 * hands the choice back. onCreateDialog inflates the layout, and initView binds the views, builds
 * one checkbox per bean, selects the default variant and wires the buttons. onCheck is the one
 * place that updates the selected index, image, prices and product number, and it keeps a single
 * checkbox ticked. Submitting stores the quantity in the chosen bean, passes it to the listener
 * and posts a refresh event, while closing only notifies the listener.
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
import com.lantavan.jingyangmicrocomputer.common.AddSubView
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshCardEvent
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import org.greenrobot.eventbus.EventBus

class ShopInfoModelDialogFragment(
    private val flexBeans: List<FlexBean> = emptyList(),
    val type: Int = 0,
    private val listener: Listener? = null,
    private val defaultSkuId: String = ""
) : BottomSheetDialogFragment() {
    private lateinit var tvPrice: TextView
    private lateinit var tvGoodNum: TextView
    private lateinit var ivGood: ImageView
    private lateinit var addSubView: AddSubView
    private lateinit var tvMarketPrice: TextView
    /**
     * Index into flexBeans of the variant on display. Only onCheck writes it, and the submit
     * handler reads it.
     */
    private var selecteIndex = 0
    private lateinit var flMain: FlexboxLayout
    private lateinit var btSubmit: Button
    private lateinit var ivClose: ImageView

    lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost what its screen handed it, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_model, null)
        initView()
        dialog.setContentView(mView)
        (dialog.window?.findViewById<View>(R.id.design_bottom_sheet)).apply {
            this?.background = ColorDrawable(Color.TRANSPARENT)
        }
        return dialog
    }

    private fun initView() {
        tvPrice = mView.findViewById(R.id.tv_price)
        tvGoodNum = mView.findViewById(R.id.tv_num)
        ivGood = mView.findViewById(R.id.iv_good)
        flMain = mView.findViewById(R.id.fl_main)
        btSubmit = mView.findViewById(R.id.bt_submit)
        ivClose = mView.findViewById(R.id.iv_close)
        addSubView = mView.findViewById(R.id.add_sub)
        tvMarketPrice = mView.findViewById(R.id.tv_market_price)
        setFlexBox()
        // Must run after setFlexBox, because onCheck ticks checkboxes among flMain's children. For
        // example, an unmatched defaultSkuId selects index 0.
        onCheck(getIndexById(defaultSkuId))
        setListener()
    }

    // Falls back to the first item when no bean has the given id
    private fun getIndexById(select: String): Int {
        // With bean ids a, b and c, selecting "b" finds that bean and indexOf returns 1. With no
        // match, -1 results.
        var result = flexBeans.firstOrNull { it.id == select }?.let {
            flexBeans.indexOf(it)
        } ?: -1
        if (result < 0) {
            result = 0
        }
        return result
    }


    private fun setListener() {
        btSubmit.setOnClickListener {
            val data = flexBeans[selecteIndex]
            // The quantity is written into the bean object itself, so the listener receives it on
            // the same instance.
            data.count = addSubView.getValue()
            listener?.onItemListener(flexBeans[selecteIndex], type)

            EventBus.getDefault().post(RefreshCardEvent(true))
        }
        ivClose.setOnClickListener {
            listener?.onDismiss()
        }
    }

    private fun onCheck(index: Int) {
        if (flexBeans.isEmpty()) {
            return
        }
        selecteIndex = index
        val data = flexBeans[index]

        ImageLoader.loadImgCircle(ivGood, data.img, resources.getDimension(R.dimen.dp_8))
        // stripTrailingZeros drops trailing zeros, and toPlainString avoids exponent notation. For
        // example, "12.50" shows as "12.5" and "100.00" as "100".
        tvPrice.text = data.price.toBigDecimal().stripTrailingZeros().toPlainString()
        tvMarketPrice.text = data.markerPrice.toBigDecimal().stripTrailingZeros().toPlainString()
        // OR-ing keeps the paint's existing flags while adding strike-through.
        tvMarketPrice.paint.flags = tvMarketPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvGoodNum.text = "商品编号：" + data.modelNum

        for (i in 0 until flMain.childCount) {
            // Unticking the other boxes fires their listeners with isChecked false, which
            // initItemView ignores, so this loop does not call onCheck again.
            flMain.getChildAt(i).findViewById<CheckBox>(R.id.cb_model).isChecked = index == i
        }
    }

    private fun setFlexBox() {
        for (i in flexBeans.indices) {
            val view: View = LayoutInflater.from(context).inflate(
                R.layout.item_model,
                flMain, false
            )
            initItemView(i, view)
            flMain.addView(view)
        }
    }



    private fun initItemView(i: Int, view: View) {
        val cb = view.findViewById<CheckBox>(R.id.cb_model)
        cb.text = flexBeans[i].name


        cb.tag = i
        // Only a change to checked selects the variant, so the unchecks made by onCheck are
        // ignored.
        cb.setOnCheckedChangeListener { _, isChecked ->
            val pos = cb.tag as Int
            if (pos == i && isChecked) {
                onCheck(pos)
            }
        }

    }

    /**
     * Prices are kept as strings and parsed into decimals only for display. count is the one
     * mutable field and is set on submit.
     */
    data class FlexBean(
        val id: String,
        val name: String,
        val price: String,
        val img: String,
        val modelNum: String,
        var count: Int,
        val itemPath: String,
        val markerPrice: String,
        val cost_price: String
    )

    /**
     * onItemListener is called on submit with the chosen bean and this sheet's type, and onDismiss
     * when the close icon is tapped. The fragment does not dismiss itself in either case.
     */
    interface Listener {
        fun onItemListener(bean: FlexBean, type: Int)

        fun onDismiss()
    }
}
