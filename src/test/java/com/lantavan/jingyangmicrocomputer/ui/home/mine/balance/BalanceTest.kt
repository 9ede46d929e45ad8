/*
 * Covers the balance screen and the withdrawal screen's checks against one account's server state.
 * Each withdraw call builds a fresh WithDrawalsActivity, waits for the balance to load, types the
 * amount and submits; the toast that follows shows which check applied. The successful 100
 * withdrawal lowers the balance that later screens and checks see, so the steps of the first test
 * depend on their order.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.balance

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.ui.user.realname.RealNameActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The balance and its log, withdrawal with the screen's checks (empty, half the balance, the 100 minimum, real name first). */
@RunWith(RobolectricTestRunner::class)
class BalanceTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Types and submits only after tv_num shows the loaded balance. It returns the screen so
     * callers can reach its dialog and started intents.
     */
    private fun withdraw(amount: String): WithDrawalsActivity {
        val screen = Robolectric.buildActivity(WithDrawalsActivity::class.java).setup().get()
        waitFor("the balance") { screen.findViewById<TextView>(R.id.tv_num).text.isNotEmpty() }
        screen.findViewById<EditText>(R.id.editText).setText(amount)
        screen.findViewById<View>(R.id.bt_submit).performClick()
        return screen
    }

    private fun toastIs(text: String) = waitFor(text) { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun withdrawFromTheBalanceThenTheLogShowsIt() {
        logInByCode("13915000010")
        val balance = Robolectric.buildActivity(BalanceIndexActivity::class.java).setup().get()
        waitFor("the balance") { balance.findViewById<TextView>(R.id.tv_score).text.toString() == "150.00" }
        balance.findViewById<View>(R.id.iv_Withdrawals).performClick()
        // The withdrawal icon starts WithDrawalsActivity.
        assertEquals(WithDrawalsActivity::class.java.name, shadowOf(balance).nextStartedActivity.component!!.className)

        withdraw("")
        toastIs("提现金额不能为空！")
        // With 150.00 available, 50 is refused with the multiple-of-half message, while 100 goes
        // through.
        withdraw("50")
        toastIs("只能提现余额的50%的整数倍")
        withdraw("100")
        toastIs("提现申请已提交，请等待审核")

        val after = Robolectric.buildActivity(BalanceIndexActivity::class.java).setup().visible().get()
        // 150.00 less the 100 withdrawn leaves 50.00, and the new log entry shows the withdrawal
        // to WeChat.
        waitFor("the new balance") { after.findViewById<TextView>(R.id.tv_score).text.toString() == "50.00" }
        waitFor("the log") { after.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "提现到微信" }
        withdraw("30")
        // With 50.00 left, 30 is refused with the 100-minimum message.
        toastIs("提现余额不能小于100元")
    }

    @Test
    fun withoutARealNameWithdrawalAsksForIt() {
        logInByCode("13915000003")
        // This account has no real name. Submitting shows a dialog, and its confirm button starts
        // RealNameActivity.
        val screen = withdraw("10")
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(RealNameActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
