/*
 * Shows one list of the user's inquiries, either picture-and-text or phone, chosen by the type
 * stored in the fragment's arguments. initView passes the refresh layout and type to the view
 * model, then binds one of the two adapters to rv_main. initData asks the view model to refresh.
 * Two LiveData observers then fill the backing lists page by page. Each adapter wraps its list, so
 * changing a list and calling notifyDataSetChanged redraws the rows. Tapping a row opens
 * MineInquiryInfoActivity with that item's id.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry

import android.os.Bundle
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.MINE_INQUIRY_TYPE
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryPhone
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import kotlinx.android.synthetic.main.empty_order.view.*
import kotlinx.android.synthetic.main.fragment_mine_inquiry.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 个人中心-我的问诊
 */
class MineInquiryFragment:MBaseFragment<MineInquiryVm>() {
    override fun getLayoutResId(): Int = R.layout.fragment_mine_inquiry

    override fun initView() {
        mViewModel.setSmartLayout(this.srl_main, true)
        // The view model gets the type read back from the arguments, so a recreated fragment keeps
        // the same list kind.
        mViewModel.inquiryType = inquiryType
        initRecyleview()

    }

    /**
     * initView reads this value, so it must be set before the view is created. newInstance sets
     * it in the arguments, so a fragment the system makes again keeps it, and PIC_DOC is the
     * default.
     */
    var inquiryType:MINE_INQUIRY_TYPE
        get() = arguments?.getSerializable(JUMP_KEY_TYPE) as MINE_INQUIRY_TYPE? ?: MINE_INQUIRY_TYPE.PIC_DOC
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable(JUMP_KEY_TYPE, value) } }
    val phoneDatas = mutableListOf<MineInquiryPhone>()
    val picDocDatas = mutableListOf<MineInquiryRs>()

    /**
     * Only the adapter for the current type is attached to rv_main and given an empty view and
     * click handler. The other adapter stays detached.
     */
    private fun initRecyleview() {
        this.rv_main.layoutManager = LinearLayoutManager(requireContext())
        if(inquiryType == MINE_INQUIRY_TYPE.PHONE){
            this.rv_main.adapter = phoneAdapter
            phoneAdapter.setAdapterEmpty("暂无记录")
            phoneAdapter.run {
                setOnItemClickListener { adapter, _, i ->
                    MineInquiryInfoActivity.goThis(requireContext(),(adapter.getItem(i)as MineInquiryPhone).id.toString(),inquiryType)
                }
            }
        }else{
            this.rv_main.adapter = picAdapter
            picAdapter.setAdapterEmpty("暂无记录")
            picAdapter.run {
                setOnItemClickListener { adapter, _, i ->
                    MineInquiryInfoActivity.goThis(requireContext(),(adapter.getItem(i)as MineInquiryRs).id.toString())
                }
            }
        }
    }

    /**
     * 设置列表为空时显示的布局和文字
     */
    private fun BaseQuickAdapter<out Any, BaseViewHolder>.setAdapterEmpty(text: String) {
        // Inflating with rv_main as parent and attachToRoot false gives the view the parent's
        // layout params without adding it. setEmptyView then places it.
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_order, rv_main, false).also {
            it.tv_empty_text.text = text
        }
        this.setEmptyView(emptyView)
    }

    override fun initData() {
        mViewModel.onRefresh()
    }


    override fun startObserver() {
        // Both observers run whatever the type is, but only the attached adapter shows its rows.
        // On the first page the list is cleared, and later pages are appended. For example, two
        // pages of 10 items give 20 rows. The !! throws if a null value is posted.
        mViewModel.listDatas.observe(this, androidx.lifecycle.Observer {
            if(mViewModel.isFirstPage()){
                picDocDatas.clear()
            }
            picDocDatas.addAll(it!!)
            picAdapter.notifyDataSetChanged()
        })

        mViewModel.phoneListDatas.observe(this, androidx.lifecycle.Observer {
            if(mViewModel.isFirstPage()){
                phoneDatas.clear()
            }
            phoneDatas.addAll(it!!)
            phoneAdapter.notifyDataSetChanged()
        })

    }


    class PicDocAdapter(adapterDatas: MutableList<MineInquiryRs>): BaseQuickAdapter<MineInquiryRs, BaseViewHolder>(R.layout.item_mine_inquiry ,adapterDatas){
        override fun convert(holder: BaseViewHolder, item: MineInquiryRs) {
            // A title of "0" is treated as blank. For example, name "A" with title "0" shows as "A
            // " with a trailing space.
            holder.setText(R.id.tv_doctor_name,"${item.doctor_name} ${if(item.doctor_title=="0") "" else item.doctor_title}")
                .setText(R.id.tv_description, item.problem)
                .setText(R.id.tv_patient_name, item.patient_name)
                .setText(R.id.tv_date, DateUtil.dateUnitStampToString(item.add_time.toString(),"yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_hospital_name, if(item.hospital=="0") "" else item.hospital)
                .setText(R.id.tv_date_label,"就诊时间")
            ImageLoader.loadImgCircle(holder.getView(R.id.iv_doctor_head),item.doctor_img,R.mipmap.label_yishengzaixian)
        }

    }

    class PhoneAdapter(adapterDatas: MutableList<MineInquiryPhone>): BaseQuickAdapter<MineInquiryPhone, BaseViewHolder>(R.layout.item_mine_inquiry ,adapterDatas){
        override fun convert(holder: BaseViewHolder, item: MineInquiryPhone) {
            // Unlike PicDocAdapter, a null doctor name shows as "--".
            holder.setText(R.id.tv_doctor_name,"${item.doctor_name?:"--"} ${if(item.doctor_title=="0") "" else item.doctor_title}")
                .setText(R.id.tv_description, item.problem)
                .setText(R.id.tv_patient_name, item.patient_name)
                .setText(R.id.tv_date, item.inquiry_time)
                .setText(R.id.tv_hospital_name, if(item.hospital=="0") "" else item.hospital)
                .setText(R.id.tv_date_label,"预约时间")
            ImageLoader.loadImgCircle(holder.getView(R.id.iv_doctor_head),item.doctor_img,R.mipmap.label_yishengzaixian)

        }

    }

    /**
     * Property initializers run in declaration order, so phoneDatas and picDocDatas already exist
     * here. Each adapter holds the same list objects that the observers change.
     */
    val phoneAdapter = PhoneAdapter(phoneDatas)
    val picAdapter = PicDocAdapter(picDocDatas)
    override fun initViewModel():MineInquiryVm = getViewModel()

    companion object{
        const val JUMP_KEY_TYPE = "jumpKeyType"
        /**
         * 创建指定问诊类型的我的问诊列表页
         */
        fun newInstance(type: MINE_INQUIRY_TYPE): MineInquiryFragment {
            // The setter writes the type into a new arguments Bundle before the fragment is
            // attached.
            return MineInquiryFragment().also {
                it.inquiryType = type
            }
        }

    }
}
