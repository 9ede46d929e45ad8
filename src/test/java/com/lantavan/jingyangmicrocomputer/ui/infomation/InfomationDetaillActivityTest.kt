/*
 * Opens InfomationDetaillActivity for article "3" twice, each time from a fresh Intent built by
 * open. The favourite state is checked both through the view model's hasFavorite LiveData and
 * through InformationReponsitory.hasFavorite, whose success result is read as "favourited" on the
 * server. The first opening adds the favourite. The second opening must show it on load, then
 * removes it. Last, the share sheet is opened and its WeChat item clicked until the dialog is
 * removed.
 */
package com.lantavan.jingyangmicrocomputer.ui.infomation

import android.content.Intent
import android.view.View
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicShareDialog
import com.lantavan.jingyangmicrocomputer.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Read an article, favourite it (kept by the server, shown when it opens again), take it back, share it. */
@RunWith(RobolectricTestRunner::class)
class InfomationDetaillActivityTest {

    @After
    fun tearDown() = stopKoin()

    private fun open() = Robolectric.buildActivity(InfomationDetaillActivity::class.java, Intent()
        .putExtra(InfomationDetaillActivity.JUMP_KEY_INFOMATION_ID, "3")
        .putExtra(InfomationDetaillActivity.JUMP_KEY_INFOMATION_TITLE, "高血压患者的日常注意事项")).setup().get()

    @Test
    fun favouriteTheArticleThenTakeItBackAndShareIt() {
        logInByCode("13912000021")
        val articles = GlobalContext.get().get<InformationReponsitory>()
        val read = open()
        // Waiting for false first makes the click below toggle from a known state instead of
        // racing the initial load.
        waitFor { read.mViewModel.hasFavorite.value == false }
        read.findViewById<View>(R.id.iv_collect).performClick()
        waitFor { read.mViewModel.hasFavorite.value == true }
        assertTrue(runBlocking { articles.hasFavorite("3") }.isSuccess())

        val again = open()
        // A new activity that starts as favourited shows that the state came from the server, not
        // from the first screen.
        waitFor { again.mViewModel.hasFavorite.value == true }
        again.findViewById<View>(R.id.iv_collect).performClick()
        waitFor { again.mViewModel.hasFavorite.value == false }
        // After the favourite is taken back, the same repository call no longer succeeds.
        assertEquals(false, runBlocking { articles.hasFavorite("3") }.isSuccess())

        again.findViewById<View>(R.id.iv_share).performClick()
        waitFor { again.supportFragmentManager.fragments.any { it is PublicShareDialog } }
        val sheet = again.supportFragmentManager.fragments.filterIsInstance<PublicShareDialog>().first()
        sheet.mView.findViewById<View>(R.id.tv_share_weixin).performClick()
        // isAdded turns false once the sheet has dismissed itself after the WeChat choice.
        waitFor { !sheet.isAdded }
    }
}
