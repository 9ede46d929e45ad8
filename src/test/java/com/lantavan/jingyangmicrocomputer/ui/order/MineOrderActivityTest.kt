package com.lantavan.jingyangmicrocomputer.ui.order

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        val users = GlobalContext.get().get<UserRepository>()
        val login = runBlocking { users.login("13800000001", "abc12345") }
        users.saveLoginData(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), login, AppConstant.LoginType.Account)

        val activity = Robolectric.buildActivity(MineOrderActivity::class.java, Intent().putExtra("typeIndex", 0)).setup().get()
        fun shown() = activity.supportFragmentManager.fragments.filterIsInstance<MineOrderFragment>()
            .mapNotNull { it.mViewModel.mDatas.value }.flatten().map { it.order_sn }
        val end = System.currentTimeMillis() + 10_000
        while (shown().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(shown().toString(), shown().containsAll(listOf("202612151420089012", "202612101015301234")))
    }
}
