/*
 * Shows an order confirmation screen for either a quick consultation or a telephone consultation,
 * chosen each time by whether the launching intent carries a "questionCreateRq" extra. The
 * companion launchers pack doctor details, prices and a request parcel into extras. initView
 * unpacks them, copies the request into the view model as bean or doctorCreateRq, and asks the
 * view model for patient details. The three membership checkboxes rewrite the shown prices and the
 * member and member_price_id fields of whichever request is active. The submit button sends that
 * request, and the view model's result observers open the payment screen with the returned order
 * id.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry.patient

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rq.DoctorTelOrderCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VipPrivilegeListRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineVipRecommendAdapter
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayActivity
import com.lantavan.jingyangmicrocomputer.util.FormatUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import org.koin.androidx.viewmodel.ext.android.viewModel

class PatienInfoActivity : MBaseActivity<PatienInfoVm>() {
    companion object {
        /**
         * Launches quick-consultation mode without price extras, so vipView later reads price and
         * memberPrice as their 0 defaults. With lin at 0, open_tv shows only the plain join text.
         */
        fun goThis(
            context: Context,
            patientSj: String,
            image: String,
            tvDoctorName: String,
            tvHospitalValue: String,
            tvKs: String,
            questionCreateRq: QuestionCreateRq?,
            isSelecte:Boolean?

            ) {
            // The extra keys set here are the ones initView, imageView and vipView read back. A
            // key renamed on one side and not the other silently gives defaults or null text.
            val intent = Intent(context, PatienInfoActivity::class.java).apply {
                putExtra("tv_doctor_image", image)
                putExtra("tv_doctor_name", tvDoctorName)
                putExtra("tv_hospital_value", tvHospitalValue)
                putExtra("tv_ks", tvKs)
                putExtra("patient_sj", patientSj)
                putExtra("questionCreateRq", questionCreateRq)
                putExtra("isSelecte", isSelecte)

            }

            context.startActivity(intent)
        }

        /**
         * Same as the launcher above, but also passes price and memberPrice as Ints. vipView feeds
         * them to FormatUtils.minute2Price and uses their difference as the member saving.
         */
        fun goThis(
            context: Context,
            patientSj: String,
            image: String,
            tvDoctorName: String,
            tvHospitalValue: String,
            tvKs: String,
            price: Int,
            memberPrice: Int,
            questionCreateRq: QuestionCreateRq?,
            isSelecte: Boolean?
        ) {
            val intent = Intent(context, PatienInfoActivity::class.java).apply {
                putExtra("tv_doctor_image", image)
                putExtra("tv_doctor_name", tvDoctorName)
                putExtra("tv_hospital_value", tvHospitalValue)
                putExtra("tv_ks", tvKs)
                // price and memberPrice go in as Int extras. vipView reads them with getIntExtra,
                // so they must stay Int for the lookup to find them.
                putExtra("price",price)
                putExtra("memberPrice",memberPrice)
                putExtra("patient_sj", patientSj)
                putExtra("questionCreateRq", questionCreateRq)
                putExtra("isSelecte", isSelecte)

            }

            context.startActivity(intent)
        }

        /**
         *  电话问诊进入
         * */
        fun goThisToTel(
            context: Context,
            patientSj: String,
            image: String,
            tvDoctorName: String,
            tvDoctorTitle: String,
            tvHospitalValue: String,
            tvKs: String,
            price: Int,
            memberPrice: Int,
            doctorTelOrderCreateRq: DoctorTelOrderCreateRq?,
            isSelecte: Boolean?

        ) {
            // Telephone-mode launcher. It puts the request under "doctorTelOrderCreateRq" and
            // never under "questionCreateRq", so initView takes the telView branch.
            // tv_doctor_title is set only here, and only telView reads it.
            val intent = Intent(context, PatienInfoActivity::class.java).apply {
                putExtra("tv_doctor_image", image)
                putExtra("tv_doctor_name", tvDoctorName)
                putExtra("tv_doctor_title", tvDoctorTitle)
                putExtra("tv_hospital_value", tvHospitalValue)
                putExtra("tv_ks", tvKs)
                putExtra("price", price)
                putExtra("memberPrice", memberPrice)
                // The patient_sj extra is always sent empty on this path, whatever patientSj
                // holds.
                putExtra("patient_sj", "")
                putExtra("doctorTelOrderCreateRq", doctorTelOrderCreateRq)
                putExtra("isSelecte", isSelecte)

            }

            context.startActivity(intent)
        }
    }

    /**
     * Backing list for the VIP privilege carousel. The adapter below is built over this same list
     * instance, and initView clears and refills it with four drawable ids.
     */
    val mRecommendDatas: MutableList<VipPrivilegeListRs> = mutableListOf()
    val mineVipRecommendAdapter =
        MineVipRecommendAdapter(mRecommendDatas)

    override fun initViewModel(): PatienInfoVm {
        // Koin's viewModel() returns a lazy delegate; reading .value resolves the instance right
        // here, once per call.
        return viewModel<PatienInfoVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_collect_information_patien_info
    }

    override fun initView() {
        setToolbarText("提交订单")
        // Clearing first keeps the list at exactly four entries even if initView runs more than
        // once.
        mRecommendDatas.clear()
        mRecommendDatas.add(VipPrivilegeListRs(R.drawable.vip_wen))
        mRecommendDatas.add(VipPrivilegeListRs(R.drawable.vip_shang))
        mRecommendDatas.add(VipPrivilegeListRs(R.drawable.vip_dou))
        mRecommendDatas.add(VipPrivilegeListRs(R.drawable.vip_ke))

        // The whole screen's mode hangs on this key's presence. The same check is repeated in
        // every checkbox branch and in the submit handler, so they all agree on which request
        // object to write.
        if (intent.hasExtra("questionCreateRq") == true) {
            imageView()
            findViewById<TextView>(R.id.kswz).setText(" 快速问诊")


        } else {
            telView()
            findViewById<TextView>(R.id.kswz).setText(" 电话问诊")
        }
        // vipView reads the price extras and installs the checkbox listeners. Those listeners
        // write into bean or doctorCreateRq, which imageView or telView has just filled.
        vipView()

        // The submit handler uses whichever request the branch above stored in the view model.
        setListener()
    }

    private fun vipView() {

        // Both values fall back to 0 when the launcher did not set them, as the first goThis does
        // not.
        val price = intent.getIntExtra("price", 0)
        val memberPrice = intent.getIntExtra("memberPrice", 0)
        val userInfo_2 = mViewModel.userInfo_
        // When userInfo_ is present and grade_id is above 1, the user is shown the member price
        // and the join-membership section vip_ll is hidden. Otherwise the full price is shown. If
        // userInfo_ is null, neither branch runs and the price views keep their layout text.
        if (userInfo_2 != null) {
            if (userInfo_2.grade_id > 1) {
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.vip_ll).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(price.toString())
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(price.toString())

            }

        }
        // Saving shown in the join prompt. For example, price 5000 and memberPrice 3000 give lin
        // 2000, and the text shows minute2Price("2000"). With memberPrice equal to or above price,
        // only the plain prompt is shown.
        val lin = price - memberPrice;
        findViewById<TextView>(R.id.open_tv).text = if (lin > 0) "开通林医生会员,本单立省${FormatUtils.minute2Price((price - memberPrice).toString())}元" else "开通林医生会员"
        //会员
        findViewById<CheckBox>(R.id.cb_main_one).setOnClickListener {
            // The three click listeners make the boxes mutually exclusive by clearing the other
            // two. A CompoundButton toggles itself and fires its checked-change listener before
            // the click listener runs. So the tapped box's checked-change handler sees the old
            // boxes still checked, and each box cleared here then fires its own handler.
            findViewById<CheckBox>(R.id.cb_main_tree).isChecked = false
            findViewById<CheckBox>(R.id.cb_main_twelve).isChecked = false
        }
        findViewById<CheckBox>(R.id.cb_main_tree).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_main_one).isChecked = false
            findViewById<CheckBox>(R.id.cb_main_twelve).isChecked = false
        }
        findViewById<CheckBox>(R.id.cb_main_twelve).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_main_tree).isChecked = false
            findViewById<CheckBox>(R.id.cb_main_one).isChecked = false
        }
        // Recomputes the price display from the state of all three boxes, not just this one,
        // because it also runs while another box is still checked. Example: tree is checked and
        // the user taps one. This handler sees one and tree both checked and takes the tree
        // branch. The click listener then clears tree, whose handler finds only one checked and
        // settles on plan index 0.
        findViewById<CheckBox>(R.id.cb_main_one).setOnCheckedChangeListener { _, isChecked ->
            if (findViewById<CheckBox>(R.id.cb_main_one).isChecked && !findViewById<CheckBox>(R.id.cb_main_tree).isChecked && !findViewById<CheckBox>(R.id.cb_main_twelve).isChecked) {
                // Only box one is checked: show member price, the discount row and plan 0. Box
                // order one, tree, twelve maps to member_price indices 0, 1 and 2, the same order
                // setVipData uses for the labels.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                // The discount row shows price minus memberPrice. For example, 5000 minus 3000
                // shows "¥-" plus minute2Price("2000").
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(0)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                // Requires member_price to have at least three entries for the three boxes. Until
                // the plans have loaded, the plan id sent is 0, no plan.
                val member_price_id = privilegeRs?.member_price?.get(0)?.id

                // Quick mode writes the membership choice into bean and telephone mode into
                // doctorCreateRq. These are the objects the submit handler sends.
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    // A missing id becomes 0.
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0
                }
            } else if (findViewById<CheckBox>(R.id.cb_main_tree).isChecked) {
                // Reached when tree is still checked during a transition, such as just after one
                // is tapped and before the click listener clears tree.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(1)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                val member_price_id = privilegeRs?.member_price?.get(1)?.id
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0
                }

            } else if (findViewById<CheckBox>(R.id.cb_main_twelve).isChecked) {
                // Same display and request updates as above, using plan index 2.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(2)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                val member_price_id = privilegeRs?.member_price?.get(2)?.id

                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0

                }
            } else {
                // No box checked: full price, no VIP marker, no discount row, and member goes back
                // to 0. member_price_id keeps whatever value it was last given; only member is
                // reset.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(price.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.GONE
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(price.toString())
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 0
                    }
                }else {
                    mViewModel.doctorCreateRq.member = 0
                }
            }
        }
        // Mirror of box one's handler for plan index 1. When tree is not the sole checked box, it
        // falls back to one (index 0), then twelve (index 2), then the no-membership state.
        findViewById<CheckBox>(R.id.cb_main_tree).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !findViewById<CheckBox>(R.id.cb_main_one).isChecked && !findViewById<CheckBox>(R.id.cb_main_twelve).isChecked) {
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(1)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                val member_price_id = privilegeRs?.member_price?.get(1)?.id
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0
                }

            } else if (findViewById<CheckBox>(R.id.cb_main_one).isChecked) {
                // Fallback for when one is checked as this box changes, for example while tree is
                // being cleared after one was tapped.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(0)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                val member_price_id = privilegeRs?.member_price?.get(0)?.id

                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0
                }

            } else if (findViewById<CheckBox>(R.id.cb_main_twelve).isChecked) {
                // Fallback to plan index 2 while twelve is still checked.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(2)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                val member_price_id = privilegeRs?.member_price?.get(2)?.id

                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0

                }
            } else {
                // Nothing checked: restores full pricing and sets member to 0 on the active
                // request.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(price.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.GONE
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(price.toString())
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 0
                    }
                }else {
                    mViewModel.doctorCreateRq.member = 0
                }
            }
        }
        // Mirror handler for plan index 2. Its fallback order is tree (index 1), then one (index
        // 0), then the no-membership state.
        findViewById<CheckBox>(R.id.cb_main_twelve).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !findViewById<CheckBox>(R.id.cb_main_tree).isChecked && !findViewById<CheckBox>(R.id.cb_main_one).isChecked) {
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(2)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                val member_price_id = privilegeRs?.member_price?.get(2)?.id
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0

                }
            } else if (findViewById<CheckBox>(R.id.cb_main_tree).isChecked) {
                // Fallback to plan index 1 while tree is still checked during a switch.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(1)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                val member_price_id = privilegeRs?.member_price?.get(1)?.id
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0
                }

            } else if (findViewById<CheckBox>(R.id.cb_main_one).isChecked) {
                // Fallback to plan index 0 while one is still checked during a switch.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(memberPrice.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discounts_tv).text = "¥-" + FormatUtils.minute2Price((price - memberPrice).toString())
                val privilegeRs = mViewModel.privilegeRs.value
                val priceMoney = privilegeRs?.member_price?.get(0)?.price?.toDouble()?.times(100)
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(priceMoney?.let { memberPrice + it }.toString())
                val member_price_id = privilegeRs?.member_price?.get(0)?.id
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 1
                    }
                    mViewModel.bean?.member_price_id = member_price_id ?: 0
                }else {
                    mViewModel.doctorCreateRq.member = 1
                    mViewModel.doctorCreateRq.member_price_id = member_price_id ?: 0
                }

            } else {
                // All three boxes clear: same reset as the other handlers' final branches.
                findViewById<ImageView>(R.id.iv_vip_price).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.price_tv).text = "¥" + FormatUtils.minute2Price(price.toString())
                findViewById<RelativeLayout>(R.id.discounts_ll).visibility = View.GONE
                findViewById<TextView>(R.id.pay_count_tv).text = "¥" + FormatUtils.minute2Price(price.toString())
                if (intent.hasExtra("questionCreateRq"))  {
                    mViewModel.bean?.let {
                        it.member = 0
                    }
                }else {
                    mViewModel.doctorCreateRq.member = 0
                }
            }
        }
    }


    // 电话问诊
    fun telView() {
        // getStringExtra returns null for a missing key, and Kotlin's toString on that null gives
        // the text "null". That text is what would be displayed.
        val tv_doctor_name = intent.getStringExtra("tv_doctor_name").toString()

        val tv_doctor_title = intent.getStringExtra("tv_doctor_title").toString()

        // For the system-assigned doctor, only the name is shown and no avatar is loaded. Every
        // other doctor gets name plus title and an avatar from the tv_doctor_image extra.
        if ("系统指派医生" == tv_doctor_name) {
            findViewById<TextView>(R.id.tv_doctor_name).text = tv_doctor_name

        } else {

            findViewById<TextView>(R.id.tv_doctor_name).text = tv_doctor_name + "  " + tv_doctor_title
            ImageLoader.loadImg(findViewById(R.id.iv_item_doctor), intent.getStringExtra("tv_doctor_image").toString())
        }
        findViewById<TextView>(R.id.tv_hospital_value).text = intent.getStringExtra("tv_hospital_value").toString()
        findViewById<TextView>(R.id.tv_ks).text = intent.getStringExtra("tv_ks").toString()
        // Telephone mode requires the parcelable extra. The !! throws if it is absent, and
        // everything after this line reads doctorCreateRq.
        mViewModel.doctorCreateRq = intent.getParcelableExtra("doctorTelOrderCreateRq")!!
        // The order starts without membership; only a checkbox handler sets member back to 1.
        mViewModel.doctorCreateRq.member = 0

        // The type tells the view model which kind of order this is. getPatientInfo's result
        // arrives later through the patientInfoRs observer in startObserver.
        mViewModel.type= AppConstant.DoctorPayType.dianhuawenzhen
        mViewModel.getPatientInfo(mViewModel.doctorCreateRq.patient_id)
        findViewById<TextView>(R.id.patient_sj).text = intent.getStringExtra("patient_sj")
//        图片

        val patient_photo = mViewModel.doctorCreateRq.patient_photo
        // The photo list is a comma-joined string. Empty, or nothing but "null" and spaces, means
        // no photos. For example, " null " becomes "" after the replace and trim, so "否" is shown
        // and the image area is hidden.
        if (TextUtils.isEmpty(patient_photo)) {
            findViewById<TextView>(R.id.patient_tp).text = "否"
            findViewById<View>(R.id.ll_image_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_image).visibility = View.GONE
        } else if (TextUtils.isEmpty(patient_photo.replace("null", "").trim())) {
            findViewById<TextView>(R.id.patient_tp).text = "否"
            findViewById<View>(R.id.ll_image_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_image).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.patient_tp).text = "是"
            // Entries that are blank after removing spaces are dropped. For example, "a.jpg,
            // ,b.jpg" yields ["a.jpg", "b.jpg"]. Later entries are trimmed when loaded.
            val split = patient_photo.split(",")
            val arrayList: ArrayList<String> = ArrayList()
            for (photo in split) {
                if (!TextUtils.isEmpty(photo.replace(" ", ""))) {
                    arrayList.add(photo)
                }
            }

            // Fills up to eight fixed slots, iv_1 through iv_8, across three rows. Photos past the
            // eighth are not shown. Each tap opens that photo in PublicImageShowActivity.
            ImageLoader.loadImg(findViewById(R.id.iv_1), arrayList[0])
            findViewById<ImageView>(R.id.iv_1).setOnClickListener {

                PublicImageShowActivity.goThis(this, arrayList[0].trim())
            }
            findViewById<ImageView>(R.id.iv_1).visibility = View.VISIBLE

            // Each further slot is filled and shown only when the list has that many entries;
            // unused slots keep their layout visibility.
            if (arrayList.size > 1) {
                ImageLoader.loadImg(findViewById(R.id.iv_2), arrayList[1].trim())
                findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_2).setOnClickListener {

                    PublicImageShowActivity.goThis(this, arrayList[1].trim())
                }
            }
            if (arrayList.size > 2) {
                ImageLoader.loadImg(findViewById(R.id.iv_3), arrayList[2].trim())
                findViewById<ImageView>(R.id.iv_3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_3).setOnClickListener {

                    PublicImageShowActivity.goThis(this, arrayList[2].trim())
                }
            }
            if (arrayList.size > 3) {
                ImageLoader.loadImg(findViewById(R.id.iv_4), arrayList[3].trim())
                // The second row, ll2_image, is made visible only once a fourth photo exists.
                findViewById<LinearLayout>(R.id.ll2_image).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_4).setOnClickListener {

                    PublicImageShowActivity.goThis(this, arrayList[3].trim())
                }
            }
            if (arrayList.size > 4) {
                ImageLoader.loadImg(findViewById(R.id.iv_5), arrayList[4].trim())
                findViewById<ImageView>(R.id.iv_5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_5).setOnClickListener {

                    PublicImageShowActivity.goThis(this, arrayList[4].trim())
                }
            }
            if (arrayList.size > 5) {
                ImageLoader.loadImg(findViewById(R.id.iv_6), arrayList[5].trim())
                findViewById<ImageView>(R.id.iv_6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_6).setOnClickListener {

                    PublicImageShowActivity.goThis(this, arrayList[5].trim())
                }
            }
            if (arrayList.size > 6) {
                // The third row, ll3_image, appears only when there is a seventh photo.
                findViewById<LinearLayout>(R.id.ll3_image).visibility = View.VISIBLE
                ImageLoader.loadImg(findViewById(R.id.iv_7), arrayList[6].trim())
                findViewById<ImageView>(R.id.iv_7).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_7).setOnClickListener {
                    PublicImageShowActivity.goThis(this, arrayList[6].trim())
                }
            }
            if (arrayList.size > 7) {
                ImageLoader.loadImg(findViewById(R.id.iv_8), arrayList[7].trim())
                findViewById<ImageView>(R.id.iv_8).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_8).setOnClickListener {

                    PublicImageShowActivity.goThis(this, arrayList[7].trim())
                }
            }
        }

        // The complaint text comes from the request parcel, not from an intent extra.
        findViewById<TextView>(R.id.patient_ms).text = mViewModel.doctorCreateRq.problem
    }


//快速问诊
    fun imageView() {
        // Quick-consultation setup. It shows the doctor name without a title in both branches; the
        // branches differ only in whether the avatar is loaded.
        val tv_doctor_name = intent.getStringExtra("tv_doctor_name").toString()

        if ("系统指派医生" == tv_doctor_name) {
            findViewById<TextView>(R.id.tv_doctor_name).text = tv_doctor_name

        } else {

            findViewById<TextView>(R.id.tv_doctor_name).text = tv_doctor_name
            ImageLoader.loadImg(findViewById(R.id.iv_item_doctor), intent.getStringExtra("tv_doctor_image").toString())
        }
        findViewById<TextView>(R.id.tv_hospital_value).text = intent.getStringExtra("tv_hospital_value").toString()
        findViewById<TextView>(R.id.tv_ks).text = intent.getStringExtra("tv_ks").toString()
        // Quick mode requires the "questionCreateRq" parcel. The !! throws if it is missing, and
        // the later !! reads of bean rely on it being set here.
        mViewModel.bean = intent.getParcelableExtra("questionCreateRq")!!
        // The quick order also starts without membership until a box is checked.
        mViewModel.bean!!.member = 0
        mViewModel.type= AppConstant.DoctorPayType.Jisuwenzhen
        // The patient is looked up by bean.patient_id. The observer in startObserver fills name,
        // sex and age when the view model posts patientInfoRs.
        mViewModel.getPatientInfo(mViewModel.bean!!.patient_id)
        findViewById<TextView>(R.id.patient_sj).text = intent.getStringExtra("patient_sj")
//        图片

        if (TextUtils.isEmpty(mViewModel.bean!!.phone)) {
            // Here the comma-joined photo list is read from bean.phone, with the same empty and
            // "null"-only handling as telView.
            findViewById<TextView>(R.id.patient_tp).text = "否"
            findViewById<View>(R.id.ll_image_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_image).visibility = View.GONE
        } else if (TextUtils.isEmpty(mViewModel.bean!!.phone.replace("null", "").trim())) {
            findViewById<TextView>(R.id.patient_tp).text = "否"
            findViewById<View>(R.id.ll_image_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_image).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.patient_tp).text = "是"
            val phone = mViewModel.bean!!.phone!!
            // Unlike telView, only truly empty entries are dropped; whitespace-only entries are
            // kept. For example, "a.jpg,,b.jpg" gives ["a.jpg", "b.jpg"].
            val split = phone.split(",")

            val arrayList: ArrayList<String> = ArrayList()
            for (photo in split) {
                if (!TextUtils.isEmpty(photo)) {
                    arrayList.add(photo)
                }
            }

            ImageLoader.loadImg(findViewById(R.id.iv_1), arrayList[0])
            findViewById<ImageView>(R.id.iv_1).setOnClickListener {

                PublicImageShowActivity.goThis(this, arrayList[0].trim())
            }
            findViewById<ImageView>(R.id.iv_1).visibility = View.VISIBLE

            // This mode has only three slots. Entries beyond the third are not displayed.
            if (arrayList.size > 1) {
                ImageLoader.loadImg(findViewById(R.id.iv_2), arrayList[1].trim())
                findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_2).setOnClickListener {

                    PublicImageShowActivity.goThis(this, arrayList[1].trim())
                }
            }
            if (arrayList.size > 2) {
                ImageLoader.loadImg(findViewById(R.id.iv_3), arrayList[2].trim())
                findViewById<ImageView>(R.id.iv_3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_3).setOnClickListener {

                    PublicImageShowActivity.goThis(this, arrayList[2].trim())
                }
            }

        }

        // Same complaint field as telView, read from the quick-consultation request.
        findViewById<TextView>(R.id.patient_ms).text = mViewModel.bean!!.problem
    }

    /**
     * The submit button branches on the same key as initView. Quick mode passes only
     * bean.doctor_id, so the view model is expected to send the bean it already holds. Telephone
     * mode hands over the whole doctorCreateRq.
     */
    fun setListener() {
        findViewById<Button>(R.id.submit).setOnClickListener {
            if (intent.hasExtra("questionCreateRq") == true) {
                // bean, including any member and member_price_id set by the checkboxes, must have
                // been stored by imageView before this tap.
                mViewModel.submit(mViewModel.bean!!.doctor_id)
            } else {
                mViewModel.telSubmit(mViewModel.doctorCreateRq)
            }

            intent.getBooleanExtra("isSelecte", false)

        }
    }

    override fun initData() {
        // getPrivilege loads the membership plans. They arrive through privilegeRs, which fills
        // the plan labels in setVipData and supplies the prices the checkbox handlers read.
        mViewModel.getPrivilege()
        mViewModel.userInfo_

    }

    override fun startObserver() {
        // A null emission is ignored, so the plan labels keep their layout text until real data
        // arrives.
        mViewModel.privilegeRs.observe(this) {
            if (it != null) {
                setVipData(it)
            }
        }
        mViewModel.userInfo.observe(this) {

        }
        // Fills the patient header once getPatientInfo answers. The age gets " 岁" appended, so age
        // 30 shows "30 岁".
        mViewModel.patientInfoRs.observe(this) {
            if (it != null) {
                findViewById<TextView>(R.id.patient_name).text = mViewModel.patientInfoRs.value!!.patient_name
                findViewById<TextView>(R.id.patient_sex).text = mViewModel.patientInfoRs.value!!.patient_sex
                findViewById<TextView>(R.id.patient_age).text = "${mViewModel.patientInfoRs.value!!.patient_age} 岁"
            }
        }
        // A quick-consultation order result opens the payment screen with its order_id.
        mViewModel.result.observe(this) {
            HealthPayActivity.goThisByJisuwenhen(this, it.order_id)
        }
        // A telephone order result opens the payment screen through its own entry point, also with
        // its order_id.
        mViewModel.doctorTelCreateRs.observe(this){

            HealthPayActivity.goThisByDianhuawenzhen(this, it.order_id)
        }
    }

    /**
     * Sets up the horizontal privilege carousel over the four drawables from initView, then labels
     * the three plan boxes. It runs each time privilegeRs emits a non-null value.
     */
    private fun setVipData(mData: PrivilegeRs) {
        findViewById<RecyclerView>(R.id.vip_rv).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        findViewById<RecyclerView>(R.id.vip_rv).adapter = mineVipRecommendAdapter
        findViewById<TextView>(R.id.tv_vip_content).text = "会员尊享特权"





        // Each label is the plan name followed directly by its price. A plan named "A" priced "30"
        // reads "A30". Indices 0, 1 and 2 line up with boxes one, tree and twelve, the same
        // indices their handlers read.
        findViewById<TextView>(R.id.tv_vip_list_one).setText("${mViewModel.privilegeRs.value?.member_price?.get(0)?.name}${mViewModel.privilegeRs.value?.member_price?.get(0)?.price}")
        findViewById<TextView>(R.id.tv_vip_list_tree).setText("${mViewModel.privilegeRs.value?.member_price?.get(1)?.name}${mViewModel.privilegeRs.value?.member_price?.get(1)?.price}")
        findViewById<TextView>(R.id.tv_vip_list_twelve).setText("${mViewModel.privilegeRs.value?.member_price?.get(2)?.name}${mViewModel.privilegeRs.value?.member_price?.get(2)?.price}")
    }
}
