/*
 * Lets a signed-in user enter the coin amount to pledge for the line whose id arrives in the
 * launch intent, then submit it with a payment password. The user either taps one of eight preset
 * buttons or types an amount. A text watcher shows the submit button only for whole numbers that
 * are at least 20 and divisible by 10, and the preset buttons also check the amount against the
 * loaded balance. On submit, users with a pay password get a password dialog that calls runSignUp;
 * other users are offered the password-setup screen. User info and sign-up status come from the
 * view model through observers, and a RefreshDataEvent reloads both and rebuilds the view.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lzj.pass.dialog.PayPassDialog
import com.lzj.pass.dialog.PayPassView
import com.m7.imkfsdk.utils.RegexUtils
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshDataEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRsX
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.user.changePassword.ChangePayPasswordActivity
import java.math.BigInteger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Activity for the sign-up screen, backed by MineActivitiesVm; the base class drives initView,
 * initData and startObserver.
 */
class MyApplicationActivity : MBaseActivity<MineActivitiesVm>() {
    /**
     * Whether the user has a payment password; it picks the submit branch, is set from user info
     * and is forced true by a refresh event.
     */
    var is_Pass = false
    /**
     * Id of the line being joined; it is replaced in initView from the intent extra and passed to
     * runSignUp.
     */
    var lineId: String = LINEID
    /**
     * Available balance as text, empty until user info arrives; while it does not parse as a
     * number, coinView skips the balance check.
     */
    var coin: String = ""

    companion object {
        const val LINEID = ""
        /**
         * Launches this screen, storing id under the LINEID key that initView reads back.
         */
        fun goThis(context: Context, id: String) {
            val intent = Intent(context, MyApplicationActivity::class.java)
            intent.putExtra(LINEID, id)
            context.startActivity(intent)
        }
    }

    /**
     * The Koin viewModel delegate is lazy, so returning it here resolves the instance.
     */
    override fun initViewModel(): MineActivitiesVm {
        val mineActivitiesVm: MineActivitiesVm by viewModel()
        return mineActivitiesVm
    }

    override fun initView() {
        // getStringExtra returns null when the extra is missing, and calling toString on that null
        // gives the text "null".
        lineId = intent.getStringExtra(LINEID).toString()

        setToolbarText("我要报名")

        // Listeners are attached before EventBus registration; both can run again when a refresh
        // event calls initView.
        setViewByType()
        registerEventBus()

    }

    @SuppressLint("SetTextI18n")
    private fun setViewByType() {
        setViewText()
        setListener()
        // The submit button starts hidden and appears only once the text watcher accepts an
        // amount.
        showHideClearCoinButton(false)
    }

    private fun setViewText() {
        val builder = SpannableStringBuilder()
        builder.append("您可选择任意数量的糖豆报名（必须是10的倍数）最小质押20个糖豆，平台暂时质押，完成“全民健康跑”设定步数后，平台会返还对应数量糖豆；\n如有问题，请点击我的-客服中心进行反馈。")
        val blue = ForegroundColorSpan(Color.parseColor("#FF0000"))
        // The span covers fixed character offsets 13 to 33 of the sentence above, so changing the
        // wording means moving these indices too.
        builder.setSpan(blue, 13, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val textView = findViewById<TextView>(R.id.tv_content)
        textView.text = builder
    }

    private fun setListener() {
        setEditListener()
        setEditClearListener()
        setChooseCoin()
        setButtonClick()
    }

    /**
     * Makes the eight preset buttons act as a single-choice group: tapping an unselected one
     * selects it, deselects the other seven, writes its value into the amount field and checks it
     * against the balance.
     */
    private fun setChooseCoin() {

        findViewById<Button>(R.id.bt_coin_20).setOnClickListener {
            // Tapping a button that is already selected does nothing, so the field is not
            // rewritten.
            if (!it.isSelected) {
                findViewById<Button>(R.id.bt_coin_20).isSelected = true
                findViewById<Button>(R.id.bt_coin_50).isSelected = false
                findViewById<Button>(R.id.bt_coin_100).isSelected = false
                findViewById<Button>(R.id.bt_coin_200).isSelected = false
                findViewById<Button>(R.id.bt_coin_300).isSelected = false
                findViewById<Button>(R.id.bt_coin_500).isSelected = false
                findViewById<Button>(R.id.bt_coin_800).isSelected = false
                findViewById<Button>(R.id.bt_coin_1000).isSelected = false
                // The order matters. setText runs the text watcher first, which may show the
                // button, and coinView then hides it again if the balance is too low. For example,
                // with a balance of "30", tapping 50 passes the watcher (50 is at least 20 and
                // divisible by 10) but 30 < 50, so the button is hidden again.
                findViewById<EditText>(R.id.et_coin_num).setText("20")
                coinView(
                    findViewById<EditText>(R.id.et_coin_num).text.toString().toDouble()
                )
            }
        }
        findViewById<Button>(R.id.bt_coin_50).setOnClickListener {
            if (!it.isSelected) {
                findViewById<Button>(R.id.bt_coin_20).isSelected = false
                findViewById<Button>(R.id.bt_coin_50).isSelected = true
                findViewById<Button>(R.id.bt_coin_100).isSelected = false
                findViewById<Button>(R.id.bt_coin_200).isSelected = false
                findViewById<Button>(R.id.bt_coin_300).isSelected = false
                findViewById<Button>(R.id.bt_coin_500).isSelected = false
                findViewById<Button>(R.id.bt_coin_800).isSelected = false
                findViewById<Button>(R.id.bt_coin_1000).isSelected = false
                findViewById<EditText>(R.id.et_coin_num).setText("50")
                coinView(
                    findViewById<EditText>(R.id.et_coin_num).text.toString().toDouble()
                )
            }
        }
        findViewById<Button>(R.id.bt_coin_100).setOnClickListener {
            if (!it.isSelected) {
                findViewById<Button>(R.id.bt_coin_20).isSelected = false
                findViewById<Button>(R.id.bt_coin_50).isSelected = false
                findViewById<Button>(R.id.bt_coin_100).isSelected = true
                findViewById<Button>(R.id.bt_coin_200).isSelected = false
                findViewById<Button>(R.id.bt_coin_300).isSelected = false
                findViewById<Button>(R.id.bt_coin_500).isSelected = false
                findViewById<Button>(R.id.bt_coin_800).isSelected = false
                findViewById<Button>(R.id.bt_coin_1000).isSelected = false
                findViewById<EditText>(R.id.et_coin_num).setText("100")
                coinView(
                    findViewById<EditText>(R.id.et_coin_num).text.toString().toDouble()
                )
            }
        }
        findViewById<Button>(R.id.bt_coin_200).setOnClickListener {
            if (!it.isSelected) {
                findViewById<Button>(R.id.bt_coin_20).isSelected = false
                findViewById<Button>(R.id.bt_coin_50).isSelected = false
                findViewById<Button>(R.id.bt_coin_100).isSelected = false
                findViewById<Button>(R.id.bt_coin_200).isSelected = true
                findViewById<Button>(R.id.bt_coin_300).isSelected = false
                findViewById<Button>(R.id.bt_coin_500).isSelected = false
                findViewById<Button>(R.id.bt_coin_800).isSelected = false
                findViewById<Button>(R.id.bt_coin_1000).isSelected = false
                findViewById<EditText>(R.id.et_coin_num).setText("200")
                coinView(
                    findViewById<EditText>(R.id.et_coin_num).text.toString().toDouble()
                )
            }
        }
        findViewById<Button>(R.id.bt_coin_300).setOnClickListener {
            if (!it.isSelected) {
                findViewById<Button>(R.id.bt_coin_20).isSelected = false
                findViewById<Button>(R.id.bt_coin_50).isSelected = false
                findViewById<Button>(R.id.bt_coin_100).isSelected = false
                findViewById<Button>(R.id.bt_coin_200).isSelected = false
                findViewById<Button>(R.id.bt_coin_300).isSelected = true
                findViewById<Button>(R.id.bt_coin_500).isSelected = false
                findViewById<Button>(R.id.bt_coin_800).isSelected = false
                findViewById<Button>(R.id.bt_coin_1000).isSelected = false
                findViewById<EditText>(R.id.et_coin_num).setText("300")
                coinView(
                    findViewById<EditText>(R.id.et_coin_num).text.toString().toDouble()
                )
            }
        }
        findViewById<Button>(R.id.bt_coin_500).setOnClickListener {
            if (!it.isSelected) {
                findViewById<Button>(R.id.bt_coin_20).isSelected = false
                findViewById<Button>(R.id.bt_coin_50).isSelected = false
                findViewById<Button>(R.id.bt_coin_100).isSelected = false
                findViewById<Button>(R.id.bt_coin_200).isSelected = false
                findViewById<Button>(R.id.bt_coin_300).isSelected = false
                findViewById<Button>(R.id.bt_coin_500).isSelected = true
                findViewById<Button>(R.id.bt_coin_800).isSelected = false
                findViewById<Button>(R.id.bt_coin_1000).isSelected = false
                findViewById<EditText>(R.id.et_coin_num).setText("500")
                coinView(
                    findViewById<EditText>(R.id.et_coin_num).text.toString().toDouble()
                )
            }
        }
        findViewById<Button>(R.id.bt_coin_800).setOnClickListener {
            if (!it.isSelected) {
                findViewById<Button>(R.id.bt_coin_20).isSelected = false
                findViewById<Button>(R.id.bt_coin_50).isSelected = false
                findViewById<Button>(R.id.bt_coin_100).isSelected = false
                findViewById<Button>(R.id.bt_coin_200).isSelected = false
                findViewById<Button>(R.id.bt_coin_300).isSelected = false
                findViewById<Button>(R.id.bt_coin_500).isSelected = false
                findViewById<Button>(R.id.bt_coin_800).isSelected = true
                findViewById<Button>(R.id.bt_coin_1000).isSelected = false
                findViewById<EditText>(R.id.et_coin_num).setText("800")
                coinView(
                    findViewById<EditText>(R.id.et_coin_num).text.toString().toDouble()
                )
            }
        }
        // Same pattern as the other presets, for the largest value.
        findViewById<Button>(R.id.bt_coin_1000).setOnClickListener {
            if (!it.isSelected) {
                findViewById<Button>(R.id.bt_coin_20).isSelected = false
                findViewById<Button>(R.id.bt_coin_50).isSelected = false
                findViewById<Button>(R.id.bt_coin_100).isSelected = false
                findViewById<Button>(R.id.bt_coin_200).isSelected = false
                findViewById<Button>(R.id.bt_coin_300).isSelected = false
                findViewById<Button>(R.id.bt_coin_500).isSelected = false
                findViewById<Button>(R.id.bt_coin_800).isSelected = false
                findViewById<Button>(R.id.bt_coin_1000).isSelected = true
                findViewById<EditText>(R.id.et_coin_num).setText("1000")
                coinView(
                    findViewById<EditText>(R.id.et_coin_num).text.toString().toDouble()
                )
            }
        }
    }

    /**
     * Compares the chosen amount with the balance string. If the balance does not parse, it
     * returns with no check; if the balance is lower, it shows a toast and hides submit; otherwise
     * it leaves visibility to the watcher.
     */
    private fun coinView(num: Double) {
        val balance = coin.toDoubleOrNull() ?: return
        if (balance < num) {
            showToastText("可用糖豆数小于选择糖豆数")
            showHideClearCoinButton(false)
        }
    }

    private fun setButtonClick() {
        // Submit is visible only after the watcher accepts the amount, so a click here is made
        // with an amount of at least 20 that is divisible by 10.
        findViewById<Button>(R.id.bt_sumbit).setOnClickListener {
            if (is_Pass) {
                payDialog2()
            } else {
                DialogHelper.showTitleMsgDialog(
                    this,
                    "您还没有设置支付密码，去设置",
                    object : DialogHelper.ResultListener<Boolean> {
                        override fun onResult(t: Boolean?) {
                            // The listener may pass null or false; only an explicit true opens the
                            // password-setup screen.
                            if (t == true) {
                                goNextNeedLogin(ChangePayPasswordActivity::class.java)
                            }
                        }
                    })
            }
        }
    }

    private fun setEditClearListener() {
        // Tapping the field empties it, which runs the watcher and hides submit. The preset
        // buttons keep their selected state.
        findViewById<EditText>(R.id.et_coin_num).setOnClickListener {
            findViewById<EditText>(R.id.et_coin_num).setText("")
        }
    }

    private fun setEditListener() {
        findViewById<EditText>(R.id.et_coin_num).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Rereads the field and decides whether submit is visible. Empty text, or text that
            // checkDigit rejects, hides it. Otherwise the text is parsed as a BigInteger, so a
            // long digit string cannot overflow. Examples: "10" is hidden (below 20), "25" is
            // hidden (not divisible by 10), "40" is shown.
            override fun afterTextChanged(s: Editable?) {
                val num: Editable? = findViewById<EditText>(R.id.et_coin_num).text
                // Typed amounts are not compared with the balance here; that check runs only from
                // the preset buttons.
                if (num.isNullOrEmpty() || num == null || !RegexUtils.checkDigit(num.toString())) {
                    showHideClearCoinButton(false)
                } else {
                    val amount = num.toString().toBigInteger()
                    if (amount >= BigInteger.valueOf(20)
                        && amount.mod(BigInteger.TEN) == BigInteger.ZERO
                    ) {
                        showHideClearCoinButton(true)
                    } else {
                        showHideClearCoinButton(false)
                    }
                }
            }
        })
    }

    /**
     * Both requests only start loading; their results arrive through the observers registered in
     * startObserver.
     */
    override fun initData() {
        mViewModel.getUserinfo()
        mViewModel.getIsSignUp()
    }

    @SuppressLint("SetTextI18n")
    override fun startObserver() {
        // Each user-info update refreshes the password flag, the balance used by coinView and the
        // displayed balance.
        mViewModel.userInfo.observe(this, Observer { setting ->
            setPassword(setting)
        })
        // A null status is ignored. When the status reports that sign-up is not allowed, the
        // screen closes.
        mViewModel.isSignUp().observe(this, Observer { signUp ->
            if (signUp != null) {
                if (!signUp.signUp) {
                    finish()
                }
            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun setPassword(userInfoRsX: UserInfoRsX) {
        // This value is read at click time by the submit listener, so a click before user info
        // loads takes the no-password branch.
        is_Pass = userInfoRsX.is_pay_pass
        coin = userInfoRsX.coin
        findViewById<TextView>(R.id.tv_coin_num).text = userInfoRsX.coin
    }

    /**
     * A true argument shows the submit button; false or null removes it from the layout (GONE).
     */
    private fun showHideClearCoinButton(isNotEmpty: Boolean?) {
        findViewById<Button>(R.id.bt_sumbit).visibility =
            if (isNotEmpty == true) View.VISIBLE else View.GONE
    }

    private fun registerEventBus() {
        // The guard makes repeated initView calls safe, because registering the same subscriber
        // twice would throw in EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    /**
     * Unregisters only when registered, so calling it more than once is harmless.
     */
    fun unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    /**
     * Builds a bottom-anchored password dialog that cannot be closed by tapping outside, and wires
     * its callbacks.
     */
    private fun payDialog2() {
        val dialog = PayPassDialog(this,R.style.dialog_pay_theme)
        dialog.setAlertDialog(false)
            .setWindowSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0.4f)
            .setOutColse(false)
            .setGravity(R.style.dialogOpenAnimation, Gravity.BOTTOM)

        dialog.payViewPass.setPayClickListener(object : PayPassView.OnPayClickListener {
            override fun onPassFinish(password: String?) {
                // Only a non-empty password sends the sign-up, using the field's current text as
                // the amount; after an empty entry the dialog stays open behind the toast.
                if (!password.isNullOrEmpty()) {
                    mViewModel.runSignUp(lineId, findViewById<EditText>(R.id.et_coin_num).text.toString(), password)
                    dialog.dismiss()
                } else {
                    showToastText("请输入支付密码！")
                }
            }

            override fun onPayClose() {
                dialog.dismiss()
            }

            // Closes the dialog before opening the password-change screen so it does not stay on
            // top when the user returns.
            override fun onPayForget() {
                dialog.dismiss()
                goNextNeedLogin(ChangePayPasswordActivity::class.java)
            }

        })
    }

    /**
     * Delivered on the main thread because it touches views and the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventRefreshData(refreshSugarEvent: RefreshDataEvent) {
        // Any refresh is taken to mean a pay password now exists. The code then reloads user info
        // and status and reruns initView, which rereads the intent, reattaches listeners and hides
        // submit again.
        if (refreshSugarEvent.isRefresh) {
            is_Pass = true
            initData()
            initView()
        }
    }

    override fun getLayoutResId() = R.layout.activity_my_application
}
