/*
 * Shows the score shop home: the user's score, a task list that can be collapsed or expanded, and
 * a two-column goods grid. Each list is backed by a local mutable list that its adapter is built
 * on. initData asks the view model for data, and the observers registered in startObserver refill
 * those lists and notify the adapters. Tapping an unfinished task opens a screen chosen by the
 * task key; several keys first post a HomeJumpEvent and then open the home page. Tapping a goods
 * item opens its detail screen, or the pay screen from the exchange button.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.eventbus.HomeJumpEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsItem
import com.lantavan.jingyangmicrocomputer.entity.rs.TaskLogRs
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.promote.PromoteActivity
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_score_shop_index.*

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class ScoreShopIndexActivity : MBaseActivity<ScoreShopIndexVm>() {

    /**
     * Holds only the rows currently shown, taken from taskListResult. The adapter is built on this
     * same list, so each change here must be followed by notifyDataSetChanged.
     */
    private val mTaskDatas: MutableList<TaskLogRs.TaskLogModel> = mutableListOf()
    private val mTaskAdapter = ScoreShopTaskAdapter(mTaskDatas)

    /**
     * Collects goods across pages; updateGoodData decides whether to replace it or append to it.
     */
    private val mGoodDatas: MutableList<ScoreGoodsItem> = mutableListOf()
    private val mGoodAdapter = ScoreShopGoodAdapter(mGoodDatas)


    override fun initViewModel() = viewModel<ScoreShopIndexVm>().value

    override fun initView() {
        setToolbarText("积分商城")

        initTaskRecyleView()
        initGoodRecyleView()
        setListener()
    }

    /**
     * Starts collapsed, so the first task load shows at most three tasks.
     */
    private var packType = PACK_DOWN

    private fun setListener() {
        tv_query_all.setOnClickListener {
            // xor(1) flips the value between 1 and 0, so PACK_DOWN (1) becomes PACK_UP (0) and
            // back. The list is then rebuilt from the cached LiveData value without a new request.
            packType = packType.xor(1)
            updateTaskData()
        }
        // The arrow uses the same toggle as the label, so tapping either one has the same effect.
        iv_arrow.setOnClickListener {
            packType = packType.xor(1)
            updateTaskData()
        }

        tv_go_order.setOnClickListener {
            // 订单明细 获取
            ScoreShopHistoryActivity.goThis(mContext, AppConstant.ScoreOrderType.All)
        }
    }

    private fun initTaskRecyleView() {
        rv_task.layoutManager = LinearLayoutManager(mContext)
        rv_task.addItemDecoration(SpacesItemDecoration(mContext).setDefaultParam())
        rv_task.adapter = mTaskAdapter

        mTaskAdapter.addChildClickViewIds(R.id.tv_task)
        // Taps on finished tasks are ignored.
        mTaskAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!mTaskDatas[position].isFinish) {
                goTask(mTaskDatas[position].key)
            }
        }

        val headerView = LayoutInflater.from(mContext).inflate(R.layout.header_score_shop_task, rv_task, false)
        mTaskAdapter.addHeaderView(headerView)
    }

    private fun goTask(key: String) {
        // A key that matches none of these branches does nothing.
        when (key) {
            AppConstant.ScoreTask.Shop.key -> goShop()

            AppConstant.ScoreTask.Login.key -> goLogin()

            AppConstant.ScoreTask.ReadArticle.key -> goReadArticle()

            AppConstant.ScoreTask.ReadVideo.key -> goReadVideo()

            AppConstant.ScoreTask.Inquiry.key -> goInquiry()

            AppConstant.ScoreTask.invite.key -> goinvite()
        }
    }

    private fun goinvite() {
        goNext(PromoteActivity::class.java)
    }

    private fun goInquiry() {
        // Inquiry posts 0, article and video both post 1, and shop posts 3, each before opening
        // HomePageActivity. What each number selects is decided by whatever receives the event.
        EventBus.getDefault().post(HomeJumpEvent(0))
        goHomepage()
    }

    private fun goReadVideo() {
        EventBus.getDefault().post(HomeJumpEvent(1))
        goHomepage()
    }

    private fun goReadArticle() {
        EventBus.getDefault().post(HomeJumpEvent(1))
        goHomepage()
    }

    private fun goLogin() {
        // A user who is already logged in gets no action.
        if (!UserState.isLogin()) {
            CodeLoginActivity.goThis(this, false, true)
        }
    }

    private fun goHomepage() {
        goNext(HomePageActivity::class.java)
    }

    private fun goShop() {
        EventBus.getDefault().post(HomeJumpEvent(3))
        goHomepage()
    }


    private fun initGoodRecyleView() {
        mViewModel.setSmartLayout(srl_main, true, false)

        rv_shop.layoutManager = GridLayoutManager(mContext, 2)
        rv_shop.adapter = mGoodAdapter

        // Six views are registered, and onItemChildClick sends every one except tv_change to the
        // detail screen.
        mGoodAdapter.addChildClickViewIds(R.id.iv_item, R.id.tv_change, R.id.tv_item_name, R.id.tv_item, R.id.tv_item_value, R.id.tv_value_unit)
        mGoodAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(view, mGoodDatas[position])
        }

        val headerView = LayoutInflater.from(mContext).inflate(R.layout.header_score_list, rv_shop, false)

        // 处理方向
        val rightDrawable: Drawable = mContext.resources.getDrawable(R.drawable.ic_icon_arrow_right_33, mContext.theme)
        // setCompoundDrawables draws the drawable with its own bounds, so a 16dp square is set
        // first. A drawable with empty bounds would draw nothing.
        rightDrawable.bounds =
            Rect(0, 0, mContext.resources.getDimensionPixelOffset(R.dimen.dp_16), mContext.resources.getDimensionPixelOffset(R.dimen.dp_16))
        headerView.findViewById<TextView>(R.id.tv_go_more).setCompoundDrawables(null, null, rightDrawable, null)
        headerView.findViewById<TextView>(R.id.tv_go_more).setOnClickListener {
            goNext(ScoreShopListActivity::class.java)
        }
        mGoodAdapter.addHeaderView(headerView)
    }

    /**
     * The parameter named position holds the tapped goods item, not an index.
     */
    private fun onItemChildClick(view: View, position: ScoreGoodsItem) {
        when (view.id) {
            R.id.iv_item -> {
                goScoreGoodDetail(position)
            }
            R.id.tv_change -> {
                // 兑换
                goScoreGoodOrder(position)
            }
            else -> {
                goScoreGoodDetail(position)
            }
        }
    }

    private fun goScoreGoodOrder(position: ScoreGoodsItem) {
        ScorePayActivity.goThis(mContext, position)
        // The analytics event is recorded after the pay screen has been started.
        MobclickAgent.onEvent(this, "Activity_mine_score_buy")
    }

    private fun goScoreGoodDetail(position: ScoreGoodsItem) {
        // The detail screen receives the item id as a string.
        ScoreShopInfoActivity.goThis(mContext, position.id.toString())
    }

    override fun initData() {
        mViewModel.initRequest()
        MobclickAgent.onEvent(this,"Activity_mine_score_mall")
    }

    override fun startObserver() {
        mViewModel.userInfoResult.observe(this, {
            // userInfoResult carries the score as an Int, which is shown as plain text.
            setScoreSumView(it)
        })
        mViewModel.taskListResult.observe(this, {
            // Ignores the emitted value and re-reads taskListResult.value, the same path the
            // expand/collapse toggle uses.
            updateTaskData()
        })

        mViewModel.goodListResult.observe(this, {
            updateGoodData(it.toMutableList())
        })
    }

    private fun updateGoodData(datas: MutableList<ScoreGoodsItem>) {
        // The first page replaces the list and later pages append to it. For example, 10 items
        // then 10 more gives 20 rows; a refresh starts again from the first page's items.
        if (mViewModel.isFirstPage()) {
            mGoodDatas.clear()
        }
        mGoodDatas.addAll(datas)
        mGoodAdapter.notifyDataSetChanged()
    }

    private fun updateTaskData() {
        val result = mViewModel.taskListResult.value
        mTaskDatas.clear()
        result?.let {
            if (it.isNotEmpty()) {
                // With 5 tasks, collapsed shows 3 and expanded shows all 5. take(3) on 2 tasks
                // returns both.
                if (packType == PACK_DOWN) {
                    mTaskDatas.addAll(it.take(3).toMutableList())
                    updateArrowImg()
                } else {
                    mTaskDatas.addAll(it)
                    updateArrowImg()
                }
                mTaskAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun updateArrowImg() {
        // Keeps the arrow image and label text in step with packType after each rebuild.
        if (packType == PACK_DOWN) {
            iv_arrow.setImageResource(R.drawable.ic_arrow_down_33)
            tv_query_all.text = "查看更多任务"
        } else {
            iv_arrow.setImageResource(R.drawable.ic_arrow_top_33)
            tv_query_all.text = "收起任务"
        }
    }

    private fun setScoreSumView(score: Int) {
        // 更新用户积分
        tv_score.text = score.toString()
    }

    override fun getLayoutResId(): Int = R.layout.activity_score_shop_index

    companion object {
        /**
         * PACK_UP (0) is the expanded state showing every task, and PACK_DOWN (1) is the collapsed
         * state showing three. The two values must differ only in the low bit for the xor toggle
         * to work.
         */
        const val PACK_UP = 0
        const val PACK_DOWN = 1
    }
}
