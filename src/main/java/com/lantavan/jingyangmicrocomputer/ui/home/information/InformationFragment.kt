/*
 * Shows a tab strip of article categories above a list of articles for the selected category.
 * initData asks the view model for the categories, and when they arrive the tabs are built and the
 * first category's articles are requested. Choosing a tab, whether by touch or through the
 * category picker's result, requests that category's list. Each list result either replaces the
 * rows or is appended to them, depending on the view model's page state, and tapping a row opens
 * its detail and logs an event.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.information

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.constant.HuoShanConstant
import com.lantavan.jingyangmicrocomputer.entity.CategoryBean
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.portal.AdvisoryAdapter
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicCategoryActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchInfomationActivity
import com.lantavan.jingyangmicrocomputer.util.HuoshanUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 资讯Fragment
 */
class InformationFragment : MBaseFragment<InformationFragmentVm>() {

    /**
     * Backing list shared by reference with the adapter, so it is changed in place and the adapter
     * is then notified rather than given a new list.
     */
    private val mAdvistoryList = mutableListOf<AdvistoryListItemRs>()
    private val mAdvistoryAdapter = AdvisoryAdapter(mAdvistoryList)

    companion object {
        fun newInstance(): InformationFragment = InformationFragment()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_information

    override fun startObserver() {
        // Both observers use the fragment as owner, so the category and article results drive all
        // tab building and list updates.
        mViewModel.advistoryType.observe(this, { setAdvistoryType(it) })
        mViewModel.advistoryList.observe(this, { setAdvistoryList(it) })
    }

    override fun initViewModel(): InformationFragmentVm = viewModel<InformationFragmentVm>().value
    override fun initView() {
        initRecyleView()
        this.initListener()
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener {
            SearchInfomationActivity.goThis(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.iv_more_infomation).setOnClickListener {
            PublicCategoryActivity.goThis(
                this,
                processAllCategoryBean(),
                "全部类目"
            )
        }
    }

    private fun initRecyleView() {
        requireView().findViewById<RecyclerView>(R.id.rv_infomation).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.rv_infomation).adapter = mAdvistoryAdapter
        SpacesItemDecoration(context).apply {
            // Divider thickness is half a dip converted to pixels for the current screen.
            setParam(R.color.divider_color, dip2px(0.5f), 0f, 0f)
            requireView().findViewById<RecyclerView>(R.id.rv_infomation).addItemDecoration(this)
        }
        mAdvistoryAdapter.setEmptyView(
            LayoutInflater.from(context).inflate(
                R.layout.empty_order,
                requireView().findViewById<ViewGroup>(R.id.rv_infomation), false
            ).also {
                it.findViewById<TextView>(R.id.tv_empty_text).text = "该分类下什么都没有"
            }
        )
        mViewModel.setSmartLayout(requireView().findViewById(R.id.srl_main), true)

        // The row's id and post_title open the detail screen for a result, and then its
        // category_id, id and title are sent as a click event.
        mAdvistoryAdapter.setOnItemClickListener { adapter, view, position ->
            context?.let {
                (adapter as AdvisoryAdapter).getItem(position).run {
                    InfomationDetaillActivity.goThisResult(
                        it,
                        this.id.toString(),
                        this.post_title
                    )
                    HuoShanConstant.Activity_essay_click.apply {
                        setParam(this@run.category_id.toString(), this@run.id.toString(),this@run.post_title)
                        HuoshanUtils.onEvent(this)
                    }
                }
            }

        }
    }

    override fun initData() {
        mViewModel.initAdvistoryType()
    }

    private fun setAdvistoryType(list: List<AdvisoryTypeRs.AdvistoryTypeItem>) {
        setAdvistoryTypeView(list)
        // Expects at least one category. The first category is loaded here because the tab
        // listener is attached only after the tabs are added, so selecting the first tab
        // automatically does not trigger a request.
        mViewModel.requestAdvistoryList(list[0].id.toString())
    }

    private fun setAdvistoryTypeView(list: List<AdvisoryTypeRs.AdvistoryTypeItem>) {
        list.forEach {
            requireView().findViewById<TabLayout>(R.id.tl_infomation).newTab().apply {
                text = it.name
                // The id is stored as a String tag, which onTabSelected casts back to String to
                // request that category.
                tag = it.id.toString()
            }.let {
                requireView().findViewById<TabLayout>(R.id.tl_infomation).addTab(it)
            }
        }
        // Only a change of selection reloads, since reselecting the current tab is ignored.
        requireView().findViewById<TabLayout>(R.id.tl_infomation)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        val s = tab.tag as String
                        mViewModel.requestAdvistoryList(s)
                        HuoShanConstant.Activity_essay_click_type.apply {
                            setParam(tab.text.toString())
                            HuoshanUtils.onEvent(this)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}

            })
    }

    private fun setAdvistoryList(list: List<AdvistoryListItemRs>) {
        // On the first page, old rows are dropped. On later pages, rows are appended, so pages of
        // 10 and then 10 give 20 rows.
        if (mViewModel.isFirstPage()) {
            mAdvistoryList.clear()
        }
        mAdvistoryList.addAll(list)
        mAdvistoryAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Selecting the returned category's tab fires onTabSelected, which loads its list. If that
        // tab is already selected, nothing reloads.
        if (requestCode == AppConstant.ActivityRequestCodes.PublicCategoryActivity.code && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TabLayout>(R.id.tl_infomation)
                .getTabAt(findIndexById(data?.getStringExtra(PublicCategoryActivity.RESULT_KEY_ID)!!))
                ?.select()
        }
    }

    /**
     * Builds the picker's entries in tab order and marks as chosen the entry whose id string
     * equals mTypeid. The result is empty when no categories have loaded.
     */
    private fun processAllCategoryBean(): List<CategoryBean> {
        val result = mutableListOf<CategoryBean>()

        mViewModel.advistoryType.value?.forEach {
            result.add(
                CategoryBean(
                    it.id.toString().equals(mViewModel.mTypeid),
                    it.name, it.id.toString()
                )
            )
        }
        return result
    }

    /**
     * Linear search for the tab position of a category id. An unknown id or unloaded categories
     * give 0, the first tab. For ids [5, 8, 12] and "8", the result is 1.
     */
    private fun findIndexById(typeId: String): Int {
        mViewModel.advistoryType.value?.let {
            for (i in it.indices) {
                if (it[i].id.toString() == typeId) {
                    return i
                }
            }
        }
        return 0
    }

}
