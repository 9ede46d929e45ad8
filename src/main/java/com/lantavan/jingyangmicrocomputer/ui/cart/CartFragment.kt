/*
 * Shows the shopping cart as a list with per-item checkboxes, quantity steppers and a running
 * total, and starts checkout for the checked items. The fragment's mDatas is the same list the
 * nested Adapter holds, so removing an item here changes what the adapter shows. The adapter
 * reports quantity, selection and delete actions through its Listener. The fragment forwards each
 * action to CartVM, recomputes the count and price, and keeps the footer and header select-all
 * boxes in step. Each cartList emission replaces mDatas, and newInstance must supply the view
 * model before initView runs.
 */
package com.lantavan.jingyangmicrocomputer.ui.cart

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.AddSubView
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshCardEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.CartListRs.CartListItem
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.pay.PayOrderActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import kotlinx.android.synthetic.main.fragment_cart_index.*
import kotlinx.android.synthetic.main.header_cart.view.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class CartFragment : MBaseFragment<CartVM>() {

    /**
     * Assigned in initRecyleView, so any use before initData has run would throw.
     */
    private lateinit var mAdapter: Adapter
    /**
     * Shared by reference with the adapter, so clearing it or removing from it changes the
     * adapter's data directly.
     */
    private val mDatas = arrayListOf<CartListItem>()
    /**
     * Set only through newInstance; initView reads it, so a fragment created any other way fails
     * there on an uninitialised lateinit.
     */
    lateinit var activityViewModel: CartVM
    override fun initViewModel(): CartVM = viewModel<CartVM>().value
    override fun getLayoutResId(): Int = R.layout.fragment_cart_index

    /**
     * The koin instance from initViewModel is replaced here, so the view model actually used is
     * the one passed to newInstance.
     */
    override fun initView() {
        mViewModel = activityViewModel
    }

    /**
     * The adapter and its Listener are created before the view model is started, because
     * updateListData and the callbacks use mAdapter.
     */
    override fun initData() {
        initRecyleView()
        setListener()
        mViewModel.initStart()
    }

    private fun setListener() {
        // The whole-cart callback then syncs both select-all boxes and sends the selection to the
        // view model.
        cb_all.setOnClickListener {
            mAdapter.setAllSelecte(cb_all.isChecked)//设置修改
        }
        tv_delete.setOnClickListener {
            mAdapter.deleteData()
        }
        arrayListOf<View>(tv_all_price_label, tv_all_price).forEach {
            it.setOnClickListener {
                cb_all.isChecked = !cb_all.isChecked
                mAdapter.setAllSelecte(cb_all.isChecked)
            }
        }
        // Only checked items go to checkout, serialised with Gson under "mallInfos"; the result
        // returns in onActivityResult.
        tv_submit.setOnClickListener {
            if (mAdapter.geteSelecteDatas().isEmpty()) {
                showToastText("请您选择需要结算的商品")
            } else {
                //下单
                val intent = Intent(context, PayOrderActivity::class.java)
                val gson = Gson()
                intent.putExtra("mallInfos", gson.toJson(mAdapter.geteSelecteDatas()))
                intent.putExtra("payOrderType","0")
                startActivityForResult(intent, 17)
                MobclickAgent.onEvent(requireContext(), "Activity_mall_order")
            }
        }
    }

    override fun startObserver() {
        mViewModel.cartList.observe(this, Observer<List<CartListItem>> {
            //请求回来的列表
            updateListData(it)
        })
    }

    /**
     * On a null or empty list mDatas stays empty, so the adapter shows its empty view and the bars
     * are hidden. On a non-empty list the header is added and totals are recomputed from any items
     * that arrive already checked.
     */
    private fun updateListData(it: List<CartListItem>?) {
        mDatas.clear()
        if (it != null&&it.isNotEmpty()) {

            cl_all.visibility = View.VISIBLE
            cl_top.visibility = View.VISIBLE
            mDatas.addAll(it)
            mAdapter.notifyDataSetChanged()
            //添加HeaderView
            appendHeader()
            onChangeListItems(mAdapter.geteSelecteDatas())

        }  else {//隐藏头部  底部
            cl_all.visibility = View.GONE
            cl_all.visibility = View.GONE
            cl_top.visibility = View.GONE
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun appendHeader() {
        // headerLayoutCount stops a second header being added on each refresh; the header box
        // drives the same setAllSelecte path as the footer box.
        if ( mAdapter.headerLayoutCount == 0) {
            mAdapter.addHeaderView(LayoutInflater.from(requireContext()).inflate(R.layout.header_cart, rv_main, false).apply {
                cb_all_header.setOnClickListener {
                    onSelecteAll(cb_all_header.isChecked)//是否全选
                }

            })
        }

    }

    private fun onSelecteAll(selected: Boolean) {
        mAdapter.setAllSelecte(selected)
    }

    private fun initRecyleView() {
        mAdapter = Adapter(mDatas)
        // Each callback hands the change to the view model, then recomputes the footer from the
        // adapter's currently checked items.
        mAdapter.setListener(object : Adapter.Listener {
            override fun onChanage(type: Int, item: CartListItem) {
                // item.goods_num already holds the new quantity, written by the stepper callback
                // in convert.
                mViewModel.cardAdd(item.goods_id, item.spec_path, type)
                onChangeListItems(mAdapter.geteSelecteDatas())
            }

            override fun onChecked(data: CartListItem, checked: Boolean, selecteDatas: List<CartListItem>) {
                onChangeListItems(data, checked, selecteDatas)
            }

            // Reached when a tap leaves every item checked or none checked, and after
            // setAllSelecte; the whole-cart state goes out as 1 or 0.
            override fun onChecked(isChecked: Boolean, datas: List<CartListItem>) {
                onChangeListItems(datas)
                //修改CheckBox
                setCBAllIsChecked(isChecked)
                mViewModel.cartSelecte(if (isChecked) 1 else 0)
            }

            // Also removes the item locally, so the list updates without waiting for a reload.
            override fun ondelete(ids: String) {
                mViewModel.cartdelete(ids)
                ondeleteCart(ids)
                //计算总数
                onChangeListItems(mAdapter.geteSelecteDatas())

            }

        })
        rv_main.layoutManager = LinearLayoutManager(context)
        rv_main.adapter = mAdapter
        //空页面的数据
        val empty = View.inflate(context, R.layout.empty_order, null)
        empty.findViewById<TextView>(R.id.tvTImtes).text ="这里什么都没有"
        mAdapter.setEmptyView(empty)
        //添加商品详情页
        mAdapter.addChildClickViewIds(R.id.ivHead)
        // Only taps on the item image open the product page, with goods_id, and log an analytics
        // event.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val gson = (adapter.getItem(position) as CartListItem).goods_id
            MallInfoActivity.goInfo(requireContext(),gson)
            //事件
            val map = HashMap<String, Any>()
            map["click_type"] = "购物车"
            map["mall_id"] = gson
            MobclickAgent.onEventObject(context, "Activity_mall_details", map)
        }
    }

    /**
     * Matches on the string form of item.id, the form the adapter passes to ondelete; with no
     * match nothing is removed, but the list is still redrawn and the event still posted.
     */
    private fun ondeleteCart(id: String) {
        var assignableItem = mDatas.firstOrNull { it.id.toString() == id }
        assignableItem?.run {
            val indexOf = mDatas.indexOf(this)
            mDatas.remove(assignableItem)
        }
        mAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(RefreshCardEvent(true))//清除后刷新菜单
    }

    /**
     * A single-item change means the cart is neither fully checked nor empty, so both select-all
     * boxes are cleared.
     */
    private fun onChangeListItems(d: CartListItem, checked: Boolean, selecteDatas: List<CartListItem>) {
        onChangeListItems(selecteDatas)
        mViewModel.cartSelecte(d.id.toString(),0, if (checked) 1 else 0)
        setCBAllIsChecked(false)
        EventBus.getDefault().post(RefreshCardEvent(true))//刷新菜单
    }

    private fun setCBAllIsChecked(checked: Boolean) {
        // Does nothing until the header exists, so even the footer box stays unchanged before the
        // first non-empty list.
        if (mAdapter.headerLayout != null) {
            val headLayout = mAdapter.headerLayout
            val cbAllHeader = headLayout!!.findViewById<CheckBox>(R.id.cb_all_header)
            cbAllHeader.isChecked = checked
            val cbAll = cb_all
            cbAll.isChecked = checked
        }

    }

    /**
     * Sums goods_num times goods_price with BigDecimal; for example, 2 at 19.90 plus 1 at 5.00
     * gives 44.80, with a count of 2. Delete is enabled only when the count is above zero.
     */
    @SuppressLint("SetTextI18n")
    private fun onChangeListItems(datas: List<CartListItem>) {
        //计算总数
        var allPrice = BigDecimal.valueOf(0L)
        datas.forEach {
            val multiply = BigDecimal.valueOf(it.goods_num.toLong()).multiply(BigDecimal(it.goods_price))
            allPrice = allPrice.add(multiply)
        }
        val size = datas.size
        tv_submit.text = getString(R.string.cart_buy, size)
        tv_all_num.text = "$size"
        tv_all_price.text = getString(R.string.cart_buy_price, "$allPrice")

        tv_delete.isEnabled = size > 0//删除按钮是否设置
    }

    //下完单返回回来
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The cart is reloaded after returning whatever the outcome; RESULT_OK also closes the
        // hosting activity.
        super.onActivityResult(requestCode, resultCode, data)
        mViewModel.refresh()
        if (resultCode == Activity.RESULT_OK) { //如果从下单页面走
            (context as Activity).finish()
        }
    }


    companion object {
        /**
         * Use this instead of the constructor, since it supplies the view model that initView
         * installs.
         */
        fun newInstance(vm: CartVM): Fragment {
            val fragment = CartFragment()
            fragment.activityViewModel = vm
            return fragment
        }
    }


    /**
     * Keeps the checked state on the items themselves, so selection survives rebinding and is read
     * back by geteSelecteDatas.
     */
    class Adapter(val list: ArrayList<CartListItem>) : BaseQuickAdapter<CartListItem, BaseViewHolder>(R.layout.item_cart, list) {

        override fun convert(holder: BaseViewHolder, item: CartListItem) {
            holder.setText(R.id.tv_mall_name, item.goods_name)
                .setText(R.id.tvTitle, "型号:${item.spec_item_name}")
                .setText(R.id.tvStore, item.goods_price)
            ImageLoader.loadImg(holder.getView<ImageView>(R.id.ivHead), item.goods_img)
            val addSubView = holder.getView<AddSubView>(R.id.add_sub)
            addSubView.setValue(item.goods_num)
            // The listener is replaced on every bind, so a recycled row's stepper always reports
            // for the item currently bound to it.
            addSubView.setListener(object : AddSubView.Listener {
                override fun addOrSub(type: Int, value: Int) {
                    item.goods_num = value
                    mListener.onChanage(type, item)

                }

                override fun delete() {
                    mListener.ondelete(item.id.toString())
                }
            })
            val cb = holder.getView<CheckBox>(R.id.cb_item_cart)
            cb.isChecked = item.checked
            // Picks a callback by how many items stay checked. With 3 items, 3 checked goes to
            // onChecked(true), 0 goes to onChecked(false), and 1 or 2 go to the single-item
            // callback.
            holder.itemView.setOnClickListener {
                item.checked = !item.checked
                cb.isChecked = item.checked
                if(geteSelecteDatas().size==data.size){
                    mListener.onChecked(true,geteSelecteDatas())//全选获取到新的选中的数据
                }else if(geteSelecteDatas().isEmpty()){
                    mListener.onChecked(false,geteSelecteDatas())//全选获取到新的选中的数据
                }else{
                    mListener.onChecked(item, item.checked,geteSelecteDatas())//获取新的选中的数据
                }
            }
        }

        /**
         * Must be set through setListener before any row is bound or any selection method runs.
         */
        lateinit var mListener: Listener

        fun setListener(listener: Listener) {
            mListener = listener

        }

        interface Listener {
            fun onChanage(type: Int, item: CartListItem)
            fun onChecked(datas: CartListItem, checked: Boolean, geteSelecteDatas: List<CartListItem>)//点击
            fun onChecked(isChecked: Boolean, datas: List<CartListItem>)//全选
            fun ondelete(ids: String)
        }

        /**
         * Returns a new list of the checked items in cart order, so callers can iterate it while
         * items are removed from list.
         */
        fun geteSelecteDatas(): List<CartListItem> {
            val datas = mutableListOf<CartListItem>()
            for (v in list) {
                if (v.checked) {
                    datas.add(v)
                }
            }
            return datas

        }

        /**
         * Marks every item, rebinds all rows, then reports through the whole-cart callback.
         */
        fun setAllSelecte(allSelected: Boolean) {
            for (v in list) {
                v.checked = allSelected
            }
            notifyDataSetChanged()
            mListener.onChecked(allSelected,geteSelecteDatas())
        }

        /**
         * Iterates the snapshot because each ondelete removes from list, which is the fragment's
         * mDatas; iterating list itself would throw a ConcurrentModificationException. Each item
         * gets its own cartdelete call.
         */
        fun deleteData() {
            val geteSelecteDatas = geteSelecteDatas()
            for (v in geteSelecteDatas) {
                mListener.ondelete(v.id.toString())

            }

        }


    }
}
