/*
 * Shows articles in one list, with a tab for each article type. When the view model delivers the
 * types, one tab is built per type and the first type's articles are requested. Selecting a tab
 * requests that type's articles. Two view-model observers fill the tab strip and a list that the
 * adapter shares, and that list is cleared only when the view model reports the first page. The
 * more icon opens a category picker built from the current types, and the id it returns selects
 * the matching tab, which triggers the request.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.information

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.CategoryBean
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.portal.AdvisoryAdapter
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicCategoryActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchInfomationActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import org.koin.androidx.viewmodel.ext.android.getViewModel

class InformationFragment : MBaseFragment<InformationFragmentVm>() {
    override fun getLayoutResId(): Int = R.layout.fragment_information

    override fun initViewModel(): InformationFragmentVm {
        return getViewModel()
    }

    override fun initView() {
        initRecyleView()
        initListener()
    }

    private fun initListener() {
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            SearchInfomationActivity.goThis(requireContext())
        }
        view!!.findViewById<ImageView>(R.id.iv_more_infomation).setOnClickListener {
            PublicCategoryActivity.goThis(this,processAllCategoryBean(),"全部类目")
        }
    }

    /**
     * The adapter holds this same list instance, so pages are written into it in place and then
     * announced with notifyDataSetChanged. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private val mAdvistoryList = mutableListOf<AdvistoryListItemRs>()
    private val mAdvistoryAdapter = AdvisoryAdapter(mAdvistoryList)
    private fun initRecyleView() {
        view!!.findViewById<RecyclerView>(R.id.rv_infomation).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_infomation).adapter = mAdvistoryAdapter
        val decoration =
            SpacesItemDecoration(context)
        decoration.setParam(R.color.divider_color, decoration.dip2px(0.5f), 0f, 0f)
        view!!.findViewById<RecyclerView>(R.id.rv_infomation).addItemDecoration(decoration)
        mAdvistoryAdapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.empty_order,view!!.findViewById<RecyclerView>(R.id.rv_infomation),false).apply {
            findViewById<TextView>(R.id.tv_empty_text).text = "该分类下什么都没有"
        })
        mViewModel.setSmartLayout(view!!.findViewById<SmartRefreshLayout>(R.id.srl_main),true)
        mAdvistoryAdapter.setOnItemClickListener { adapter, view, position ->
            context?.let {
                val item = (adapter as AdvisoryAdapter).getItem(position)
                // The item id goes out as a string together with the title. The analytics event
                // logs the category id, and under the key "id" it logs the post title.
                InfomationDetaillActivity.goThisResult(it, item.id.toString(),item.post_title)
                MobclickAgent.onEventObject(requireContext(),"Activity_essay_click", hashMapOf<String, Any>("category_id" to item.category_id,"id" to item.post_title))
            }
        }
    }

    override fun startObserver() {
        mViewModel.advistoryType.observe(this) {
            setAdvistoryType(it)
        }
        mViewModel.advistoryList.observe(this){
            setAdvistoryList(it)
        }
    }

    companion object {
        fun newInstance(): InformationFragment {
            return InformationFragment()
        }
    }

    override fun initData() {
        mViewModel.initAdvistoryType()
    }

    private fun setAdvistoryType(list: List<AdvisoryTypeRs.AdvistoryTypeItem>) {
        setAdvistoryTypeView(list)
        // Loads the first type's list. An empty list loads nothing.
        list.firstOrNull()?.let { mViewModel.requestAdvistoryList(it.id.toString()) }
    }

    /**
     * 设置类型tab
     */
    private fun setAdvistoryTypeView(list: List<AdvisoryTypeRs.AdvistoryTypeItem>) {
        list.forEach {
            // The tag carries the type id as a String, and onTabSelected casts it back with as
            // String. Any other tag type would throw there.
            view!!.findViewById<TabLayout>(R.id.tl_infomation).addTab(view!!.findViewById<TabLayout>(R.id.tl_infomation).newTab().apply {
                text = it.name
                tag = it.id.toString()
            })
        }
        // TabLayout selects the first tab as soon as it is added, which happens before this
        // listener exists. No request comes from that, so setAdvistoryType requests the first list
        // itself.
        view!!.findViewById<TabLayout>(R.id.tl_infomation).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(tab != null){
                    // The tag is the type id that was stored when the tab was built. Tapping the
                    // tab that is already selected goes to onTabReselected, which is empty, so it
                    // does not reload.
                    mViewModel.requestAdvistoryList(tab.tag as String)
                    MobclickAgent.onEventObject(requireContext(),"Activity_essay_click_type", hashMapOf<String, Any>("type" to tab.text.toString()))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    private fun setAdvistoryList(list: List<AdvistoryListItemRs>) {
       // The first page replaces the list, and later pages are appended. For example, a first page
       // of 10 items gives 10 rows, and a second page of 10 gives 20.
       if(mViewModel.isFirstPage()){
           mAdvistoryList.clear()
       }
        mAdvistoryList.addAll(list)
        mAdvistoryAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the category picker is handled. Other request codes, or a
        // cancelled picker, leave the tabs as they are.
        if (requestCode == AppConstant.ActivityRequestCodes.PublicCategoryActivity.code && resultCode == Activity.RESULT_OK){
            val id = data?.getStringExtra("resultKeyId")
            // If no type matches the id, findIndexById returns 0 and the first tab is selected.
            // The id!! throws if the result lacks the resultKeyId extra.
            view!!.findViewById<TabLayout>(R.id.tl_infomation).getTabAt(findIndexById(id!!))?.select()
        }
    }

    /**
     * 处理可选的分类
     */
    private fun processAllCategoryBean(): List<CategoryBean> {
        val list = mutableListOf<CategoryBean>()
        if(mViewModel.advistoryType.value != null){
            list.addAll(mViewModel.advistoryType.value!!.map {
                // The category whose id equals the view model's mTypeid is passed true as the
                // first argument. Before any types are loaded, the picker gets an empty list.
                CategoryBean(it.id.toString() == mViewModel.mTypeid, it.name,it.id.toString())
            })
        }
        return list
    }

    /**
     * Tabs were added in the same order as the type list, so a list index is also a tab index.
     * Returns 0 when nothing matches or when the types are still null.
     */
    private fun findIndexById(typeId: String): Int {
        if(mViewModel.advistoryType.value != null){
            for (index in 0 until mViewModel.advistoryType.value!!.size) {
                if(mViewModel.advistoryType.value!![index].id.toString() == typeId){
                    return index
                }
            }
        }
        return 0
    }

}
