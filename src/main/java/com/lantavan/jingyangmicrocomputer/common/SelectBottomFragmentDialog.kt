/*
 * Shows a bottom sheet of ItemBean choices, lets the user mark one, and hands the marked item to
 * the caller's listener on submit. The companion's showDialog builds the sheet and shows it
 * through the activity's fragment manager. onCreateDialog inflates the layout, then initView sets
 * the title, picks a layout manager and adapter by styleId, and wires the buttons. The selection
 * lives in each ItemBean's isSelect flag: setSelecteItem rewrites the flags, and the adapter reads
 * them both to draw checkboxes and to find the submitted item.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class SelectBottomFragmentDialog(
    private val mDatas: List<ItemBean> = emptyList(),
    private val onSubmitListener: OnSubmitListener? = null,
    private val styleId: Int = 0,
    private val rvHeight: Int = 0,
    private var title: String = "支付方式"
) :
    BottomSheetDialogFragment() {
    companion object {
        const val STYLEID_DEFAULT = 0
        const val STYLEID_TWO = 2
        fun showDialog(
            context: AppCompatActivity,
            mDatas: List<ItemBean>,
            onSubmitListener: OnSubmitListener,
            styleId: Int = 0,
            rvHeight: Int = 0,
            title: String = "支付方式"
        ) {

            // The sheet is shown with an empty fragment tag.
            SelectBottomFragmentDialog(mDatas, onSubmitListener, styleId, rvHeight, title)
                .show(context.supportFragmentManager, "")
        }
    }

    data class ItemBean(
        val id: String,
        val name: String,
        val value: String,
        val imgSrc: String,
        var isSelect: Boolean
    )

    interface OnSubmitListener {
        fun onSumbit(item: ItemBean?)
    }

    /**
     * Assigned in setRecyleview, which must run before anything touches the adapter.
     */
    lateinit var mAdapter: Adapter


    lateinit var mView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost what its screen handed it, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_choose, null)
        initView()
        dialog.setContentView(mView)
        // Clearing the material sheet container's background leaves only the inflated layout's own
        // background visible.
        dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    private fun initView() {
        mView.findViewById<TextView>(R.id.tv_title).text=title
        initRecyleView()
        initButton()
    }

    private fun initButton() {
        mView.findViewById<Button>(R.id.bt_submit).setOnClickListener {
            // The listener receives null when no row has been marked.
            onSubmitListener?.onSumbit(mAdapter.getSelectItem())
            dismiss()
        }
        mView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    private fun initRecyleView() {

        setLayoutManager()
        setRecyleview()
        mView.findViewById<RecyclerView>(R.id.rv_dialog).adapter = mAdapter;
        // Zero keeps the height set in the layout; any other value replaces it in pixels.
        if (rvHeight != 0) {
            mView.findViewById<RecyclerView>(R.id.rv_dialog).layoutParams.height = rvHeight
        }
        // The tapped row's adapter position becomes the only selected index.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            setSelecteItem(position)
        }
    }

    private fun setRecyleview() {
        // The default style gets spacing decoration and the default row layout; style two uses the
        // second row layout with no decoration.
        if (styleId == STYLEID_DEFAULT) {
            mView.findViewById<RecyclerView>(R.id.rv_dialog)
                .addItemDecoration(SpacesItemDecoration(context).setDefaultParam())
            mAdapter = Adapter(mDatas)
        } else if (styleId == STYLEID_TWO) {
            mAdapter = Adapter(mDatas, R.layout.item_dialog_choose_type_2)
        }
    }

    private fun setLayoutManager() {
        // Style two lays rows out in a two-column grid; the default style uses a vertical list.
        if (styleId == STYLEID_DEFAULT) {
            mView.findViewById<RecyclerView>(R.id.rv_dialog).layoutManager =
                LinearLayoutManager(context)
        } else if (styleId == STYLEID_TWO) {
            mView.findViewById<RecyclerView>(R.id.rv_dialog).layoutManager =
                GridLayoutManager(context, 2)
        }
    }

    /**
     * Every flag is rewritten, so at most one stays true; with three items and position 1 the
     * flags become false, true, false.
     */
    private fun setSelecteItem(position: Int) {
        mDatas.forEachIndexed { index, item ->
            item.isSelect = index == position
        }
        // All rows are rebound because the row that was checked before must be cleared as well.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The adapter gets a new list from toMutableList, but it holds the same ItemBean objects, so
     * flags changed through mDatas show up in its data.
     */
    class Adapter(
        private val datas: List<SelectBottomFragmentDialog.ItemBean>,
        private val itemLayout: Int = R.layout.item_dialog_choose_type
    ) : BaseQuickAdapter<SelectBottomFragmentDialog.ItemBean, BaseViewHolder>(
        itemLayout,
        datas.toMutableList()
    ) {
        override fun convert(holder: BaseViewHolder, item: SelectBottomFragmentDialog.ItemBean) {
            // The layout id given to the adapter decides which binder fills each row.
            if (itemLayout == R.layout.item_dialog_choose_type) {
                covertDefault(holder, item)

            } else if (itemLayout == R.layout.item_dialog_choose_type_2) {
                covertSecond(holder, item)
            }


        }

        private fun covertSecond(
            holder: BaseViewHolder,
            item: SelectBottomFragmentDialog.ItemBean
        ) {
            val view = holder.getView<CheckBox>(R.id.cb_radiu)
            view.isChecked = item.isSelect
            view.text = item.name


        }

        private fun covertDefault(
            holder: BaseViewHolder,
            item: SelectBottomFragmentDialog.ItemBean
        ) {
            holder.setText(R.id.tv_dialog_choose_type, item.name)

            holder.getView<CheckBox>(R.id.cb_dialog_choose_type).isChecked =
                item.isSelect
            // An empty imgSrc hides the icon instead of loading an image.
            if (item.imgSrc.length > 0) {
                holder.setGone(R.id.iv_dialog_choose_type, false)
                ImageLoader.loadImg(
                    holder.getView(R.id.iv_dialog_choose_type),
                    item.imgSrc
                )
            } else {
                holder.setGone(R.id.iv_dialog_choose_type, true)
            }

        }


        /**
         * Returns the first item whose isSelect is true, or null if none is.
         */
        fun getSelectItem(): ItemBean? {
            data.forEach {
                if (it.isSelect) {
                    return it
                }
            }
            return null
        }
    }
}
