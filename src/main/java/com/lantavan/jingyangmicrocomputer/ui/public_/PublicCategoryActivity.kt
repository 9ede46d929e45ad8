/*
 * Shows the categories passed in through the launching intent as checkbox tags in a flex layout,
 * and lets the user pick one of them. The companion builds that intent with the beans as an array
 * and a toolbar title, then starts this screen for a result. initView reads the extras into mData
 * and inflates one tag per bean. Checking a tag marks only that bean selected and rebuilds every
 * tag from mData. After one second the screen returns the chosen id under RESULT_KEY_ID and
 * finishes.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.CategoryBean
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 分类单选页面，选中后延时返回所选分类的 id
 */
class PublicCategoryActivity : MBaseActivity<EmptyViewModel>() {

    /*数据源*/
    private val mData = mutableListOf<CategoryBean>()

    companion object {
        const val RESULT_KEY_ID = "resultKeyId"
        // The beans go in as an array, and processDataBundle reads them back with
        // getParcelableArrayExtra.
        private const val PARAM_BEANS = "pramBeans"
        private const val PARAM_TITLE = "pramTitle"
        // Both goThis overloads use the same request code, so the caller matches on it and then
        // reads RESULT_KEY_ID from the result intent.
        fun goThis(activity: Activity, bean: List<CategoryBean>, title: String) {
            activity.startActivityForResult(
                makeIntent(activity, bean, title),
                AppConstant.ActivityRequestCodes.PublicCategoryActivity.code
            )
        }

        fun goThis(fragment: Fragment, bean: List<CategoryBean>, title: String) {
            fragment.startActivityForResult(
                makeIntent(fragment.requireContext(), bean, title),
                AppConstant.ActivityRequestCodes.PublicCategoryActivity.code
            )
        }

        private fun makeIntent(context: Context, bean: List<CategoryBean>, title: String): Intent {
            return Intent(context, PublicCategoryActivity::class.java).apply {
                putExtra(PARAM_BEANS, bean.toTypedArray())
                putExtra(PARAM_TITLE, title)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_public_category

    override fun initViewModel(): EmptyViewModel = getViewModel()

    /**
     * processDataBundle must fill mData before initFlexBox runs, or no tags are shown.
     */
    override fun initView() {
        setToolbarText(getPubTitle())
        processDataBundle()
        initFlexBox()
    }

    /**
     * 流式布局
     */
    private fun initFlexBox() {
        // Removing all views first lets onSelectTag call this again without duplicating tags,
        // because each call rebuilds every view from mData.
        findViewById<FlexboxLayout>(R.id.fl_main).removeAllViews()
        for (i in 0 until mData.size) {
            val bean = mData[i]
            findViewById<FlexboxLayout>(R.id.fl_main).addView(processView(bean))
        }
    }

    /**
     * 对每一个View进行处理
     */
    private fun processView(item: CategoryBean): View {
        val itemView = layoutInflater.inflate(R.layout.item_clinic_tag, findViewById<FlexboxLayout>(R.id.fl_main), false)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_clinic)
        checkBox.isChecked = item.isSelect
        checkBox.text = item.name
        // The listener is set after isChecked, so the initial state does not trigger it;
        // unchecking a tag changes nothing and returns no result.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                item.isSelect = true
                onSelectTag(item)
            }
        }
        return itemView
    }

    override fun initData() {
    }

    override fun startObserver() {
    }

    private fun processDataBundle() {
        // The launcher must supply PARAM_BEANS, because an absent extra makes the !! throw.
        mData.addAll(
            intent.getParcelableArrayExtra(PARAM_BEANS)?.map {
                it as CategoryBean
            }!!
        )
    }

    private fun onSelectTag(item: CategoryBean) {
        // With beans of ids 1, 2 and 3 and item id 2, only bean 2 keeps isSelect true, so the
        // rebuild shows a single checked tag.
        mData.forEach {
            it.isSelect = it.id == item.id
        }
        initFlexBox()
        onResult(item)
    }

    private fun onResult(item: CategoryBean) {
        // The rebuilt tags stay on screen for 1000 ms before setResult and finish run.
        Handler().postDelayed({
            setResult(
                RESULT_OK,
                Intent().putExtra(
                    RESULT_KEY_ID,
                    item.id
                )
            )
            finish()
        }, 1000)
    }

    private fun getPubTitle(): String {
        // A missing title leaves the toolbar text empty.
        return intent.getStringExtra(PARAM_TITLE) ?: ""
    }

}
