package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInAsSeededUser
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The seeded user's after-sales order that waits for the return parcel; sending it moves the order on. */
@RunWith(RobolectricTestRunner::class)
class OrderServiceInfoActivityTest {

    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aReturnParcelIsSentOnlyWithItsNumberAndCourier() {
        logInAsSeededUser()

        val intent = Intent().putExtra(OrderServiceInfoActivity.JUMP_KEY_ORDER_ID, "4")
        val activity = Robolectric.buildActivity(OrderServiceInfoActivity::class.java, intent).setup().get()
        val vm = activity.mViewModel
        waitFor { vm.orderInfoResult.value != null }
        assertTrue(vm.isWaitSend())

        // Nothing filled in: the screen's own check stops it and nothing is sent.
        activity.findViewById<Button>(R.id.bt_submit).performClick()
        idleMain()
        assertTrue(vm.isWaitSend())

        // The number typed, the courier as its dialog sets it.
        activity.findViewById<EditText>(R.id.et_express_num).setText("SF1400099998888")
        activity.findViewById<TextView>(R.id.et_express_name).text = "顺丰速运"
        vm.chooseExpressId = "1"
        activity.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { !vm.isWaitSend() }
        assertTrue(vm.isWaitPutAway())
    }
}
