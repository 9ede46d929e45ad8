/*
 * Drives the run-activity screens under Robolectric and checks both what they show and what the
 * Koin-provided repository reports afterwards. Each test logs in by code, builds a screen and
 * waits until its data has loaded before it clicks anything. When a click starts another screen,
 * the test reads the intent from the shadow's next started activity and builds that screen from
 * it, so the steps follow the app's own navigation order. Sign-ups made straight through the
 * repository set up state without the UI. Koin is stopped after every test so the next test's
 * application can start it again.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.ActivitiesReponsitory
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** Run lines, step sync, report, rewarded steps; a line's sign-up with beans and the pay password; my activities, ranking, the invite image. */
@RunWith(RobolectricTestRunner::class)
class RunActivityTest {

    /**
     * This is a getter, not a stored field. It looks the repository up in the global Koin context
     * each time it is read, and that context exists only once the test application has started it.
     */
    private val runs get() = GlobalContext.get().get<ActivitiesReponsitory>()

    @After
    fun tearDown() = stopKoin()

    /**
     * Polls until the latest toast has exactly this text, using the text as the wait's label.
     * Tests use it when the toast follows an asynchronous call, and read ShadowToast directly when
     * the click shows the toast at once.
     */
    private fun toastIs(text: String) = waitFor(text) { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Builds the line list screen and makes it visible, so its RecyclerView lays out rows that can
     * be found and clicked.
     */
    private fun lineList() = Robolectric.buildActivity(ActiviteLineListActivity::class.java).setup().visible().get()

    /**
     * Signs up for the given line through the repository, pledging 50 with the same pay password
     * the keypad test types. The test fails at once unless the result is a success.
     */
    private fun signUp(line: String) = assertTrue(runBlocking { runs.runSignUp(line, "50", "123456") }.isSuccess())

    @Test
    fun signUpForALineWithBeansAndThePayPassword() {
        logInByCode("13915000011")
        val lines = lineList()
        val rv = lines.findViewById<RecyclerView>(R.id.rv_line)
        // findViewById on the RecyclerView searches its child rows, so it returns null until the
        // adapter has bound a row; the safe calls keep the wait polling until then.
        waitFor("the lines") { rv.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "西湖环湖线" }
        rv.getChildAt(0).performClick()
        // The row click started the line screen with an intent that carries the chosen line;
        // building LineInfoActivity from that intent passes the line on.
        val line = Robolectric.buildActivity(LineInfoActivity::class.java, shadowOf(lines).nextStartedActivity).setup().get()
        // Waits for the sign-up status as well as the title, so the submit click is not made
        // before the status has loaded.
        waitFor("the line") { line.findViewById<TextView>(R.id.tv_act_title).text.toString() == "西湖环湖线" && line.mViewModel.isSignUp().value != null }
        line.findViewById<View>(R.id.bt_sumbit).performClick()

        val apply = Robolectric.buildActivity(MyApplicationActivity::class.java, shadowOf(line).nextStartedActivity).setup().get()
        // The account starts with 200 beans, shown to two decimals.
        waitFor("the beans") { apply.findViewById<TextView>(R.id.tv_coin_num).text.toString() == "200.00" }
        // The quick-choice button fills the amount field with 50.
        apply.findViewById<View>(R.id.bt_coin_50).performClick()
        assertEquals("50", apply.findViewById<EditText>(R.id.et_coin_num).text.toString())
        apply.findViewById<View>(R.id.bt_sumbit).performClick()
        // Submitting opens the pay-password dialog. clickText finds its keys by their text, so the
        // password is entered one digit at a time.
        val pad = ShadowDialog.getLatestDialog().window!!.decorView
        "123456".forEach { clickText(pad, it.toString()) }
        toastIs("报名成功！")
        // After this sign-up the status flag reads false, while my run already holds the 50
        // pledged beans.
        assertFalse(runBlocking { runs.getIsSignUp() }.data!!.signUp)
        assertEquals(50, runBlocking { runs.getMyRun(0) }.data!!.pawn_coin)
    }

    @Test
    fun syncReportAndEarnStepsOnTheRun() {
        logInByCode("13915000013")
        signUp("3")
        val lines = lineList()
        waitFor("my run") { lines.findViewById<TextView>(R.id.tv_title).text.toString() == "黄浦江滨线" }
        // The mini program answers with the day's WeChat steps through WXEntryActivity.
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle()
        // extMsg carries the step count as JSON, with the number written as a string. toBundle
        // writes the response into the bundle the SDK delivers.
        WXLaunchMiniProgram.Resp().apply { extMsg = """{"current_steps":"8000"}""" }.toBundle(bundle)
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXEntryActivity::class.java.name
            // The sendresp content, together with the app id, addresses the bundle to the app's
            // WeChat entry point as a response.
            content = "weixin://sendresp?appid=" + WXPayUtils.APP_ID
            flags = MMessageActV2.Args.INVALID_FLAGS
            this.bundle = bundle
        })
        // Under Robolectric, send only records the started activity. Building WXEntryActivity from
        // that recorded intent makes it handle the response and pass the 8000 steps on to the list
        // screen.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor("the synced steps") { lines.findViewById<TextView>(R.id.tv_action_sign).text.toString() == "8000" }
        lines.findViewById<View>(R.id.btn_up_num).performClick()
        toastIs("步数上报成功!")
        // Reporting stores the synced 8000 as the run's finished steps.
        assertEquals(8000, runBlocking { runs.getMyRun(0) }.data!!.finish_steps)

        // Opening the reward entry shows a dialog; its confirm button starts the rewarded flow.
        lines.findViewById<View>(R.id.cl_get_num).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The ad stand-in plays its video to the end, and its reward adds the steps.
        toastIs("恭喜获得500步")
        // The reward adds 500 steps to the 8000 reported, so 8000 + 500 = 8500.
        assertEquals(8500, runBlocking { runs.getMyRun(0) }.data!!.finish_steps)
    }

    @Test
    fun myActivityShowsTheRankingAndSavesTheInviteImage() {
        logInByCode("13915000014")
        signUp("1")
        val mine = Robolectric.buildActivity(MineActivitiesActivity::class.java).setup().visible().get()
        val rv = mine.findViewById<RecyclerView>(R.id.rv_main)
        waitFor("my activities") { rv.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "西湖环湖线" }
        rv.getChildAt(0).performClick()
        val mine1 = Robolectric.buildActivity(MyActiviteActivity::class.java, shadowOf(mine).nextStartedActivity).setup().visible().get()
        waitFor("the ranking and the invite code") {
            // The ranking and the share code load separately, so the wait needs both: three
            // ranking rows and a share code.
            mine1.findViewById<RecyclerView>(R.id.rv_line2).adapter?.itemCount == 3 && mine1.mViewModel.runShareCodeRs.value != null
        }
        assertEquals("跑步中", mine1.findViewById<TextView>(R.id.tv_run_title).text.toString())
        // The participant count, 3, agrees with the three ranking rows.
        assertEquals("3人", mine1.findViewById<TextView>(R.id.tv_user_num).text.toString())
        assertEquals("跑者小林", mine1.findViewById<RecyclerView>(R.id.rv_line2).findViewById<TextView>(R.id.tv_name).text.toString())

        mine1.findViewById<View>(R.id.bt_sumbit).performClick()
        val share = Robolectric.buildActivity(RunShareActivity::class.java, shadowOf(mine1).nextStartedActivity).setup().get()
        val app = RuntimeEnvironment.getApplication()
        // Saving the image writes to external storage, so the test adds an external directory and
        // grants both storage permissions before the download click.
        ShadowEnvironment.addExternalDir("external")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        share.findViewById<View>(R.id.iv_share_download_img).performClick()
        toastIs("图片保存到相册成功,快去分享好友助力！")
    }

    @Test
    fun withoutASignUpOrBeansTheRunRefuses() {
        // This account has no sign-up and no beans, yet its run data still loads.
        logInByCode("13915000007")
        val lines = lineList()
        waitFor("my run") { lines.mViewModel.myRunRs.value != null }
        lines.findViewById<View>(R.id.btn_up_num).performClick()
        // Both refusals come synchronously on the click, so the latest toast is read without
        // waiting.
        assertEquals("请先去报名再来上报步数！", ShadowToast.getTextOfLatestToast())
        lines.findViewById<View>(R.id.bt_sumbit).performClick()
        assertEquals("您还没有报名跑步活动，请先去报名再来邀请！", ShadowToast.getTextOfLatestToast())

        val apply = Robolectric.buildActivity(MyApplicationActivity::class.java, Intent().putExtra(MyApplicationActivity.LINEID, "1")).setup().get()
        waitFor("the beans") { apply.findViewById<TextView>(R.id.tv_coin_num).text.toString() == "0.00" }
        apply.findViewById<View>(R.id.bt_coin_20).performClick()
        // Choosing 20 beans with 0.00 available is refused with a toast, and the submit button is
        // gone.
        assertEquals("可用糖豆数小于选择糖豆数", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, apply.findViewById<View>(R.id.bt_sumbit).visibility)
    }

    /**
     * Searches depth-first from root and clicks every TextView whose text equals text. It does not
     * stop at the first match, so a label shown twice is clicked twice.
     */
    private fun clickText(root: View, text: String) {
        if (root is TextView && root.text.toString() == text) root.performClick()
        else if (root is android.view.ViewGroup) (0 until root.childCount).forEach { clickText(root.getChildAt(it), text) }
    }
}
