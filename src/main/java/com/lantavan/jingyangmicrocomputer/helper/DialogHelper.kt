/*
 * Builds and shows the app's dialogs: pickers, confirmations, protocol prompts, promotional
 * pop-ups and a hold-to-record panel. Each method inflates a layout, fills in text or images,
 * wires click handlers that report through a ResultListener or a callback, and then shows the
 * dialog. Many handlers dismiss a dialog held in a local var that is only assigned after the
 * handlers are wired; this works because no click can arrive before show(). createDialog,
 * createDialogNoMargin and setDialogTransParent supply the shared style and transparent window,
 * and the fragment-based dialogs require the Context to be a FragmentActivity. The only state kept
 * between calls is isShowTationFinish.
 */
package com.lantavan.jingyangmicrocomputer.helper

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.SelectBottomFragmentDialog
import com.lantavan.jingyangmicrocomputer.common.bottomDialog.ConfirmExpressBottomDialog
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.TationRs
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon.UserCouponActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineInquiryOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol.UserProtocolActivity
import com.lantavan.jingyangmicrocomputer.ui.inquiry.HyxyActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicH5UploadActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicShareDialog
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import com.lantavan.jingyangmicrocomputer.util.WxShareUtil
import java.util.Calendar
import timber.log.Timber

/**
 * As a Kotlin object it has one instance, so the isShowTationFinish field it holds is shared by
 * every caller for the life of the process.
 */
object DialogHelper {

    /**
     * Single-method callback used by most dialogs here; the pickers pass null when the user backs
     * out or cancels, so T is nullable.
     */
    interface ResultListener<T> {

        fun onResult(t: T?)
    }

    /**
     * Camera-or-gallery bottom sheet: a row tap, the cancel row or a back/outside cancel each call
     * the listener once, with CAMERA, GALLERY or null, before dismissing.
     */
    private fun showChooseAppDialog(context: Context, listener: ResultListener<ImageProvider>, isOnlayGallery: Boolean) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_app, null)
        val dialog = BottomSheetDialog(context, R.style.my_dialog_bottom_sheet)
        dialog.setContentView(view)
        // Back press or an outside tap goes through cancel, so the caller still gets a null result
        // rather than silence.
        dialog.setOnCancelListener {
            listener.onResult(null)
            dialog.dismiss()
        }
        // Clearing the window background leaves only the inflated layout visible behind the
        // sheet's content.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Showing before the click handlers are attached is fine because the views already exist
        // from inflation and no tap can be handled until this method returns.
        dialog.show()
        view.findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            listener.onResult(ImageProvider.CAMERA)
            dialog.dismiss()
        }

        // Hiding the camera row leaves only gallery and cancel; the only caller in this object,
        // the public overload, passes false, so the camera row stays visible there.
        if (isOnlayGallery) {
            view.findViewById<TextView>(R.id.tv_photo).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_gallery).setOnClickListener {
            listener.onResult(ImageProvider.GALLERY)
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            listener.onResult(null)
            dialog.dismiss()
        }
    }

    /**
     * Public entry point that always offers both camera and gallery.
     */
    fun showChooseAppDialog(context: Context, listener: ResultListener<ImageProvider>) = showChooseAppDialog(context, listener, false)

    /**
     * Single-line text input with an "n/8" counter; cancel reports null and submit reports the
     * current text.
     */
    fun showInputAppDialog(context: Context, defaultStr: String, listener: ResultListener<String>) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null)
        view.findViewById<EditText>(R.id.et_dialog).setText(defaultStr)
        // Seeds the counter from the default text, e.g. "abc" shows "3/8"; the 8 is only label
        // text here, and any cap on the field itself would come from the layout.
        view.findViewById<TextView>(R.id.tv_edit_label).setText("${defaultStr.length}/8")
        // The empty cancel listener means a back-press closes the dialog without calling the
        // listener; outside taps are turned off further down.
        val dialog = AlertDialog.Builder(context, R.style.my_dialog_corners)
                .setView(view)
                .setOnCancelListener {}.show()

        view.findViewById<EditText>(R.id.et_dialog).addTextChangedListener {
            // The Editable passed in may be null, which counts as length 0, so the label reads
            // "0/8".
            view.findViewById<TextView>(R.id.tv_edit_label).setText("${it?.length ?: 0}/8")
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            listener.onResult(null)
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Returns the text exactly as typed, so an empty field yields "" rather than null.
            listener.onResult(view.findViewById<EditText>(R.id.et_dialog).text.toString())
            dialog.dismiss()
        }
        // Applied after show() and still takes effect, so a stray tap outside cannot close the
        // dialog without a result.
        dialog.setCanceledOnTouchOutside(false)
        setDialogTransParent(dialog)
    }

    /**
     * Reuses the camera/gallery layout, relabels its two rows, and reports 1 for the first and 2
     * for the second; the cancel row only dismisses and reports nothing.
     */
    fun showChooseSexAppDialog(context: Context, defaltIndex: Int, listener: ResultListener<Int>) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_app, null)
        val dialog = BottomSheetDialog(context, R.style.my_dialog_bottom_sheet)
        dialog.setContentView(view)
        dialog.show()

        // Views are looked up through the dialog after show(), when its content view is attached;
        // the ?. skips any row the lookup does not find.
        dialog.findViewById<TextView>(R.id.tv_photo)?.text = "男"
        dialog.findViewById<TextView>(R.id.tv_gallery)?.text = "女"

        dialog.findViewById<TextView>(R.id.tv_photo)?.setOnClickListener {
            listener.onResult(1)
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.tv_gallery)?.setOnClickListener {
            listener.onResult(2)
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dialog.dismiss()
        }

        // Resolves to the BottomSheetDialog overload of setDialogTransParent.
        setDialogTransParent(dialog)
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Date picker dialog that returns the chosen date as a "yyyy-MM-dd" string; the picker's
     * change listener keeps mYear/mMonth/mDay current, and the OK button reads them.
     */
    fun showInputBirthdayDialog(context: Context, date: Long, listener: ResultListener<String>) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_input_birthday, null)
        // These locals seed the picker and are also what OK returns if the user never touches it,
        // because the change listener fires only on changes.
        var mYear = 1980
        var mMonth = 1
        var mDay = 1

        // The builder shows the dialog before the picker is initialised below; that order works
        // because the inflated view already exists.
        AlertDialog.Builder(context, R.style.My_Alert)
                .setView(view)
                .setOnCancelListener {
                    it.dismiss()
                }
                .setNegativeButton("取消") { p0, p1 ->
                    p0.dismiss()
                }.setPositiveButton("确定") { p0, p1 ->
                    val instance = Calendar.getInstance()
                    // Calendar months are zero-based, the same as DatePicker's callback. For
                    // example, picking 15 March 1990 stores month 2, and set(1990, 2, 15) formats
                    // as "1990-03-15". The time of day stays at "now" but is dropped by the
                    // format.
                    instance.set(mYear, mMonth, mDay)
                    listener.onResult(DateUtil.dateToString(instance.time, "yyyy-MM-dd"))
                }.show()

        // Each change overwrites the captured vars, so OK always sees the last position of the
        // picker.
        view.findViewById<DatePicker>(R.id.datepicker).init(mYear, mMonth, mDay) { picker, year, month, day ->
            mYear = year
            mMonth = month
            mDay = day
        }
    }

    /**
     * If the agreement checkbox is already ticked, reports true at once and shows nothing;
     * otherwise confirming ticks the box, so later calls take that shortcut. Cancel reports
     * nothing.
     */
    fun showProtocolDialog(context: Context, cbMain: CheckBox, listener: ResultListener<Boolean>) {
        if (cbMain.isChecked) {
            listener.onResult(true)
            return
        }
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null)
        val view1 = view.findViewById<TextView>(R.id.tv_protocol)
        // Builds the linked protocol text inside the dialog before it is shown.
        setProtocolValue(context, view1, listener)
        AlertDialog.Builder(context, R.style.My_Alert)
                .setView(view)
                .setOnCancelListener {
                    it.dismiss()
                }
                .setNegativeButton("取消") { p0, p1 ->
                    p0.dismiss()
                }.setPositiveButton("确认") { p0, p1 ->
                    cbMain.isChecked = true
                    listener.onResult(true)
                    p0.dismiss()
                }.show()
    }

    /**
     * Same flow as showProtocolDialog but with the VIP text, which has a single link.
     */
    fun showVipProtocolDialog(context: Context, cbMain: CheckBox, listener: ResultListener<Boolean>) {
        if (cbMain.isChecked) {
            listener.onResult(true)
            return
        }
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null)
        val view1 = view.findViewById<TextView>(R.id.tv_protocol)
        setVipProtocolValue(context, view1, listener)
        AlertDialog.Builder(context, R.style.My_Alert)
                .setView(view)
                .setOnCancelListener {
                    it.dismiss()
                }
                .setNegativeButton("取消") { p0, p1 ->
                    p0.dismiss()
                }.setPositiveButton("确认") { p0, p1 ->
                    cbMain.isChecked = true
                    listener.onResult(true)
                    p0.dismiss()
                }.show()
    }

    // The clickable links sit at fixed offsets from the end of the string resource.
    private fun setProtocolValue(context: Context, tvProtocol: TextView, listener: ResultListener<Boolean>) {
        // The resource must be at least 19 characters long, or setSpan throws. With a 40-character
        // string, the privacy link covers indices 21..32, index 33 stays plain, and the
        // user-agreement link covers 34..39.
        val string = tvProtocol.resources.getString(R.string.protocol_dialog_value)
        val sp = SpannableStringBuilder(string)
        // Each link gets a colour span and a click span over the same range, so the tappable area
        // matches the coloured text.
        sp.setSpan(ForegroundColorSpan(tvProtocol.resources.getColor(R.color.colorPrimaryDark, tvProtocol.context.theme)), string.length - 6, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UserProtocolActivity.goThis(context, "https://admin.vendor.example/portal/index/userProtocol.html", "用户协议")
            }
        }, string.length - 6, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sp.setSpan(ForegroundColorSpan(tvProtocol.resources.getColor(R.color.colorPrimaryDark, tvProtocol.context.theme)), string.length - 19, string.length - 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UserProtocolActivity.goThis(context, "https://admin.vendor.example/portal/index/privacyProtocol.html", "隐私协议")
            }
        }, string.length - 19, string.length - 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would not open.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvProtocol.text = sp
    }

    private fun setVipProtocolValue(context: Context, tvProtocol: TextView, listener: ResultListener<Boolean>) {
        // Only the last six characters become a link here, so the resource needs at least six
        // characters.
        val string = tvProtocol.resources.getString(R.string.vip_protocol_dialog_value)
        val sp = SpannableStringBuilder(string)
        sp.setSpan(ForegroundColorSpan(tvProtocol.resources.getColor(R.color.colorPrimaryDark, tvProtocol.context.theme)), string.length - 6, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HyxyActivity.goThis(context)
            }
        }, string.length - 6, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvProtocol.text = sp
    }

    /**
     * Hold-to-record panel: pressing starts a GIF and a seconds counter and reports true;
     * releasing schedules a stop 500 ms later that resets the UI, reports false and dismisses.
     * Dismissing while still recording also reports false.
     */
    fun showSAPDialog(context: Context, listener: ResultListener<Boolean>) {
        // isRefresh tracks whether the button is currently held; isLoading tracks whether a
        // recording session has been started and not yet stopped.
        var isRefresh = true
        var isLoading = false
        // Stays null until create() below; the touch handler reads it only when a delayed stop
        // runs, which is after assignment.
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sap, null)
        val iv_sap = view.findViewById<ImageView>(R.id.iv_sap)
        val tv_speak = view.findViewById<TextView>(R.id.tv_speak)
        ImageLoader.loadImg(iv_sap, R.mipmap.ic_record_start)
        val iv_start_sap = view.findViewById<ImageView>(R.id.iv_start_sap)
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, normally the main thread.
        val handler = Handler()
        // Counts the recorded seconds once per second, keeping the count in the view's tag.
        val runable = object : Runnable {
            override fun run() {
                // Relies on tv_speak's tag holding an integer string before the first tick; e.g.
                // tag "4" shows 5 and stores "5". A stop resets the tag to "0".
                tv_speak.text = "语音时间: ${(tv_speak.tag as String).toInt() + 1}″"
                tv_speak.tag = "${(tv_speak.tag as String).toInt() + 1}"
                // Reposts itself, so the counter keeps ticking until removeCallbacks or the
                // dismiss listener clears it.
                handler.postDelayed(this, 1000)
            }
        }

        iv_start_sap.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Every press marks the button held again, so a stop scheduled by a quick release
                // sees isRefresh true and does nothing.
                isRefresh = true
                // Guards against a second press during a session restarting the GIF or reporting
                // true twice.
                if (!isLoading) {
                    isLoading = true
                    Glide.with(iv_sap).asGif().load(R.raw.record).into(iv_sap)
                    listener.onResult(true)
                    // The first tick comes one second after the press, so the label moves from its
                    // initial text to 1 only after a full second.
                    handler.postDelayed(runable, 1000)
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // A release with no session running does nothing.
                if (isLoading) {
                    isRefresh = false
                    // Stop only if the button was not pressed again within the delay.
                    handler.postDelayed({
                        if (!isRefresh) {
                            // Clearing isLoading before dialog dismissal stops the dismiss
                            // listener from sending a second false.
                            isLoading = false
                            ImageLoader.loadImg(iv_sap, R.mipmap.ic_record_start)
                            tv_speak.text = "语音时间: 00″"
                            tv_speak.tag = "0"
                            listener.onResult(false)
                            handler.removeCallbacks(runable)
                            dialog?.dismiss()
                        }
                    }, 500)
                }
            }
            // Consuming every event keeps the UP/CANCEL events coming to this listener after the
            // DOWN.
            true
        }
        dialog = builder.setView(view).create()
        // Runs for every dismissal; it removes all pending posts, including the counter and any
        // scheduled stop, and reports false only if a session is still open, so false is sent
        // once.
        dialog.setOnDismissListener {
            handler.removeCallbacksAndMessages(null)
            if (isLoading) {
                isLoading = false
                listener.onResult(false)
            }
        }
        dialog.show()
    }

    /**
     * Two-button confirmation: the cancel button reports false and the confirm button true, and
     * both dismiss; a back-press closes it with no result.
     */
    fun showDefaultDialog(context: Context, message: String, listener: ResultListener<Boolean>, cancelMsg: String = "取消", submitBtn: String = "确定") {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_default, null)
        view.findViewById<TextView>(R.id.tv_message).text = message

        view.findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelMsg
            setOnClickListener {
                listener.onResult(false)
                dialog?.dismiss()
            }
        }

        view.findViewById<TextView>(R.id.tv_confirm).apply {
            text = submitBtn
            setOnClickListener {
                listener.onResult(true)
                dialog?.dismiss()
            }
        }
        // The dialog is assigned after the click handlers capture the var; those handlers can only
        // run after show(), by which time it is set.
        dialog = AlertDialog.Builder(context, R.style.my_dialog_corners).setView(view).create()
        setDialogTransParent(dialog)
        dialog.show()
    }

    /**
     * Same two-button flow as showDefaultDialog, with the message fixed by the layout instead of
     * passed in.
     */
    fun showReleaseCoinDialog(context: Context, listener: ResultListener<Boolean>, cancelMsg: String = "取消", submitBtn: String = "确定") {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_release_coin, null)
        view.findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelMsg
            setOnClickListener {
                listener.onResult(false)
                dialog?.dismiss()
            }
        }

        view.findViewById<TextView>(R.id.tv_confirm).apply {
            text = submitBtn
            setOnClickListener {
                listener.onResult(true)
                dialog?.dismiss()
            }
        }
        dialog = AlertDialog.Builder(context, R.style.my_dialog_corners).setView(view).create()
        setDialogTransParent(dialog)
        dialog.show()
    }

    /**
     * Confirmation with a title line; uses the same false/true reporting as showDefaultDialog.
     */
    fun showTitleMsgDialog(context: Context, message: String, listener: ResultListener<Boolean>, title: String = "温馨提示", candleMsg: String = "取消", submitBtn: String = "确定") {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_default_include_title, null)
        view.findViewById<TextView>(R.id.tv_message).text = message
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_cancel).apply {
            text = candleMsg
            setOnClickListener {
                listener.onResult(false)
                dialog?.dismiss()
            }
        }

        view.findViewById<TextView>(R.id.tv_confirm).apply {
            text = submitBtn
            dialog?.dismiss()
            setOnClickListener {
                listener.onResult(true)
                dialog?.dismiss()
            }
        }
        dialog = AlertDialog.Builder(context, R.style.my_dialog_corners).setView(view).create()
        setDialogTransParent(dialog)
        dialog.show()
    }

    /**
     * Same layout and reporting as showTitleMsgDialog, with different default title and button
     * labels.
     */
    fun showRealNameDialog(context: Context, message: String, listener: ResultListener<Boolean>, title: String = "暂无法提现", candleMsg: String = "暂不完善", submitBtn: String = "立即完善") {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_default_include_title, null)
        view.findViewById<TextView>(R.id.tv_message).text = message
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_cancel).apply {
            text = candleMsg
            setOnClickListener {
                listener.onResult(false)
                dialog?.dismiss()
            }
        }

        view.findViewById<TextView>(R.id.tv_confirm).apply {
            text = submitBtn
            setOnClickListener {
                listener.onResult(true)
                dialog?.dismiss()
            }
        }
        dialog = AlertDialog.Builder(context, R.style.my_dialog_corners).setView(view).create()
        setDialogTransParent(dialog)
        dialog.show()
    }

    /**
     * There are two overloads because AlertDialog and BottomSheetDialog do not share the parameter
     * type used here.
     */
    private fun setDialogTransParent(dialog: AlertDialog) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun setDialogTransParent(dialog: BottomSheetDialog) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Notice with only a close icon; it reports nothing to the caller.
     */
    fun showSuccessSign(context: Context) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_success_sign, null)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog?.dismiss()
        }
        dialog = AlertDialog.Builder(context, R.style.my_dialog_corners).setView(view).create()
        dialog.show()
        // Applied after show(); the window exists from create(), so the background still changes.
        setDialogTransParent(dialog)
    }

    /**
     * Shows an image loaded from img; tapping the view_click_show area is the only handler here
     * and it dismisses the dialog.
     */
    fun showPromoteInvite(context: Context, img: String) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_promote_invite, null)
        val iv_img_invite = view.findViewById<ImageView>(R.id.iv_img_invite)
        ImageLoader.loadImg(iv_img_invite, img)
        view.findViewById<View>(R.id.view_click_show).setOnClickListener {
            dialog?.dismiss()
        }
        dialog = createDialog(view, context)
        dialog.show()
    }

    /**
     * The friend's name is coloured by offsets: the prefix is 4 characters and the fixed suffix
     * 12, so the span 4..length-12 covers the name exactly. For a 3-character name, content is 19
     * long and the span is 4..7.
     */
    fun showZhuLiDialog(context: Context, avatar: String, name: String, step: Int, listener: ResultListener<Boolean>) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_run_zhuli, null)
        val view1 = view.findViewById<ImageView>(R.id.iv_avatar)
        ImageLoader.loadImgCircle(view1, avatar, R.drawable.ic_head_default)
        val content = "您的好友$name" + "正在参与健康跑赢糖豆活动"
        val view2 = view.findViewById<TextView>(R.id.tv_name)
        // step is shown as given, with no formatting or bounds check.
        view.findViewById<TextView>(R.id.tv_assist_step).text = "为好友助力${step}步"
        val sp = SpannableStringBuilder(content)
        sp.setSpan(ForegroundColorSpan(view2.resources.getColor(R.color.colorPrimary, view2.context.theme)), 4, content.length - 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        view2.movementMethod = LinkMovementMethod.getInstance()
        view2.text = sp
        // The submit image is the only handler; it reports true and then dismisses.
        view.findViewById<View>(R.id.iv_submit).setOnClickListener {
            listener.onResult(true)
            dialog?.dismiss()
        }
        dialog = createDialog(view, context)
        dialog.show()
    }

    /**
     * Here the suffix is 5 characters, so 4..length-5 again covers exactly the name; an empty name
     * gives the empty span 4..4.
     */
    fun showYiZhuLiDialog(context: Context, avatar: String, name: String, step: Int, listener: ResultListener<Boolean>) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_run_yizhuli, null)
        val content = "您的好友" + name + "已完成助力"
        val view1 = view.findViewById<ImageView>(R.id.iv_avatar)
        ImageLoader.loadImgCircle(view1, avatar, R.drawable.ic_head_default)

        // Formats the step as a signed gain, e.g. 300 becomes "+300".
        view.findViewById<TextView>(R.id.tv_zhuli_step).text = "+$step"
        val view2 = view.findViewById<TextView>(R.id.tv_name)
        val sp = SpannableStringBuilder(content)
        sp.setSpan(ForegroundColorSpan(view2.resources.getColor(R.color.colorPrimary, view2.context.theme)), 4, content.length - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        view2.movementMethod = LinkMovementMethod.getInstance()
        view2.text = sp
        view.findViewById<View>(R.id.iv_submit).setOnClickListener {
            listener.onResult(true)
            dialog?.dismiss()
        }
        dialog = createDialog(view, context)
        dialog.show()
    }

    /**
     * Rules dialog whose highlighted phrases sit at hard-coded indices into the literals below, so
     * any change to the text means recounting the offsets.
     */
    fun showRunGuiZe(context: Context, listener: ResultListener<Boolean>) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_run_tisp, null)
        val tv_guize2 = view.findViewById<TextView>(R.id.tv_guize2)
        val tv_guize3 = view.findViewById<TextView>(R.id.tv_guize3)
        val tv_guize5 = view.findViewById<TextView>(R.id.tv_guize5)
        var sp = SpannableStringBuilder("用户可选择任意数量的糖豆报名，平台质押对应数量；")
        // Colours the characters at indices 5 through 11 of this literal.
        sp.setSpan(ForegroundColorSpan(tv_guize2.resources.getColor(R.color.color_f95359, tv_guize2.context.theme)), 5, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        var sp1 = SpannableStringBuilder("选择不同的线路，完成相应的步数即可达标；步数统计时间为报名第二天2:00-23:00")
        // 32..42 covers the trailing ten characters, the time range at the end of this literal.
        sp1.setSpan(ForegroundColorSpan(tv_guize3.resources.getColor(R.color.color_f95359, tv_guize3.context.theme)), 32, 42, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        var sp2 = SpannableStringBuilder("参赛用户完成目标步数，平台返还质押的糖豆，并奖励报名糖豆数量最高20%；未达到用户平台质押的糖豆不予返还；未参赛用户平台不予任何奖励；")
        // Colours three characters starting at index 32.
        sp2.setSpan(ForegroundColorSpan(tv_guize5.resources.getColor(R.color.color_f95359, tv_guize5.context.theme)), 32, 35, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        tv_guize2.movementMethod = LinkMovementMethod.getInstance()
        tv_guize2.text = sp
        tv_guize3.movementMethod = LinkMovementMethod.getInstance()
        tv_guize3.text = sp1
        tv_guize5.movementMethod = LinkMovementMethod.getInstance()
        tv_guize5.text = sp2

        val box = view.findViewById<CheckBox>(R.id.cb_dialog_choose_type)

        view.findViewById<View>(R.id.iv_submit).setOnClickListener {
            // The submit button reports true only when the checkbox is ticked; otherwise it just
            // dismisses and reports nothing, the same as the close button.
            if (box.isChecked) {
                listener.onResult(true)
            }
            dialog?.dismiss()
        }
        view.findViewById<View>(R.id.bt_close).setOnClickListener {
            dialog?.dismiss()
        }
        dialog = createDialog(view, context)
        dialog.show()
    }

    /**
     * Rules panel using the my_dialog_guize style; only the close icon dismisses it.
     */
    fun showSugarGuize(context: Context) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sugar_guize, null)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog?.dismiss()
        }
        dialog = AlertDialog.Builder(context, R.style.my_dialog_guize).setView(view).create()
        dialog.show()
        setDialogTransParent(dialog)
    }

    /**
     * The submit button opens an H5 page in PublicH5UploadActivity and then dismisses; the close
     * icon only dismisses.
     */
    fun showLinChuang(context: Context) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sugar_lc_test, null)
        view.findViewById<Button>(R.id.bt_sumbit).setOnClickListener {
            PublicH5UploadActivity.goThis(context, "https://h5.vendor.example/#/appInformation")
            dialog?.dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog?.dismiss()
        }
        dialog = AlertDialog.Builder(context, R.style.my_dialog_corners).setView(view).create()
        dialog.show()
        setDialogTransParent(dialog)
    }

    /**
     * Same structure as showSugarGuize with a different layout.
     */
    fun showBalanceGuize(context: Context) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_balance_guize, null)

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog?.dismiss()
        }
        dialog = AlertDialog.Builder(context, R.style.my_dialog_guize).setView(view).create()
        dialog.show()
        setDialogTransParent(dialog)
    }

    /**
     * Bottom sheet for confirming a delivery, with imgs passed straight to it. Confirm reports
     * true and dismisses; close only dismisses. The cast throws ClassCastException unless the
     * context is a FragmentActivity.
     */
    fun showConfirmExpress(context: Context, imgs: List<String>, listener: ResultListener<Boolean>) {
        var dialog: ConfirmExpressBottomDialog? = null
        // The var is assigned before show(), so the callbacks' dialog?.dismiss() reaches the
        // sheet.
        dialog = ConfirmExpressBottomDialog(object : ConfirmExpressBottomDialog.Listener {
            override fun onConfirm() {
                listener.onResult(true)
                dialog?.dismiss()
            }

            override fun onClose() {
                dialog?.dismiss()
            }
        }, imgs)
        dialog.show((context as FragmentActivity).supportFragmentManager, "")
    }

    fun showCancleOrderDialog(context: Context, listener: ResultListener<String>) {
        val data = mutableListOf<SelectBottomFragmentDialog.ItemBean>()
        // Each "|"-separated piece of the resource becomes one item, with its index as the id and
        // its text as both name fields. For example, "a|b|c" yields ids "0", "1" and "2", and only
        // the first item gets true as its last argument.
        context.resources.getString(R.string.info_of_refund_results).split("|").forEachIndexed { index, s ->
            val itemBean = SelectBottomFragmentDialog.ItemBean(index.toString(), s, s, "", index == 0)
            data.add(itemBean)
        }
        SelectBottomFragmentDialog(data, object : SelectBottomFragmentDialog.OnSubmitListener {
            override fun onSumbit(item: SelectBottomFragmentDialog.ItemBean?) {
                // A null selection reports nothing; otherwise the chosen item's name is passed
                // back.
                item?.let {
                    listener.onResult(it.name)
                }
            }

        }, title = "取消订单").show((context as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * Shows the updated address with the name and a masked phone number; the button reports true
     * and dismisses, and outside taps are turned off.
     */
    fun showSuccessChangeAddress(context: Context, mChangeBean: UserAddressActivity.ChangeAddressBean, listener: ResultListener<Boolean>) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_success_change_address, null)
        view.findViewById<TextView>(R.id.tv_address).text = mChangeBean.address
        view.findViewById<TextView>(R.id.tv_name_tel).text = "${mChangeBean.name} ${PublicUtils.getMaskMobile(mChangeBean.phone)}"
        view.findViewById<Button>(R.id.bt_submit).setOnClickListener {
            listener.onResult(true)
            dialog?.dismiss()
        }
        dialog = createDialog(view, context)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Returns the dialog unshown; the caller must call show(). The transparent background is
     * already set, so the layout alone defines the visible shape.
     */
    fun createDialog(view: View, context: Context): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.my_dialog_corners).setView(view).create()
        setDialogTransParent(dialog)
        return dialog
    }

    /**
     * Same as createDialog but with the no-margin style, which showTationDialog uses.
     */
    fun createDialogNoMargin(view: View, context: Context): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.my_dialog_corners_no_margin).setView(view).create()
        setDialogTransParent(dialog)
        return dialog
    }

    /**
     * The default title reads the app name through MyApplication.application!!, which throws if
     * that is null. Because title comes before the required msg, callers that omit it must pass
     * msg by name.
     */
    fun showShareView(context: Context, url: String, title: String = MyApplication.application!!.getString(R.string.app_name), msg: String, typeName: String) {
        Timber.d("share url is >>>${url}")
        PublicShareDialog(object : PublicShareDialog.Listener {
            override fun onShareWeixin(dialog: PublicShareDialog) {
                // The two share callbacks differ only in the last argument to shareWebUrl, 0 here
                // and 1 below; neither dismisses the dialog, and only onCancel does.
                WxShareUtil.shareWebUrl(context, title, msg, url, 0)
            }

            override fun onShareLine(dialog: PublicShareDialog) {
                WxShareUtil.shareWebUrl(context, title, msg, url, 1)
            }

            override fun onCancel(dialog: PublicShareDialog) {
                dialog.dismiss()
            }
        }).show((context as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * Tapping the message opens the inquiry-order list for the given type and reports true;
     * outside taps are turned off.
     */
    fun showRefundInquiryOrder(context: Context, type: AppConstant.MineDoctorOrderType, resultListener: ResultListener<Boolean>) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_refund_inquiry, null);

        view.findViewById<TextView>(R.id.tv_message).setOnClickListener {
            MineInquiryOrderActivity.goThis(context, type)
            resultListener.onResult(true)
        }
        var dialog: AlertDialog? = null
        dialog = AlertDialog.Builder(context, R.style.my_dialog_corners).setView(view).create()
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        setDialogTransParent(dialog)
    }

    /**
     * Shows couponMoney as a plain integer; tapping the backdrop area dismisses, and tapping the
     * image opens the coupon list and then dismisses.
     */
    fun showFirstRegisterDialog(context: Context, couponMoney: Int) {
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_first_register, null)
        view.findViewById<TextView>(R.id.tv_value).text = couponMoney.toString()
        view.findViewById<View>(R.id.view_click_show).setOnClickListener {
            dialog?.dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            context.startActivity(Intent(context, UserCouponActivity::class.java))
            dialog?.dismiss()
        }
        dialog = createDialog(view, context)
        dialog.show()
    }

    /**
     * Process-wide flag: once a tation dialog has been shown, every later showTationDialog call
     * returns without showing until some caller sets it back to false.
     */
    var isShowTationFinish = false

    /**
     * Shows tationItem's image; tapping it hands the item to callBack and dismisses, and tapping
     * the backdrop only dismisses.
     */
    fun showTationDialog(context: Context, tationItem: TationRs, callBack: (TationRs) -> Unit) {
        if (isShowTationFinish) {
            return
        }
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_tation, null)
        view.findViewById<View>(R.id.view_click_show).setOnClickListener {
            dialog?.dismiss()
        }
        val iv = view.findViewById<ImageView>(R.id.iv_back)
        ImageLoader.loadImg(iv, tationItem.img)
        iv.setOnClickListener {
            callBack(tationItem)
            dialog?.dismiss()
        }
        dialog = createDialogNoMargin(view, context)
        dialog.show()
        // The flag is set after show(), so it is set only once a dialog has actually been shown.
        isShowTationFinish = true
    }
}
