package com.lantavan.jingyangmicrocomputer.ui.user.userSignIn

import android.view.View
import android.view.ViewGroup
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The day's bubble, the ad notice, the rewarded video's reward checks in for 2 sugar beans; then the bubble is gone. */
@RunWith(RobolectricTestRunner::class)
class UserSignInTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theRewardedVideoChecksInForTheDay() {
        logInByCode("13915000006")
        val screen = Robolectric.buildActivity(UserSignInActivity2::class.java).setup().visible().get()
        val flake = screen.findViewById<ViewGroup>(R.id.mWaterFlake)
        waitFor("the open check-in") { flake.visibility == View.VISIBLE && flake.childCount > 0 }
        flake.getChildAt(0).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The ad stand-in plays its video to the end, and its reward checks in.
        waitFor("the check-in") { ShadowToast.getTextOfLatestToast() == "打卡成功，获得2糖豆" }
        waitFor("the closed check-in") { flake.visibility == View.GONE }
        assertEquals("2.00", runBlocking { GlobalContext.get().get<UserRepository>().requestGetMemberUserInfo() }.data!!.coin)
    }
}
