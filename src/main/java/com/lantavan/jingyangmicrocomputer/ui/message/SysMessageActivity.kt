/*
 * Shows the system message list in a refreshable RecyclerView and sends a tapped message to a
 * screen chosen by its order_type. The activity and SysMessageAdapter share mData. initData starts
 * loading through onRefresh, and startObserver passes each page from systemMsgResult to
 * updateData, which either replaces or appends rows. A tap reports the message as read to the view
 * model, sets is_read to 1 on the local copy so its red dot disappears, and opens the destination.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.SystemMsgItem
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon.UserCouponActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineInquiryOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SysMessageActivity : MBaseActivity<SysMessageVm>() {

    /**
     * The same list instance backs mAdapter, so changes made here show on screen after a
     * notifyDataSetChanged call.
     */
    val mData = ArrayList<SystemMsgItem>()
    val mAdapter = SysMessageAdapter(mData)

    override fun initViewModel(): SysMessageVm = viewModel<SysMessageVm>().value

    override fun getLayoutResId(): Int =R.layout.activity_sys_message

    override fun initView() {
        setToolbarText("系统消息")
        setRecyleView()
    }

    private fun setRecyleView() {
        mViewModel.setSmartLayout(findViewById(R.id.srl_main),true,true)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(
            SpacesItemDecoration(mContext).setDefaultParamBackground()
        )
        // This placeholder text is shown while the adapter has no rows.
        setEmptyView(mAdapter, findViewById(R.id.rv_main), "暂无消息")
        // The clicked item is cast back to SystemMsgItem, the only item type this adapter holds.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            onClickItem(adapter.getItem(position) as SystemMsgItem)
        }
    }

    private fun onClickItem(item: SystemMsgItem) {
        // Returns silently when order_type is null or getById finds no matching SysMessage. Each
        // listed type has its own route, and any other known type falls through to goSystem.
        when (AppConstant.SysMessage.getById(item.order_type ?: return) ?: return) {
            AppConstant.SysMessage.System -> goSystem(item)
            AppConstant.SysMessage.InquiryForPicDoc -> goInquiryForPicDoc(item)
            AppConstant.SysMessage.InquiryTel -> goInquiryuForTel(item)
            AppConstant.SysMessage.ShopOrder -> goMineOrder(item)
            AppConstant.SysMessage.ShopInfo -> goShopInfo(item)
            AppConstant.SysMessage.InfomationInfo -> goInfomationInfo(item)
            AppConstant.SysMessage.VideoInfo -> goVideoInfo(item)
            AppConstant.SysMessage.Coupon ->goCoupon(item)
            else -> {
                goSystem(item)
            }
        }
    }

    private fun goCoupon(item: SystemMsgItem) {
        // Unlike the other routes, this one opens its screen before marking the message read.
        goNext(UserCouponActivity::class.java)
        setMessageIsRead(item)
    }

    private fun setMessageIsRead(item: SystemMsgItem) {
        // The id goes to the view model as a string. The local copy is updated at once, so the red
        // dot hides without waiting for a reload.
        mViewModel.setMessageIsRead(item.id.toString())
        item.is_read = 1
        // Redraws every row, not only the tapped one.
        mAdapter.notifyDataSetChanged()
    }

    private fun goVideoInfo(item: SystemMsgItem) {
        setMessageIsRead(item)
        VideoInfoActivity.goThis(mContext,item.order_id.toString())
    }

    private fun goInfomationInfo(item: SystemMsgItem) {
        setMessageIsRead(item)
        InfomationDetaillActivity.goThisResult(
            mContext,
            item.order_id.toString(),
            item.title?:AppConstant.SysMessage.InfomationInfo.getMessageType()
        )
    }

    private fun goShopInfo(item: SystemMsgItem) {
        setMessageIsRead(item)
        MallInfoActivity.goInfo(mContext, item.order_id.toString())
    }

    private fun goMineOrder(item: SystemMsgItem) {
        setMessageIsRead(item)
        // Opens the whole order list with OrderType.ALL rather than the single order named in
        // order_id.
        MineOrderActivity.goThis(mContext, AppConstant.OrderType.ALL)

    }

    private fun goInquiryuForTel(item: SystemMsgItem) {
        setMessageIsRead(item)
        MineInquiryOrderActivity.goThis(mContext, AppConstant.MineDoctorOrderType.Tel)
    }

    private fun goInquiryForPicDoc(item: SystemMsgItem) {
        setMessageIsRead(item)
        MineInquiryOrderActivity.goThis(mContext, AppConstant.MineDoctorOrderType.PicDoc)
    }

    private fun goSystem(item: SystemMsgItem) {
      // Only picture messages respond to a tap: they are marked read and msg is opened as an
      // image. A text system message stays unread and nothing opens.
      val isPic = item.isPic()
        if (isPic){
            setMessageIsRead(item)
           item.msg?.let { PublicImageShowActivity.goThis(mContext, it) }
        }
    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.systemMsgResult.observe(this,{
            updateData(it)
        })
    }

    private fun updateData(list: List<SystemMsgItem>) {
        // The first page drops the old rows, so a refresh replaces the list, while later pages
        // append. For example, a first page of 10 followed by a page of 10 leaves 20 rows.
        if (mViewModel.isFirstPage()) {
            mData.clear()
        }
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }


}
