/*
 * Shows a list of consultation orders, with up to two header rows above it that summarize the
 * latest system message and the latest notice. startObserver wires the view model's LiveData:
 * datas goes to updateData, and systemListResult and noticeListResult each go to a header updater.
 * Each header is inflated and added to the adapter on its first emission, then only refilled on
 * later ones. Tapping a row opens a chat or asks before deleting, and tapping a header opens that
 * message type's own list screen.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorOrderItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.NoticeMsg
import com.lantavan.jingyangmicrocomputer.entity.rs.SystemMsgItem
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import kotlinx.android.synthetic.main.activity_message.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 消息中心
 */
class MessageCenterActivity : MBaseActivity<MessageCenterVm>()  {

    override fun getLayoutResId() = R.layout.activity_message
    /**
     * The Koin viewModel delegate is lazy; reading value here resolves the instance at once.
     */
    override fun initViewModel() = viewModel<MessageCenterVm>().value

    override fun initView() {
        setToolbarText("消息中心")
        setRecyleview()
    }



    /**
     * The adapter holds this same list, so updateData changes it in place and then notifies the
     * adapter; replacing the field would cut the adapter off from new data.
     */
    private val mData = mutableListOf<DoctorOrderItemRs>()
    val mAdapter = MessageCenterAdapter(mData)
    private fun setRecyleview() {
        mViewModel.setSmartLayout(
            srl_main, true, true
        )
        rv_main.layoutManager = LinearLayoutManager(mContext)
        rv_main.adapter = mAdapter
        // Only these two child views trigger the listener below; taps on other parts of the row
        // fire nothing.
        mAdapter.addChildClickViewIds(R.id.tv_delete,R.id.ll_main)
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter.getItem(i) as DoctorOrderItemRs
            when(view.id){
                R.id.tv_delete->{
                    ondelete(item)
                }
                R.id.ll_main -> goChat(item)
            }
        }
        // Lets headers show alongside the empty view; the append methods then hide the empty
        // layout once a header exists.
        mAdapter.headerWithEmptyEnable = true
        setEmptyView(mAdapter, rv_main,"暂无消息",R.mipmap.empty_default)
    }



    // 会话进入
    private fun goChat(item: DoctorOrderItemRs) {
        // Type 4 opens the phone variant of the chat; every other type opens the picture/text
        // variant. Both get the order id as a string.
        if (item.order_type == 4) {
            ChatActivity.goThisByTel(mContext,item.id.toString(),false,false)
        } else {
            // 图文和问诊带id参数
            ChatActivity.goThisByPicDoc(mContext,item.id.toString(),false,false)
        }
    }

    // 删除会话
    private fun ondelete(item: DoctorOrderItemRs) {
        DialogHelper.showDefaultDialog(mContext,"您确认要删除该条消息吗?"
            ,object :DialogHelper.ResultListener<Boolean>{
                override fun onResult(t: Boolean?) {
                    // The result is nullable, so only an explicit true deletes; false or null
                    // leaves the item alone.
                    if (t==true){
                        mViewModel.delete(item)
                    }
                }

            })
    }


    override fun initData() {
        // Loads the first page, so isFirstPage holds when the result reaches updateData.
        mViewModel.onRefresh()
    }



    override fun startObserver() {
        mViewModel.datas.observe(this){updateData(it)}
        mViewModel.systemListResult.observe(this){
               updateSysHead(it)
        }
        mViewModel.noticeListResult.observe(this){
            updateNoticeHead(it)
        }
    }

    var noticeHeader:View? = null
    var sysHeader:View?=null

    private fun updateUnReadSys(it: Int) {
        // INVISIBLE keeps the dot's space in the row, so the text does not shift when the count
        // drops to zero.
        sysHeader?.findViewById<View>(R.id.view_red_point)
            ?.visibility = if (it>0) View.VISIBLE else View.INVISIBLE
    }


    private fun updateUnReadNotice(it: Int) {
        noticeHeader?.findViewById<View>(R.id.view_red_point)
            ?.visibility = if (it>0) View.GONE else View.GONE
    }

    private fun updateSysHead(it: SystemMsgItem){
        //把第一条设为系统消息
        appendSysHeader(it)
        // Reads whatever unread count is already cached; if none has arrived yet the dot stays as
        // it is.
        mViewModel.unReadSysCountResult.value?.let { updateUnReadSys(it) }
    }


    private fun updateNoticeHead(it: NoticeMsg){
        appendNoticeHeader(it)
        mViewModel.unReadSysCountResult.value?.let { updateUnReadNotice(it) }
    }

    private fun appendSysHeader(first: SystemMsgItem) {
        // Lazy creation means the header is added only once, so repeated emissions never stack
        // duplicate headers.
        if (sysHeader==null) {
            newInstanceSysHead()
            mAdapter.addHeaderView(sysHeader!!)
            if (mAdapter.hasEmptyView()){
                mAdapter.emptyLayout?.visibility = View.INVISIBLE
            }

        }
        setSysHeaderView(first)

        // Scrolls to the top so a header that was just added or refreshed is in view.
        rv_main.scrollToPosition(0)
    }

    private fun appendNoticeHeader(first: NoticeMsg) {
        if (noticeHeader==null) {
            newInstanceNoticeHead()
            mAdapter.addHeaderView(noticeHeader!!)
            if (mAdapter.hasEmptyView()){
                mAdapter.emptyLayout?.visibility = View.INVISIBLE
            }
        }
        setNoticeHeaderView(first)

        rv_main.scrollToPosition(0)
    }


    private fun setSysHeaderView(it: SystemMsgItem) {
        // The !! relies on appendSysHeader having created the header first.
        ImageLoader.loadImg(sysHeader!!.findViewById<ImageView>(R.id.iv_avatar), R.mipmap.icon_message_center_sys)
        sysHeader!!.findViewById<TextView>(R.id.tv_address).text = "系统消息"
        // Picture messages show the fixed "[图片]" label in place of their msg text.
        if (it.isPic()){
            sysHeader!!.findViewById<TextView>(R.id.tv_message).text = "[图片]"
        }else{
            sysHeader!!.findViewById<TextView>(R.id.tv_message).text = it.msg
        }
    }

    private fun setNoticeHeaderView(it: NoticeMsg) {
        ImageLoader.loadImg(noticeHeader!!.findViewById<ImageView>(R.id.iv_avatar),  R.mipmap.ic_notice_msg)
        noticeHeader!!.findViewById<TextView>(R.id.tv_address).text = "公告消息"
        // Shows only the first notice; an empty list leaves the message line blank.
        noticeHeader!!.findViewById<TextView>(R.id.tv_message).text = it.notice.firstOrNull()?.description
    }

    private fun  newInstanceSysHead() {
        sysHeader= LayoutInflater.from(mContext)
            .inflate(R.layout.item_sys_message_center, rv_main as ViewGroup?, false)
        sysHeader?.setOnClickListener {
            goNext(SysMessageActivity::class.java)
        }
    }

    private fun  newInstanceNoticeHead(){
        this.noticeHeader  = LayoutInflater.from(mContext)
            .inflate(R.layout.item_sys_message_center, rv_main as ViewGroup?, false)
        noticeHeader?.setOnClickListener {
            goNext(NoticeMessageActivity::class.java)
        }
    }

    private fun updateData(it: List<DoctorOrderItemRs>) {
        // Example: a first page of 10 items clears the list and leaves 10; a second page of 10
        // then appends, giving 20.
        if (mViewModel.isFirstPage()) mData.clear()
        mData.addAll(it)
        // A full rebind; the adapter counts header positions itself.
        mAdapter.notifyDataSetChanged()
    }
}
