/*
 * Shows a membership screen with two purchase modes, VIP and partner, and sends the chosen price
 * option to the payment screen. On start it asks the view model for member info, fills the header
 * from the locally stored user, and attaches click handlers. The userData observer then fills the
 * level header, the fixed price slots and both lists. vipRs and chooseData hold the current VIP
 * and partner choices. Both stay null until the first userData arrives, so a tap on submit before
 * then does nothing.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ViplistInfoRs
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.VipPayActivity
import com.lantavan.jingyangmicrocomputer.util.GetOaidObject
import com.lantavan.jingyangmicrocomputer.util.HuanxinUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import kotlinx.android.synthetic.main.activity_mine_vip.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineVipContextActivity : MBaseActivity<SugarVm>() {
    companion object{
        fun goThis(context: Context){
            context.startActivity(Intent(context, MineVipContextActivity::class.java))
        }
    }

    /**
     * Starts as the first vip_price entry once member info loads, and is then replaced by
     * whichever month slot is tapped.
     */
    var vipRs : ViplistInfoRs?= null //vip购买的规格
    /**
     * Always built from the first partner_price entry; nothing on this screen changes it after
     * setVIPView.
     */
    private var chooseData : ViplistInfoRs?= null   //合伙人购买的规格

    /**
     * The observer clears and refills these lists in place and then notifies the adapters, so the
     * list objects themselves are never replaced.
     */
    val mRecommendDatas = mutableListOf<MemberUserInfoRs.grade_privilege_Data>()
    val mVipListDatas = mutableListOf<MemberUserInfoRs.vip_price_Data>()
    val mineVipRecommendAdapter = MineVipSugarRecommendAdapter(mRecommendDatas)

    val mineVipListAdapter = VipListAdapter(mVipListDatas)
    override fun getLayoutResId(): Int {
      return R.layout.activity_mine_vip
    }

    override fun initViewModel(): SugarVm {
        return viewModel<SugarVm>().value

    }

    /**
     * initData runs first so the network request starts before the views are filled; the listeners
     * work before data arrives because the handlers check userData or the nullable specs.
     */
    override fun initView() {
        setToolbarText("会员")
        initData()
        initBundle()
        setUserData()
        setClickListener()
        initRecommendRecycleView()
    }

    private fun initBundle() {
        GetOaidObject.initOaidSdk(applicationContext)
    }

    private fun setUserData() {
        // If no user is stored, the name and avatar views keep their layout defaults.
        HuanxinUtils.userRepository.getUser()?.let {
            setUserDataToView(it)
        }
    }

    override fun initData() {
        mViewModel.getMemberUserInfo()
    }

    /**
     * Null emissions are skipped. grade_privilege and vip_price must be non-null, because the !!
     * calls throw otherwise.
     */
    override fun startObserver() {
        mViewModel.userData.observe(this){ it->
            it?.let {
                setVIPView(it)
                mRecommendDatas.clear()
                mRecommendDatas.addAll(it.grade_privilege!!)
                mineVipRecommendAdapter.notifyDataSetChanged()
                mVipListDatas.clear()
                mVipListDatas.addAll(it.vip_price!!)
                mineVipListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Expects vip_price to hold at least three entries and partner_price at least one. The ?.
     * calls guard only a null list, not a short one.
     */
    private fun setVIPView(it: MemberUserInfoRs) {
        tv_vip_lv_title.visibility = View.VISIBLE
        tv_vip_lv.visibility = View.VISIBLE
        tv_vip_lv_title.text = it.grade_name
        Glide.with(this).load(it.grade_img).into(tv_vip_lv)
        // Matches the VIP tab's speed label, so the screen opens showing the VIP state.
        tv_speed.text = "+200%"
        tv_vip_num.setTextColor(Color.parseColor("#ffff9149"))
        ImageLoader.loadImg(imageView, it.grade_icon!!)
        tv_perpetual_title.text = it.partner_price?.get(0)?.name
        tv_price.text = it.partner_price?.get(0)?.price
        tv_give.text = it.partner_price?.get(0)?.description

        tv_doctor_pay_pic.text = it.vip_price?.get(0)?.name
        tv_vip_price_text_one.text = it.vip_price?.get(0)?.description
        tv_vip_price_one.text = it.vip_price?.get(0)?.price

        tv_doctor_pay_pic1.text = it.vip_price?.get(1)?.name
        tv_vip_price_text_tree.text = it.vip_price?.get(1)?.description
        tv_vip_price_tree.text = it.vip_price?.get(1)?.price

        tv_doctor_pay_pic3.text = it.vip_price?.get(2)?.name
        tv_vip_price_text_twelve.text = it.vip_price?.get(2)?.description
        tv_vip_price_twelve.text = it.vip_price?.get(2)?.price
        vipRs = ViplistInfoRs(it.vip_price!![0].id!!,it.vip_price!![0].price!!,it.vip_price!![0].name!!,"","","")
        chooseData = ViplistInfoRs(it.partner_price!![0].id!!,it.partner_price!![0].price!!,it.partner_price!![0].name!!,"","","")
    }

    /**
     * The tab handlers only switch the visible section, the colours and the submit label. Which
     * spec is paid for is decided later from that label.
     */
    private fun setClickListener() {
        //VIP
        tv_title.setOnClickListener {
            ll_inquiry_type.visibility = View.VISIBLE
            cl_perpetual.visibility = View.GONE
            bt_sumbit.text = "立即成为VIP"
            tv_speed.text = "+200%"
            tv_copartner.setTextColor(Color.parseColor("#33333333"))
            tv_title.setTextColor(Color.parseColor("#000000"))
            tv_vip_num.setTextColor(Color.parseColor("#ffff9149"))
            tv_copartner_num.setTextColor(Color.parseColor("#666666"))
        }
        //合伙人
        tv_copartner.setOnClickListener {
            ll_inquiry_type.visibility = View.GONE
            cl_perpetual.visibility = View.VISIBLE
            bt_sumbit.text = "立即开通"
            tv_speed.text = "+66%"
            tv_title.setTextColor(Color.parseColor("#33333333"))
            tv_copartner.setTextColor(Color.parseColor("#000000"))
            tv_vip_num.setTextColor(Color.parseColor("#666666"))
            tv_copartner_num.setTextColor(Color.parseColor("#7F60E4"))
        }

        bt_sumbit.setOnClickListener {
            // The mode is read back from the button text, so this literal must match the label set
            // in the tv_title handler. Any other text sends chooseData.
            if (bt_sumbit.text =="立即成为VIP"){
               vipRs?.let { VipPayActivity.goThisByVip(this,it) }
            }else{
               chooseData?.let { VipPayActivity.goThisByVip(this,it) }

            }

        }
        // Each selector handler passes true to one slot and false to the other two, so exactly one
        // month slot is shown as selected.
        select_month_one.setOnClickListener {
            onChooseMonthOne(true)
            onChooseMonthtree(false)
            onChooseMonthtwelve(false)
        }
        select_month_tree.setOnClickListener {
            onChooseMonthOne(false)
            onChooseMonthtree(true)
            onChooseMonthtwelve(false)

        }
        select_month_twelve.setOnClickListener {
            onChooseMonthOne(false)
            onChooseMonthtree(false)
            onChooseMonthtwelve(true)

        }
    }
    private fun onChooseMonthOne(isSelect: Boolean) {
        // Before member info loads, a tap changes neither the selection state nor vipRs.
        mViewModel.userData.value ?: return
        select_month_one.setSelect(isSelect)
        if (isSelect) {
            // Uses slot 0. A price of "98" is stored as "98.0", and a null name becomes the text
            // "null" through toString.
            vipRs = ViplistInfoRs(mViewModel.userData.value?.vip_price?.get(0)?.id!!,mViewModel.userData.value?.vip_price?.get(0)?.price?.toDouble().toString(),mViewModel.userData.value?.vip_price?.get(0)?.name.toString(),"","","")
        }
    }

    private fun onChooseMonthtree(isSelect: Boolean) {
        mViewModel.userData.value ?: return
        select_month_tree.setSelect(isSelect)
        if (isSelect) {
            // Same as the one-month slot, but it reads index 1.
            vipRs = ViplistInfoRs(mViewModel.userData.value?.vip_price?.get(1)?.id!!,mViewModel.userData.value?.vip_price?.get(1)?.price?.toDouble().toString(),mViewModel.userData.value?.vip_price?.get(1)?.name.toString(),"","","")
        }
    }
    private fun onChooseMonthtwelve(isSelect: Boolean) {
        mViewModel.userData.value ?: return
        select_month_twelve.setSelect(isSelect)
        if (isSelect) {
            // Same as the one-month slot, but it reads index 2.
            vipRs = ViplistInfoRs(mViewModel.userData.value?.vip_price?.get(2)?.id!!,mViewModel.userData.value?.vip_price?.get(2)?.price?.toDouble().toString(),mViewModel.userData.value?.vip_price?.get(2)?.name.toString(),"","","")
        }
    }

    private fun setUserDataToView(it: UserInfoRs) {
        // An empty nickname shows the placeholder name instead.
        if (it.user_nickname.length>0)
            tv_username.text = it.user_nickname
        else
           tv_username.text = "火星来客"
        iv_head.visibility = View.VISIBLE
        // R.mipmap.image_photo is passed along with the avatar for the circular loader.
        ImageLoader.loadImgCircle(iv_head, it.avatar, R.mipmap.image_photo)
    }

    private fun initRecommendRecycleView() {
        // The horizontal layout puts the privilege items in a single row that scrolls sideways.
        rv_recommend_privilege.layoutManager =
            LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rv_recommend_privilege.adapter = mineVipRecommendAdapter
        mineVipRecommendAdapter.setOnItemClickListener { _, _, _ ->

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mineVipListAdapter.clearOtherChecked(0)
    }
}
