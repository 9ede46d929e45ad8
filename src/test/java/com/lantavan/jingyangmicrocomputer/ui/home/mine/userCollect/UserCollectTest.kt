/*
 * Adds article 2 to the account's favourites through InformationReponsitory before opening the
 * favourites screen, so the list has a known row. The first test opens that row, then long-presses
 * it and confirms the removal. It waits until both the server's list and the screen are empty. The
 * second test recreates the screen and checks that the favourite still loads.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.userCollect

import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A favourite article is listed, opens, and a long press removes it. */
@RunWith(RobolectricTestRunner::class)
class UserCollectTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aFavouriteArticleOpensAndIsRemoved() {
        logInByCode("13915000005")
        val articles = GlobalContext.get().get<InformationReponsitory>()
        // Setup goes through the repository, so the test fails here if the favourite could not be
        // added.
        assertTrue(runBlocking { articles.doFavorite("2") }.isSuccess())
        val collect = Robolectric.buildActivity(UserCollectActivity::class.java).setup().visible().get()
        val rv = collect.findViewById<RecyclerView>(R.id.rv_main)
        // Waits for a bound row, since findViewById on the list is null until one exists.
        waitFor("the favourite") { rv.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "秋冬进补的三个误区" }

        rv.getChildAt(0).performClick()
        // A click opens the article detail.
        assertEquals(InfomationDetaillActivity::class.java.name, shadowOf(collect).nextStartedActivity.component!!.className)

        rv.getChildAt(0).performLongClick()
        // The long press shows a confirm dialog, and its positive button removes the favourite.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Needs both conditions: the server can already be empty before the screen has refreshed
        // and shown its empty-state view.
        waitFor("the empty list") { runBlocking { articles.queryMyCollect("1", "1") }.data!!.isEmpty() && rv.findViewById<TextView>(R.id.tv_empty_text) != null }
    }

    @Test
    fun aRebuiltScreenStillListsTheFavourites() {
        logInByCode("13915000020")
        assertTrue(runBlocking { GlobalContext.get().get<InformationReponsitory>().doFavorite("2") }.isSuccess())
        // recreate rebuilds the screen, so the list must load again in the new instance.
        val collect = Robolectric.buildActivity(UserCollectActivity::class.java).setup().recreate().visible().get()
        val rv = collect.findViewById<RecyclerView>(R.id.rv_main)
        waitFor("the favourite") { rv.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "秋冬进补的三个误区" }
    }
}
