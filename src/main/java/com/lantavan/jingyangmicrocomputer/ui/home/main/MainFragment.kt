/*
 * Runs the home screen: it sets up four lists (a category grid, a staggered goods list, a doctor
 * list and an advisory list) and a badge, then fills them as the view model's LiveData values
 * arrive. Each list is owned by the fragment, handed to its adapter once, and then refilled in
 * place whenever new data comes in. Two tab bars drive further loads: choosing a clinic tab asks
 * for that clinic's doctors, and choosing an advisory tab asks for that type's articles. The
 * answers return through the same observers. Clinics picked on the "more tags" screen come back
 * through onActivityResult and select the matching doctor tab. Every view lookup goes through
 * requireView, so these paths only work while the fragment has a view.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.main

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ckr.decoration.DividerGridItemDecoration
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.MainFragmentTitleEntity
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.advisory.AdvisoryAdapter
import com.lantavan.jingyangmicrocomputer.ui.cart.CartIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.main.adapter.MainFragmentDoctorAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.main.adapter.MainFragmentGoodAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.main.adapter.MainFragmentTitleAdapter
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.login.AutoLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.message.MessageCenterActivity
import com.lantavan.jingyangmicrocomputer.ui.promote.PromoteActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.MoreTagActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchMainActivity
import com.ycbjie.ycreddotviewlib.YCRedDotView

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Home page fragment bound to MainFragmentVm through MBaseFragment, which supplies mViewModel and
 * calls the init and observer hooks overridden here.
 */
class MainFragment : MBaseFragment<MainFragmentVm>() {


    private var ycRedDotView: YCRedDotView? = null
    /**
     * Each backing list is passed to its adapter when the field is built, and the setters below
     * use clear plus addAll on the same instance. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private val mTypeDatas: MutableList<MainFragmentTitleEntity> = ArrayList()
    private val mTypeAdapter: MainFragmentTitleAdapter = MainFragmentTitleAdapter(mTypeDatas)
    private val mGoodDatas: MutableList<GoodsRs> = ArrayList()
    private val mGoodAdapter: MainFragmentGoodAdapter = MainFragmentGoodAdapter(mGoodDatas)
    private val mDoctorDatas: MutableList<DoctorItemRs> = ArrayList()
    private val mDoctorAdapter: MainFragmentDoctorAdapter = MainFragmentDoctorAdapter(mDoctorDatas)
    private val mAdvistoryList: MutableList<AdvistoryListRs.AdvistoryListItem> = ArrayList()
    private val mAdvistoryAdapter: AdvisoryAdapter = AdvisoryAdapter(mAdvistoryList)

    /**
     * Koin's getViewModel resolves MainFragmentVm for this fragment, so the same instance lives
     * across configuration changes.
     */
    override fun initViewModel() = getViewModel<MainFragmentVm>()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_main
    }

    /**
     * Starts loading; results do not come back here but through the LiveData fields observed in
     * startObserver.
     */
    override fun initData() {
        mViewModel.initConfig()
    }

    override fun startObserver() {

        // Every observer uses this fragment as the LifecycleOwner, so LiveData only delivers while
        // the fragment is at least started.
        mViewModel.apply {
            //首页分类
            mainTypes.observe(this@MainFragment, Observer {
                it?.let {
                    setTypeDatas(it)
                }
            })
            //首页推荐商品
            goods.observe(this@MainFragment, Observer {
                it?.let {
                    setGoodDatas(it)
                }
            })
            //网诊科室
            doctorTypes.observe(this@MainFragment, Observer {
                it?.let {
                    setDcotorTypesData(it)
                }
            })
            //网诊医生
            doctors.observe(this@MainFragment, Observer {
                setDoctorDatas(it!!)
            })
            //咨询子分类
            advistoryType.observe(this@MainFragment, Observer {
                setAdvistoryType(it)
            })
            advistoryList.observe(this@MainFragment, Observer {
                it?.let { setAdvistoryList(it) }
            })
            //定位
            cityResult.observe(this@MainFragment, Observer {
                // A null city result is shown as an empty address rather than leaving the previous
                // text.
                requireView().findViewById<TextView>(R.id.tv_address).text = it
                        ?: ""
            })
            //消息
            notifyMessage.observe(this@MainFragment, Observer {
                setNotifyMessage(it)
            })


        }
    }

    /**
     * A null message flag is treated the same as false.
     */
    private fun setNotifyMessage(it: Boolean?) {
        it?.let {
            setNotifyMessageView(it)
        } ?: let {
            setNotifyMessageView(false)
        }
    }

    private fun setNotifyMessageView(it: Boolean) {

        // The badge is created on the first call and kept in the field, so later updates reuse the
        // same badge attached to iv_notify at the end edge with zero margin.
        if (ycRedDotView == null) {
            ycRedDotView = YCRedDotView(context)
            ycRedDotView?.setTargetView(requireView().findViewById<ImageView>(R.id.iv_notify))
            ycRedDotView?.setRedHotViewGravity(Gravity.END)
            ycRedDotView?.setBadgeMargin(0)
        }
        // true passes 10 to the badge view; false passes 0.
        ycRedDotView?.setBadgeView(if (it) 10 else 0)

    }

    /**
     * 设置咨询列表
     */
    private fun setAdvistoryList(list: List<AdvistoryListRs.AdvistoryListItem>) {
        // An empty result clears the previously shown items.
        mAdvistoryList.clear()
        mAdvistoryList.addAll(list)
        mAdvistoryAdapter.notifyDataSetChanged()
    }

    /**
     * With a non-empty list the group is shown, tabs are built and the first type's articles are
     * requested right away. For example, types with ids 5 and 7 lead to requestAdvistoryList("5").
     * An empty list hides the whole advisory group instead.
     */
    private fun setAdvistoryType(it: List<AdvisoryTypeRs.AdvistoryTypeItem>) {
        if (it.isNotEmpty()) {
            showAdvistoryTypeView()
            setAdvistoryTypeView(it)
            mViewModel.requestAdvistoryList(it[0].id.toString())
        } else {
            hideAdvistoryTypeView()
        }

    }

    /**
     * Each tab stores its type id converted to a String. The listener below casts the tag back
     * with "as String", so tags must stay strings.
     */
    private fun setAdvistoryTypeView(list: List<AdvisoryTypeRs.AdvistoryTypeItem>) {
        list.forEach {
            requireView().findViewById<TabLayout>(R.id.tl_infomation).addTab(requireView().findViewById<TabLayout>(R.id.tl_infomation).newTab().apply {
                text = it.name
                tag = it.id.toString()
            })
        }
        requireView().findViewById<TabLayout>(R.id.tl_infomation).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Selecting a tab reloads the advisory list for that id. The result arrives through
            // the advistoryList observer and replaces the shown items.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    mViewModel.requestAdvistoryList(it.tag as String)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * 隐藏咨询分类
     */
    private fun hideAdvistoryTypeView() {
        requireView().findViewById<Group>(R.id.group_infomation).visibility = View.GONE
    }

    /**
     * 展示咨询分类
     */
    private fun showAdvistoryTypeView() {
        requireView().findViewById<Group>(R.id.group_infomation).visibility = View.VISIBLE
    }

    /**
     * Replaces the doctor rows in place. The click listener reads mDoctorDatas by position, so it
     * stays in step with what the adapter shows.
     */
    private fun setDoctorDatas(it: List<DoctorItemRs>) {
        mDoctorDatas.clear()
        mDoctorDatas.addAll(it)
        mDoctorAdapter.notifyDataSetChanged()
    }

    /**
     * Each clinic tab's tag holds clinic_no, which the listener casts to String before passing it
     * to getDoctors.
     */
    private fun setDcotorTypesData(it: List<DoctorClinicItemRs>) {
        // Old tabs and listeners are cleared before refilling. The listener is attached after the tabs so that
        // the tab selected on its own during filling does not trigger a doctor request.
        requireView().findViewById<TabLayout>(R.id.tl_doctor).clearOnTabSelectedListeners()
        requireView().findViewById<TabLayout>(R.id.tl_doctor).removeAllTabs()
        it.forEach {
            requireView().findViewById<TabLayout>(R.id.tl_doctor).addTab(requireView().findViewById<TabLayout>(R.id.tl_doctor).newTab().apply {
                text = it.name
                tag = it.clinic_no
            })
        }
        // The listener is set again on every refill, replacing the previous one. It opens the
        // clinic picker built from the current doctorTypes value.
        requireView().findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            goTagMoreActivity()
        }

        requireView().findViewById<TabLayout>(R.id.tl_doctor).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Fires both for user taps and for checkedTypeIndex selecting a tab. The doctors for
            // the chosen clinic then come back through the doctors observer.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    mViewModel.getDoctors(it.tag as String)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun setGoodDatas(it: List<GoodsRs>) {
        mGoodDatas.clear()
        mGoodDatas.addAll(it)
        mGoodAdapter.notifyDataSetChanged()
    }

    //首页caegory
    private fun setTypeDatas(it: List<MainFragmentTitleEntity>) {
        mTypeDatas.clear()
        mTypeDatas.addAll(it)
        mTypeAdapter.notifyDataSetChanged()
    }

    /**
     * Adapters and layout managers are attached here. The observers then only change the backing
     * lists and tabs.
     */
    override fun initView() {
        initAllRecyle()
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_notify)
                .setOnClickListener { startActivity(Intent(context, MessageCenterActivity::class.java)) }
        requireView().findViewById<ImageView>(R.id.iv_cart)
                .setOnClickListener { startActivity(Intent(context, CartIndexActivity::class.java)) }
        requireView().findViewById<ImageView>(R.id.iv_notify)
                .setOnClickListener { startActivity(Intent(context, MessageCenterActivity::class.java)) }
        // The cast assumes the host is HomePageActivity. Any other host throws ClassCastException
        // on click.
        requireView().findViewById<TextView>(R.id.tv_infomation_more).setOnClickListener {
            (activity as HomePageActivity).goAllInformation()
        }
        requireView().findViewById<TextView>(R.id.tv_go_featured).setOnClickListener {
            (activity as HomePageActivity).goFeatured()
        }
        // When the fragment has no context, for example after it is detached, the click does
        // nothing.
        requireView().findViewById<TextView>(R.id.et_search).setOnClickListener {

            context?.let {
                SearchMainActivity.goThis(it)
            }
        }
        //点击电话问诊
        requireView().findViewById<TextView>(R.id.tv_go_more_doctor).setOnClickListener {

            // Logged-in users go through the implicit-intent route. Everyone else is sent to
            // AutoLoginActivity instead.
            if (UserState.isLogin()) {
                startSecondActivity(AppConstant.ActivityActions.dianhuawenzhen)
            } else {
                context?.let {
                    it.startActivity(Intent(it, AutoLoginActivity::class.java))
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_fuli).setOnClickListener {
            startActivity(Intent(context, PromoteActivity::class.java))
        }
    }

    /**
     * Builds an implicit intent from the action's actionName plus the "category.activity"
     * category. If no activity matches, startActivity throws ActivityNotFoundException, which is
     * caught and shown as a toast. A null context skips the launch silently.
     */
    fun startSecondActivity(activityActions: AppConstant.ActivityActions) {
        try {
            val intent = Intent()
            intent.action = activityActions.actionName
            intent.addCategory("category.activity")
            context?.startActivity(intent)
        } catch (e: Exception) {
            showToastText("系统异常")
        }


    }


    private fun initAllRecyle() {
        initTitleTypeRecyleView()
        initGoodRecyleView()
        initDoctorRecyleView()
        initAdvistoryRecyleView()

    }

    private fun initAdvistoryRecyleView() {
        requireView().findViewById<RecyclerView>(R.id.rv_infomation).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_infomation).adapter = mAdvistoryAdapter
        // The item is taken from the adapter at the clicked position. Its id (as a String) and
        // post_title are passed to the detail screen.
        mAdvistoryAdapter.setOnItemClickListener { adapter, _, position ->
            val item = (adapter as AdvisoryAdapter).getItem(position)
            InfomationDetaillActivity.goThisResult(requireContext(), item.id.toString(), item.post_title)
        }
    }

    private fun initDoctorRecyleView() {
        requireView().findViewById<RecyclerView>(R.id.rv_doctor).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_doctor).adapter = mDoctorAdapter
        // Spacing between doctor rows uses white with a 33dp value converted to pixels by dip2px.
        requireView().findViewById<RecyclerView>(R.id.rv_doctor).addItemDecoration(SpacesItemDecoration(context).apply {
            this.setParam(R.color.white, this.dip2px(33F), 0F, 0F)
        })
        mDoctorAdapter.setOnItemClickListener { _, _, position ->

            context?.let {
                // The id comes from the fragment's own list at the clicked position, which is the
                // list the adapter displays.
                DoctorInfoActivity.goThis(it, mDoctorDatas[position].id)
            }

        }
    }

    private fun initGoodRecyleView() {
        // Goods are laid out in two vertical staggered columns, so items of different heights pack
        // without gaps.
        requireView().findViewById<RecyclerView>(R.id.rv_good).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv_good).adapter = mGoodAdapter
        val builder: DividerGridItemDecoration.Builder = DividerGridItemDecoration.Builder(context, 1)
        // Grid dividers are drawn with the shape_line_good drawable.
        builder.setDivider(R.drawable.shape_line_good)
        val itemDecoration: DividerGridItemDecoration = builder.build()


        requireView().findViewById<RecyclerView>(R.id.rv_good).addItemDecoration(
                itemDecoration
        )
    }


    private fun initTitleTypeRecyleView() {
        // Categories are shown four per row.
        requireView().findViewById<RecyclerView>(R.id.rv_title).layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.rv_title).adapter = mTypeAdapter
    }


    companion object {
        /**
         * Factory used to create the fragment; it takes no arguments.
         */
        fun newInstance() = MainFragment()
    }

    /**
     * 打开tag more 页面
     */
    private fun goTagMoreActivity() {
        // Uses the current doctorTypes value. It does nothing if that value is null or empty.
        mViewModel?.doctorTypes?.value?.let {
            if (it.isNotEmpty()) {
                MoreTagActivity.goThis(this@MainFragment, it.run {
                    this.map {
                        return@map it.name
                    }
                }.toTypedArray(), it.indexOfFirst {
                    return@indexOfFirst it.clinic_no == mViewModel?.mClinicNo
                }.let {
                    return@let if (it == -1) {
                        0
                    } else {
                        it
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results with request code 18 are handled. The index is read from
            // "resultKeyIndex", and 0 is used when the extra is absent.
            if (requestCode == 18) {
                data?.let {
                    checkedTypeIndex(it.getIntExtra("resultKeyIndex", 0))
                }
            }
        }
    }

    /**
     * 选址标签逻辑
     */
    private fun checkedTypeIndex(intExtra: Int) {
        // getTabAt returns null for an index outside the tabs, and then nothing is selected.
        // Selecting a new tab triggers onTabSelected and a doctor load. Selecting the tab that is
        // already chosen only reaches onTabReselected, which is empty.
        requireView().findViewById<TabLayout>(R.id.tl_doctor).getTabAt(intExtra)?.apply {
            this.select()
        }
    }
}
