/*
 * Lets the user pick a country dialing code from a list and hands it back to the calling activity.
 * initData asks the view model to load the data, and startObserver watches its datas and dataIndex
 * LiveData to build a main list of title and code rows plus a side index list. Tapping an index
 * entry smooth-scrolls the main list to the row position that entry stores and highlights it.
 * Tapping a code row marks it chosen and finishes with RESULT_OK and the code under RESULT_CODE,
 * while the close button finishes with RESULT_CANCELED and no extras.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class PublicChooseCountryCodeActivity :MBaseActivity<PublicChooseCountryCodeVm>(){
    override fun initViewModel(): PublicChooseCountryCodeVm {
        // Koin's viewModel delegate is lazy and scoped to this activity, so the instance is
        // created on this first access.
        val vm: PublicChooseCountryCodeVm by viewModel()
        return vm
    }

    override fun initView() {
        setListener()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // No intent is attached, so the caller gets no code on cancel.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun initData() {
        // The lists shown on screen come through the datas and dataIndex LiveData observed in
        // startObserver, not from this call's return value.
        mViewModel.processData(this)
    }

    override fun startObserver() {

        // Null emissions are ignored; each non-null list builds a fresh adapter, so the chosen
        // marks shown are whatever the new items carry.
        mViewModel.datas.observe(this,{
            if(it != null){
                setMainAdapter(it)
            }
        })

        mViewModel.dataIndex.observe(this){
            if(it != null){
                setIndexAdapter(it)
            }
        }


    }

    /**
     * Each call replaces rv_index's layout manager and adapter, so the index highlight restarts
     * from the items' own isChoose values.
     */
    private fun setIndexAdapter(list : List<PublicChooseCountryCodeVm.ItemIndex>) {
        val linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_index).layoutManager =
            linearLayoutManager
        val indexAdapter = IndexAdapter(list)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_index).adapter =
            indexAdapter

        indexAdapter.setOnItemClickListener { adapter, view, i ->

            val smoothScroller: LinearSmoothScroller =
                object : LinearSmoothScroller(mContext) {
                    // SNAP_TO_ANY scrolls only as far as needed to bring the target row into view,
                    // instead of pinning it to the top or bottom edge.
                    override fun getVerticalSnapPreference(): Int {
                        return SNAP_TO_ANY
                    }
                }
            // ItemIndex.index is a position in the main list; for example, index 12 scrolls
            // rv_main to its thirteenth row, which is usually that letter's title row.
            smoothScroller.targetPosition = list[i].index
            (findViewById<RecyclerView>(R.id.rv_main).layoutManager as androidx.recyclerview.widget.LinearLayoutManager).startSmoothScroll(
                smoothScroller
            )

            // Matching is by code, so every index entry with that code turns blue and all others
            // turn grey.
            indexAdapter.onChangeChoose(list[i].code)

        }
    }


    private fun setMainAdapter(list : List<PublicChooseCountryCodeVm.Item>){
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_main).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this)
        // The callback packs the chosen code under RESULT_CODE with RESULT_OK and closes the
        // screen, ending the selection flow.
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_main).adapter = MainAdapter(list,
            object : Callback{
                override fun chooseCode(code: String) {
                    val intent = Intent()
                    intent.putExtra(RESULT_CODE,code)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }

            })
    }

    override fun getLayoutResId(): Int = R.layout.activity_public_choose_country_code

    companion object{
        const val RESULT_CODE = "result_code"
    }

    /**
     * The base adapter gets a copied list holding the same item objects, so isChoose changes made
     * through datas show up in convert.
     */
    class IndexAdapter( var datas : List<PublicChooseCountryCodeVm.ItemIndex>) : BaseQuickAdapter<PublicChooseCountryCodeVm.ItemIndex,BaseViewHolder>(
        R.layout.item_country_code_index,datas.toMutableList()){
        override fun convert(holder: BaseViewHolder, item: PublicChooseCountryCodeVm.ItemIndex) {
            holder.setText(R.id.tv_code_index,item.code)
            val view = holder.getView<TextView>(R.id.tv_code_index)
            if (item.isChoose){
                view.setTextColor(Color.parseColor("#1C7CEE"))
            }else{
                view.setTextColor(Color.parseColor("#999999"))
            }

        }


        /**
         * Sets isChoose true only where the code matches, clearing every other entry, then redraws
         * all rows.
         */
        fun onChangeChoose(code : String) {
            datas.forEachIndexed { index, itemIndex ->
                datas[index].isChoose = itemIndex.code == code
            }
            notifyDataSetChanged()
        }
    }


    interface Callback{
        fun chooseCode(code : String)
    }


    class MainAdapter(
        private val datas: List<PublicChooseCountryCodeVm.Item>,
        private val callback: Callback
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Rows whose isTitle is true use VIEW_TYPE_TITLE (0) and all others use VIEW_TYPE_MAIN
         * (1); getItemViewType picks the type and onCreateViewHolder inflates the matching layout.
         */
        var VIEW_TYPE_TITLE = 0
            private set
        val VIEW_TYPE_MAIN = 1

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == VIEW_TYPE_TITLE) {
                TitleVm(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_country_code_title, parent, false)
                )
            } else {
                MainVm(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_country_code_main, parent, false)
                )
            }
        }

        override fun getItemCount(): Int = datas.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Title rows and code rows share one flat list, so the adapter position indexes datas
            // directly.
            val item = datas[position]

            if(holder is TitleVm){
                holder.tvMain.text = item.titleStr
            }else if(holder is MainVm){

                holder.tvText.text = item.name
                // Codes are stored without a plus sign; for example, code "86" is shown as "+86".
                holder.tvCode.text = "+" + item.code
                // INVISIBLE rather than GONE keeps the check mark's space, so unchosen rows stay
                // aligned.
                holder.ivChoose.visibility = if (item.isChoose) View.VISIBLE else View.INVISIBLE

                holder.itemView.setOnClickListener {
                    setChoose(item.code)
                }
            }

        }


        /**
         * Returns the code of the first chosen row, or "+86" when no row is chosen.
         */
        fun getChooseCode(): String {
            return   datas.filter {
                it.isChoose
            }.firstOrNull()?.code ?: "+86"
        }

        /**
         * Clears every other row's mark, redraws the list, then calls the callback, which in this
         * activity finishes with the result.
         */
        private fun setChoose(code: String){
            datas.forEachIndexed { index, item ->
                datas[index].isChoose = item.code == code
            }
            notifyDataSetChanged()
            callback.chooseCode(code)

        }

        override fun getItemViewType(position: Int): Int {
            return if (datas[position].isTitle) {
                VIEW_TYPE_TITLE
            } else {
                VIEW_TYPE_MAIN
            }
        }

        class TitleVm(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tvMain : TextView = itemView.findViewById(R.id.tv_title)

        }

        class MainVm(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tvText : TextView = itemView.findViewById(R.id.tv_name)
            val tvCode : TextView = itemView.findViewById(R.id.tv_code)
            val ivChoose : ImageView = itemView.findViewById(R.id.iv_choose)

        }


    }
}
