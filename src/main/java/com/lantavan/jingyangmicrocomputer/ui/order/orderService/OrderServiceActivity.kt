/*
 * Shows refund and after-sales orders in two tabs, "All" and "Pending", by filling in
 * TabActivity's hooks: the layout, the ViewPager2 and TabLayout lookups, the tab count, the tab
 * labels and one fragment per position.
 */
package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.TabActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderServiceActivity : TabActivity<OrderServiceVm>() {

    override fun initViewModel(): OrderServiceVm {
        // Resolves the Koin-provided OrderServiceVm through the lazy viewModel delegate and forces
        // it at once with value.
        return viewModel<OrderServiceVm>().value
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_order_servicectivity
    }

    override val viewPager: ViewPager2 get() {

        return findViewById(R.id.vp_main)

    }

    /**
     * Position 0 lists every refund. Any other position, which can only be 1 with a tabCount of 2,
     * lists only refunds waiting to be handled.
     */
    override fun createFragment(position: Int): Fragment {

        return if (position == 0) {

            OrderServiceFragment.newInstance(AppConstant.OrderRefundType.All)

        } else {

            OrderServiceFragment.newInstance(AppConstant.OrderRefundType.WaitRefund)

        }
    }

    /**
     * This must stay in step with createFragment and setTabItem, which both treat every non-zero
     * position as the second tab.
     */
    override val tabCount: Int get() {

        return 2
    }

    override val tablayout: TabLayout get() {
        return findViewById(R.id.tlMain)
    }

    override fun setTabItem(tab: TabLayout.Tab, position: Int) {


        if (position == 0) {
            tab.text = "全部"
        } else {

            tab.text = "待处理"
        }
    }

    override fun initView() {

        // Sets the toolbar title to "Refund/After-sales".
        setToolbarText("退款/售后")
    }
}
