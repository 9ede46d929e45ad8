package com.lantavan.jingyangmicrocomputer.ui.order

import android.content.Intent
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInAsSeededUser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** C1: my orders, the first tab (all), of the seeded user. */
@RunWith(RobolectricTestRunner::class)
class MineOrderActivityTest {

    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theFirstTabListsMyOrders() {
        logInAsSeededUser()

        val activity = Robolectric.buildActivity(MineOrderActivity::class.java, Intent().putExtra("typeIndex", 0)).setup().get()
        fun shown() = activity.supportFragmentManager.fragments.filterIsInstance<MineOrderFragment>()
            .mapNotNull { it.mViewModel.mDatas.value }.flatten().map { it.order_sn }
        val end = System.currentTimeMillis() + 10_000
        while (shown().isEmpty() && System.currentTimeMillis() < end) {
            idleMain()
            Thread.sleep(50)
        }
        assertTrue(shown().toString(), shown().containsAll(listOf("202612151420089012", "202612101015301234")))
    }
}
