/*
 * Shows the picture-and-text consultation departments in a three-column grid and lets the user
 * pick one before submitting. initData asks the view model to load. The observer from
 * startObserver passes each loaded list to setRecyleview, which fills mDatas and shows the first
 * item's time. Tapping a cell goes through the adapter's onSelecteView, which marks only that cell
 * selected and calls changeClinicTime to update the time label. Submit reads the selected clinic
 * number from the adapter and opens the fast inquiry form with it.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryImgDoc

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ckr.decoration.DividerGridItemDecoration
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.ItemImgDocView
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry.FastInquiryFormActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class InquiryImgDocActivity : MBaseActivity<InquiryImgDocVm>() {

    override fun getLayoutResId(): Int = R.layout.activity_inquiry_img_doc


    /**
     * Passed to mAdapter as its initial list, so filling it in setRecyleview is what the grid
     * shows.
     */
    val mDatas: MutableList<ItemImgDocView.ItemBean> = arrayListOf() // 界面的实际数据

    val mAdapter: Adapter =
        Adapter(
            mDatas,
            object : Adapter.ClickListener {
                override fun onClickListener(position: Int) {
                    // 选中某个位置时
                    changeClinicTime(position)
                }
            }
        ) // 适配器


    private fun changeClinicTime(position: Int) {
        // Returns without change when the list is empty or position is at or past its end, e.g.
        // position 3 with three items.
        if (mDatas.isEmpty() || mDatas.size <= position) return
        val data = mDatas[position]
        findViewById<TextView>(R.id.tv_time).text = data.time // 设置时间段显示
    }


    override fun initViewModel(): InquiryImgDocVm = getViewModel()

    override fun initData() {
        mViewModel.startRequest()
    }

    override fun initView() {
        setListener()
    }

    private fun setListener() {
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            // An empty string means no item is marked selected, including when the loaded list was
            // empty.
            val selClinicNo = mAdapter.getSelecteClinicNo()
            if (selClinicNo.isNotEmpty()) {
                FastInquiryFormActivity.goThis(this, mAdapter.getSelecteClinicNo())
            } else {
                showAlertText("当前无在线科室,请您选择其他问诊方式")
            }

        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }



    override fun startObserver() {
        mViewModel.inquiryImgDocs.observe(this) {
            setRecyleview(it!!)
        }
    }

    private fun setRecyleview(inquiryImgDocs: List<ItemImgDocView.ItemBean>) {
        mDatas.clear()
        mDatas.addAll(inquiryImgDocs)
        val itemDecoration = DividerGridItemDecoration.Builder(this, 3)
            .apply { setDivider(R.drawable.shape_line_white) }
            .build()
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        // The view model preselects the first item, so showing index 0's time keeps the label in
        // step with the highlighted cell.
        changeClinicTime(0)

    }

    /**
     * Keeps its own datas reference alongside the base adapter's list; selection state lives in
     * the isSelecte flag of the item objects both lists hold.
     */
    class Adapter(datas: MutableList<ItemImgDocView.ItemBean>, private val mClickListener: ClickListener) :
        BaseQuickAdapter<ItemImgDocView.ItemBean, BaseViewHolder>(
            R.layout.item_inquiry_imgdoc,
            datas
        ) {
        var datas: MutableList<ItemImgDocView.ItemBean> = datas

        override fun convert(holder: BaseViewHolder, item: ItemImgDocView.ItemBean) {
            holder.getView<ItemImgDocView>(R.id.item_main)
                .setItemBean(item, object : ItemImgDocView.OnClickListener {
                    override fun onChageView(isselecte: Boolean) {
                        // The position is read when the click happens, not when the cell is bound,
                        // so it reflects where the holder sits at that moment.
                        onSelecteView(holder.adapterPosition)
                    }
                })
        }

        private fun onSelecteView(adapterPosition: Int) {
            // Sets every other flag to false, so at most one item is selected; e.g. clicking index
            // 2 of four leaves flags false, false, true, false.
            var newDatas = ArrayList<ItemImgDocView.ItemBean>(datas.size)
            for ((index, item) in datas.withIndex()) {
                item.isSelecte = index == adapterPosition
                newDatas.add(item)
            }
            datas = newDatas.toMutableList()
            mClickListener.onClickListener(adapterPosition)
            // Rebinds all cells so each one redraws from its updated isSelecte flag.
            notifyDataSetChanged()
        }

        /**
         * Returns the first selected item's clinicNo, or an empty string when none is selected.
         */
        fun getSelecteClinicNo(): String {
            return datas.firstOrNull {
                it.isSelecte
            }?.clinicNo ?: ""
        }

        fun getSelecteClinicName(): String {
            return datas.firstOrNull {
                it.isSelecte
            }?.department ?: ""
        }

        interface ClickListener {
            fun onClickListener(position: Int)
        }

    }
}
