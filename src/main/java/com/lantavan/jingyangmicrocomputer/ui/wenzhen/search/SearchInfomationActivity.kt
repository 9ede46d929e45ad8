/*
 * Runs a search screen for articles and news. On open it focuses the search field, raises the
 * keyboard and asks the view model for saved search tags, which it shows as clickable chips. A
 * search can come from the field's callback, from a chip or from a key passed in the launching
 * intent, and each one calls the view model's searchResult. Results arrive through LiveData: they
 * replace the list on the first page and are appended otherwise, and any result hides the history
 * panel. The adapter holds the same mutable list, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.search

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.ClearableEditText
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.portal.AdvisoryAdapter
import kotlinx.android.synthetic.main.activity_search.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchInfomationActivity : MBaseActivity<SearchInfomationVM>() {

    companion object {

        //跳转并搜索关键词
        const val JUMP_SEARCH_KEY = "jumpSearchKey"

        /**
         * Without a key, initData leaves the field empty and only the history is shown.
         */
        fun goThis(context: Context) {
            val intent = Intent(context, SearchInfomationActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * initData reads this extra back, fills the field and searches at once unless the key is
         * blank.
         */
        fun goThis(context: Context, key: String) {
            val intent = Intent(context, SearchInfomationActivity::class.java)
            intent.putExtra(JUMP_SEARCH_KEY, key)
            context.startActivity(intent)
        }
    }

    /**
     * The adapter is built on this same list, so the observer and the empty-text callback change
     * what it shows by editing the list in place.
     */
    private val mAdvistoryList: MutableList<AdvistoryListItemRs> = mutableListOf()
    private val mAdvistoryAdapter = AdvisoryAdapter(mAdvistoryList)

    override fun initViewModel(): SearchInfomationVM {
        return viewModel<SearchInfomationVM>().value
    }

    override fun getLayoutResId() = R.layout.activity_search

    override fun initView() {

        // Focus and the soft keyboard are requested 500 ms after initView runs, not at once.
        Handler().postDelayed({
            et_search.requestFocus()
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT)
        }, 500)

        et_search.setHintStr("搜索文章/资讯")

        // initData also calls getAllTag, so the tags are requested twice on start.
        initSearchHistory()

        initRecyle()

        initListener()
    }

    private fun initSearchHistory() {
        mViewModel.getAllTag()
    }

    private fun initListener() {

        et_search.setCallBack(object :ClearableEditText.CallBack {
            override fun onSearchCallBack(text: String) {
                onSearchText(text)
            }

            // Only the results are cleared; the visibility of the history panel is left unchanged.
            override fun onEmptyText() {
                mAdvistoryList.clear()
                mAdvistoryAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun onSearchText(text: String) {
        mViewModel.searchResult(text)
    }

    override fun hideKeyBoard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // After 200 ms focus moves to the back icon, so the search field no longer holds it.
        Handler().postDelayed({
            iv_back.requestFocus()
        }, 200)
    }

    private fun initRecyle() {
        mViewModel.setSmartLayout(srl_main)
        rv_main.layoutManager = LinearLayoutManager(this)
        rv_main.adapter = mAdvistoryAdapter
        rv_main.addItemDecoration(SpacesItemDecoration(this).setDefaultParam())
        mAdvistoryAdapter.setOnItemClickListener { adapter, _, position ->
            val item = (adapter as AdvisoryAdapter).getItem(position)
            InfomationDetaillActivity.goThisResult(this,item.id.toString(),item.post_title)
        }
        mAdvistoryAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_order, rv_main, false).apply {
            findViewById<TextView>(R.id.tv_empty_text).text = "暂无搜索结果"
        })

    }

    override fun initData() {
        mViewModel.getAllTag()
        // A missing extra becomes an empty string, and a blank key such as "  " skips the search.
        var jumpKey = intent.getStringExtra(JUMP_SEARCH_KEY) ?: ""
        if(!jumpKey.isBlank()){
            et_search.setText(jumpKey)
            onSearchText(jumpKey)
        }
    }

    override fun startObserver() {
        mViewModel.searchResult.observe(this) {
            // A null value is ignored. For example, a first page of 10 items followed by a second
            // page of 10 leaves 20 rows, and a new first-page result clears them before adding.
            it?.let {
                showRecyleViewAndHideHistory()
                if (mViewModel.isFirstPage()) {
                    mAdvistoryList.clear()
                }
                mAdvistoryList.addAll(it)
                mAdvistoryAdapter.notifyDataSetChanged()
            }
        }
        mViewModel.tags.observe(this){
            setTagViews(it)
        }
        mViewModel.refreshAction.observe(this){}
    }

    private fun showRecyleViewAndHideHistory() {
        rv_main.visibility = View.VISIBLE
        ll_saerch_history.visibility = View.GONE
        fl_search.visibility = View.GONE
    }

    private fun setTagViews(allTag: List<String>?) {

        // A null list leaves the current chips and visibility as they are, while an empty list
        // removes the chips and hides both history views.
        if(allTag == null) return

        fl_search.removeAllViews()

        if(allTag.isEmpty()){
            ll_saerch_history.visibility = View.GONE
            fl_search.visibility = View.GONE
            return
        }else{
            ll_saerch_history.visibility = View.VISIBLE
            fl_search.visibility = View.VISIBLE
        }
        // The listener is set again on every non-empty tag update.
        tv_delete.setOnClickListener {
            mViewModel.deleteAllTag()
        }

        for (i in allTag.indices){
            val itemView =LayoutInflater.from(this).inflate(R.layout.item_search_history,fl_search,false)
            itemView.findViewById<TextView>(R.id.tv_item_search_label).setText(allTag[i])
            itemView.setOnClickListener {
                // A chip fills the field, hides the keyboard and then searches for that tag
                // through the same view model call.
                et_search.setText(allTag[i])
                hideKeyBoard()
                mViewModel.searchResult(allTag[i])
            }
            fl_search.addView(itemView)
        }
    }
}
