/*
 * Shows a doctor's profile page: it reads the doctor id and page type from the launching intent
 * into the view model, asks it for the doctor's details, and redraws the header, prices,
 * explanation text and info list each time the detail LiveData emits. The user picks picture-text
 * or phone consultation. Each choice writes its label and a mode tag (0 or 1) onto the bottom
 * button, and the button's click listener reads that tag back to start the matching flow. Comments
 * arrive through a second LiveData and go into mData, a list shared by reference with the comment
 * adapter.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseShareActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.DoctorInfoPageType
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.H5Names
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorCommentsItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.ui.inquiry.CollectInformationActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter.DoctorTagAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneReserveActivity
import com.lantavan.jingyangmicrocomputer.util.FormatUtils
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_doctor_info.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DoctorInfoActivity : MBaseShareActivity<DoctorInfoVM>() {
    /**
     * Backing list for mCommentAdapter. It is declared before the adapter property so it already
     * exists when the adapter is built. Changes here become visible only after
     * notifyDataSetChanged.
     */
    val mData: MutableList<DoctorCommentsItemRs> = mutableListOf()

    /**
     * Rows with type 1 pack three comma-separated fields into value, in the order name, price and
     * unit, which InfoAdapter splits apart.
     */
    data class DoctorInfoItem(
        val title: String,
        val value: String,
        val type: Int = 0 //0正常文本 1 咨询服务 ..
    )


    class InfoAdapter(
        adapterDatas: MutableList<DoctorInfoItem>
    ) : BaseQuickAdapter<DoctorInfoItem, BaseViewHolder>(R.layout.item_doctor_infos, adapterDatas) {
        // Type 0 rows show title and value as plain text. Any other type splits value on commas
        // and needs at least three parts, or indexing [1] or [2] throws.
        override fun convert(holder: BaseViewHolder, bean: DoctorInfoItem) {
            holder.getView<TextView>(R.id.tv_title)
                .paint.isFakeBoldText = true
            if (bean.type == 0) {
                holder.setVisible(R.id.tv_title, true)
                    .setVisible(R.id.tv_value, true)
                    .setText(R.id.tv_title, bean.title)
                    .setText(R.id.tv_value, bean.value.trim().toString())
            } else {
                holder.setGone(R.id.tv_title, true)
                    .setGone(R.id.tv_value, true)
                    .setText(R.id.tv_name, bean.value.split(",")[0])
                    .setText(R.id.tv_value_price, bean.value.split(",")[1])
                    .setText(R.id.tv_value_unit, bean.value.split(",")[2])
            }

        }

    }

    companion object {

        /**
         * These extra keys are private, so only goThis and goThisByTel can fill them, and
         * initBundle depends on both being present.
         */
        private const val JUMP_KEY_DOCTOR_ID = "jumpKeyDoctorId"
        private const val JUMP_KEY_TYPE = "jumpKeyType"

        fun goThis(context: Context, doctorId: String) {
            val intent = Intent(context, DoctorInfoActivity::class.java)
            intent.putExtra(JUMP_KEY_DOCTOR_ID, doctorId)
            intent.putExtra(JUMP_KEY_TYPE, DoctorInfoPageType.Default)
            context.startActivity(intent)
        }

        /**
         * Same as goThis, but the tel page type preselects phone consultation and adds a service
         * row at the top of the info list.
         */
        fun goThisByTel(context: Context, doctorId: String) {
            val intent = Intent(context, DoctorInfoActivity::class.java)
            intent.putExtra(JUMP_KEY_DOCTOR_ID, doctorId)
            intent.putExtra(JUMP_KEY_TYPE, DoctorInfoPageType.dianhuawenzhen)
            context.startActivity(intent)
        }

    }


    override fun initViewModel() = getViewModel<DoctorInfoVM>()

    /**
     * initBundle runs first so doctorId and pageType are set before the detail request and before
     * any view reads isTelInfoPage.
     */
    override fun initView() {
        super.initView()
        initBundle()
        initTagView()
        setListener()
        setVisableView()
        initCommentRecyleView()
    }

    private fun initTagView() {
        val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)//横向排列
        // 设置主轴排列方式
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rv_tag.layoutManager = flexboxLayoutManager
    }

    private fun setListener() {
        tv_submit.setOnClickListener {
            // Tag 0 is written by onChoosePicDoc and tag 1 by onChooseTel. A null tag, before any
            // option has been shown, falls through to the phone branch.
            if (it.tag == 0) {
                //图文问诊
                mViewModel.doctorInfo.value?.also { rs ->
                    if (rs.member_price.isNullOrBlank()) {
                        showToastText("会员价格为空")
                        return@setOnClickListener
                    }

                    // A price of "-1" or an empty price means picture-text consultation has no
                    // price; the button already reads "¥--", so the click does nothing.
                    if (rs.price == "-1" || rs.price.isNullOrEmpty()) {
                        return@setOnClickListener
                    }
                    // The display name joins name and title with no separator; the title field
                    // adds "的图文问诊" after the name.
                    val bean =
                        PicDocInquiryBean(
                            doctor_id = mViewModel.doctorId,
                            title = rs.name + "的图文问诊",
                            price = rs.price,
                            member_price = rs.member_price,
                            image = rs.image,
                            name = rs.name + rs.title,
                            hospital_name = rs.hospital,
                            second_clinic_name = rs.clinic_name
                        )

                    CollectInformationActivity.goThis2(mContext, bean)

                }
            } else {
                //电话咨询

                if (FormatUtils.getPrice(mViewModel.doctorInfo.value?.tel_price ?: "", 0) != "--") {
                    InquiryPhoneReserveActivity.goThis(this, mViewModel.doctorId)
                }


            }
        }

        tv_go_more_comment.setOnClickListener {
            goDoctorCommentList()
        }
        iv_go_more_comment.setOnClickListener {
            goDoctorCommentList()
        }
    }


    private fun initBundle() {

        // A missing id becomes an empty string rather than null.
        mViewModel.doctorId = intent.getStringExtra(JUMP_KEY_DOCTOR_ID) ?: ""
        // The cast is to a non-null type, so a missing type extra throws here.
        mViewModel.pageType = intent.getSerializableExtra(JUMP_KEY_TYPE) as DoctorInfoPageType
        mViewModel.requestDoctorDetail()

    }

    override fun initData() {
        mViewModel.onRefresh()
    }


    override fun startObserver() {
        // Null emissions are ignored, so the last drawn detail stays on screen.
        mViewModel.doctorInfo.observe(this) {
            it?.also { rs ->
                initInfoView(rs)
            }
        }
        // A null result is treated as an empty page, which hides the comment section when it is
        // the deciding list.
        mViewModel.doctorCommentListResult.observe(this) { rs ->
            updateDoctorCommentList(rs?.toMutableList() ?: mutableListOf())
        }

    }

    @SuppressLint("SetTextI18n")
    private fun initInfoView(info: DoctorDetailRs) {
        setToolbarText("${info.name} ${info.title}")
        ImageLoader
            .loadImgCircle(
                iv_item_doctor,
                info.image,
                resources.getDimension(R.dimen.dp_24).toInt(),
                R.mipmap.label_yishengzaixian
            )


        tv_doctor_name.text = info.name.toString()
        tv_rate.text = "${info.good_rate}%"
        tv_hospital_value.text = "${info.hospital}|${info.clinic_name}"
        tv_doctor_power.text = info.good_at //擅长
        tv_good_rate.text = "${info.good_rate}%"
        tv_doctor_count.text = info.reply_num.toString()
        tv_clinic_name.text = "${info.clinic_name} | ${info.title}"
        tv_suggest_count.text = info.recommend_rate.toString()

        // The selected option sets the button text, the tag and which explanation panel shows. The
        // unselected call only clears its selector.
        onChoosePicDoc(!mViewModel.isTelInfoPage(), info)
        onChooseTel(mViewModel.isTelInfoPage(), info)

        setPriceView(info)

        // These listeners capture this emission's info and replace the previous listeners whenever
        // detail arrives again.
        select_pic_doc.setOnClickListener {
            onChoosePicDoc(true, info)
            onChooseTel(false, info)
        }

        select_tel.setOnClickListener {
            onChooseTel(true, info)
            onChoosePicDoc(false, info)
        }
        if (mViewModel.isTelInfoPage()) {
            onChooseTel(true, info)
        } else {
            onChoosePicDoc(true, info)
        }

        tv_tag.text = info.hospital_grade//医院级别;

        var textPhone = ""
        var textToday = ""

        // Each explanation line becomes a div with a blue bullet. Items are inserted as raw HTML,
        // so any markup inside them is rendered.
        for (item in info.text_inquiries_explain) {
            textToday += "<div><span style='color:#1C7CEE;'><b>·</b></span>&nbsp;$item</div>"
        }

        image_info.text = Html.fromHtml(textToday)

        for (item in info.phone_inquiries_explain) {
            textPhone += "<div><span style='color:#1C7CEE;'><b>·</b></span>&nbsp;$item</div>"
        }
        tel_info.text = Html.fromHtml(textPhone)

        setInfRecyleView(info)

    }

    /**
     * New adapters are built on every detail emission instead of updating existing ones.
     */
    private fun setInfRecyleView(info: DoctorDetailRs) {
        val list = processDoctorInfoData(info)
        val adapter = InfoAdapter(list)
        rv_doctor_infos.layoutManager = LinearLayoutManager(this)
        rv_doctor_infos.adapter = adapter

        //标签
        val tagAdapter = DoctorTagAdapter(info.tags)
        rv_tag.adapter = tagAdapter
    }

    /**
     * Default order is expertise, education, achievements, then message. On the tel page a type-1
     * row such as "外科电话急诊,¥<price>,<unit>" is inserted at index 0.
     */
    private fun processDoctorInfoData(info: DoctorDetailRs): MutableList<DoctorInfoItem> {
        val list = mutableListOf<DoctorInfoItem>()
        list.add(DoctorInfoItem("擅长与执业经历", info.good_at))
        list.add(DoctorInfoItem("医学教育背景介绍", info.education))
        list.add(DoctorInfoItem("学术研究成果、获奖介绍", info.achievement))
        list.add(DoctorInfoItem("医生寄语", info.welcome))
        if (mViewModel.isTelInfoPage()) {
            list.add(
                0,
                DoctorInfoItem(
                    "咨询服务",
                    value = "外科电话急诊,¥${FormatUtils.getPrice(info.tel_price, 0)},${
                        FormatUtils.getPriceUnit(
                            info.tel_price, 0
                        )
                    }",
                    type = 1
                )
            )
        }
        return list
    }


    /**
     * Passing false only unselects; the button and panels keep whatever the other option set.
     */
    private fun onChooseTel(isSelect: Boolean, info: DoctorDetailRs) {
        select_tel.setSelect(isSelect)
        if (isSelect) {
            setButtonText(
                "电话问诊 ¥${FormatUtils.getPrice(info.tel_price, 0)}${
                    FormatUtils.getPriceUnit(
                        info.tel_price, 0
                    )
                }", 1
            )
            image_info.visibility = View.GONE
            tel_info.visibility = View.VISIBLE
        }
    }


    /**
     * The price goes through minute2Price, while setPriceView divides the same value by 100, so
     * the two displays use different formatting paths.
     */
    private fun onChoosePicDoc(isSelect: Boolean, info: DoctorDetailRs) {
        select_pic_doc.setSelect(isSelect)
        if (isSelect) {
            if (info.price == "-1" || info.price.isNullOrEmpty()) {
                setButtonText("图文问诊 ¥--", 0)
            } else {
                setButtonText("图文问诊 ¥${FormatUtils.minute2Price(info.price)}", 0)
            }
            image_info.visibility = View.VISIBLE
            tel_info.visibility = View.GONE
        }
    }

    /**
     * 设置底部可用购买按钮
     */
    private fun setButtonText(text: String, type: Int) {
        // The tag carries the chosen mode to the tv_submit click listener.
        tv_submit.text = text
        tv_submit.tag = type
    }

    @SuppressLint("SetTextI18n")
    private fun setPriceView(info: DoctorDetailRs) {
        // Price is read as an integer amount in hundredths. For example, "1999" becomes 19.99 and
        // "500" becomes 5.00. A non-numeric string throws in BigDecimal, and more than two
        // decimals after the divide would make setScale(2) throw, since no rounding mode is given.
        if (info.price == "-1" || info.price.isNullOrEmpty()) {
            price_pic_word.text = "--"
        } else {
            price_pic_word.text = FormatUtils.toPrice(BigDecimal(info.price).divide(BigDecimal.valueOf(100)).setScale(2))
        }
        tv_price_tel.text =
            FormatUtils.getPrice(info.tel_price, 0)

    }

    private fun processDoctorInfos(boGoos: String, info: String): String {
        val html_txt =
            ("<div style=\"color: #A5A7AF;\"> \n" +
                    "    <span style=\"color: #333333;\">擅长:</span>\n" +
                    "    <span>s%</span>\n" +
                    "    <p></p>\n" +
                    "    <span style=\"color: #333333;\">简介：</span>\n" +
                    "    <span>s2%</span>\n" +
                    "</div>").replace("s%", boGoos)
                .replace("s2%", info)

        return html_txt

    }

    /**
     * The doctor id is appended directly after the page path with no separator, then share
     * parameters are added.
     */
    override fun getShareUrl() =
        H5JumpUtils.urlAppendShareParam(
            "http://h5.app.example/#" + H5Names.DoctorInfo.url + mViewModel.doctorId
        )

    override fun getShareTypeName() = "医生分享"

    /**
     * Builds "hospital,title,name" once detail has loaded. Before that it falls back to the fixed
     * share title.
     */
    override fun getShareMsg(): String {
        val stringBuffer = StringBuffer()
        mViewModel.doctorInfo.value?.also {
            stringBuffer.append(it.hospital);stringBuffer.append(",")
            stringBuffer.append(it.title);stringBuffer.append(",")
            stringBuffer.append(it.name);
        } ?: let {
            stringBuffer.append(getShareTitle())
        }
        return stringBuffer.toString()
    }

    override fun getShareTitle() = H5Names.DoctorInfo.shareTitle

    override fun getShareView() = iv_share

    override fun getLayoutResId(): Int {
        return R.layout.activity_doctor_info
    }

    private fun updateDoctorCommentList(list: MutableList<DoctorCommentsItemRs>) {
        updateCommentListVisibility(list)
        updateCommentData(list)
    }

    /**
     * The parameter shadows the mData field, so visibility follows the page just received, not the
     * accumulated list. An empty later page hides rows that were loaded earlier.
     */
    private fun updateCommentListVisibility(mData: MutableList<DoctorCommentsItemRs>) {
        val visibility =
            if (mData.isNullOrEmpty()) View.GONE else View.VISIBLE
        listOf<ViewGroup>(rv_comment, ll_comment_title).forEach {
            it.visibility = visibility
        }
    }

    private fun initCommentRecyleView() {
        //设置srl
        mViewModel.setSmartLayout(srl_main, nowIsRefresh = true, isLoadmore = false)
        rv_comment.layoutManager = LinearLayoutManager(this)
        rv_comment.adapter = mCommentAdapter
        rv_comment.addItemDecoration(
            SpacesItemDecoration(mContext).setDefaultParam()
        )
    }

    /**
     * Built at construction, before initView attaches it, and bound permanently to the mData
     * instance; mData must therefore be cleared and refilled, never reassigned.
     */
    private val mCommentAdapter = DoctorCommentAdaper(mData)

    private fun updateCommentData(newList: MutableList<DoctorCommentsItemRs>) {
        // The first page replaces the list and later pages append. If isFirstPage is wrong,
        // duplicates pile up or earlier comments are lost.
        if (mViewModel.isFirstPage()) mData.clear()
        mData.addAll(newList)
        mCommentAdapter.notifyDataSetChanged()
    }

    private fun goDoctorCommentList() {
        // The doctor id is passed under the parameter named orderId.
        DoctorCommentListActivity.goThis(mContext, orderId = mViewModel.doctorId)
    }

    private fun setVisableView() {
    }
}
