/*
 * Drives a Bluetooth-controlled device from one screen. The user picks a mode from a popup, a
 * duration in minutes on a SeekArc, and a strength from 0 to 36 with add and subtract buttons, and
 * each choice is sent through the shared BluetoothUtil. The device reports time, mode and strength
 * back through the BluetoothUtil listeners, and those values are posted to a Handler before any
 * view is touched. User commands also queue a delayed message on mCommitHandler, which passes the
 * current mode, time and strength to the presenter at most once every 20 seconds. initView starts
 * a chain that checks the location permission and GPS, then asks to connect, binds BtService and
 * starts scanning. The flags isClose and isLock are shared between user actions and device
 * callbacks: they drop stale device reports and stop a finished session from being counted twice.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.devices.common.BluetoothUtil
import com.lantavan.jingyangmicrocomputer.ui.devices.common.ModelView
import com.lantavan.jingyangmicrocomputer.ui.devices.common.SPUtil
import com.lantavan.jingyangmicrocomputer.ui.devices.common.ScreenUtil
import com.lantavan.jingyangmicrocomputer.ui.devices.common.ShareType
import com.lantavan.jingyangmicrocomputer.ui.devices.common.TimeUtil
import com.lantavan.jingyangmicrocomputer.ui.devices.control.ControlContrct
import com.lantavan.jingyangmicrocomputer.ui.devices.service.BtService

class ControlFragment : BaseFragment(), ControlContrct.View, BluetoothUtil.OnBlueToothStateChangeListener,
    BluetoothUtil.OnChangedListener, ModelView.OnModelChangedListener, SeekArc.OnSeekArcChangeListener,
    View.OnClickListener, IndicatorSeekBar.OnIndicatorSeekBarChangeListener, TitleBarView.onTitleBarClick {

    private var mBluetoothUtil: BluetoothUtil? = null
    private var saMain: SeekArc? = null
    private var isbMain: IndicatorSeekBar? = null
    /**
     * Duration in minutes, taken from the SeekArc progress. lastTimeChange holds the same duration
     * in seconds and is also updated from device reports.
     */
    private var time = 0
    /**
     * Current strength level. The buttons keep it between 0 and 36, but the indicator bar can set
     * it to any progress value.
     */
    private var strength = 0
    private var llSub: LinearLayout? = null
    private var llAdd: LinearLayout? = null
    private var llPlay: LinearLayout? = null
    private var llMode: LinearLayout? = null
    private var tvChangeFunction: TextView? = null
    /**
     * Index into mTextModels and mModels, so it must stay within 0 to 9.
     */
    private var mode = 0
    private var mPresenter: ControlContrct.Presenter? = null
    private var mViewModel: ModelView? = null
    private var mPopWindow: PopupWindow? = null
    private lateinit var mModels: IntArray
    private lateinit var mTextModels: Array<String>
    private var mMediaPlayer:MediaPlayer?=null
    //最小单位为秒
    private var lastTimeChange = 0
    /**
     * Set when the user stops or changes mode. While it is true, device time reports are not
     * drawn. The next device strength report is dropped and clears the flag, so late values from
     * before the reset do not reappear.
     */
    private var isClose = false
    private var conn: ServiceConnection? = null
    private var tbv: TitleBarView? = null
    /**
     * Set once a session finishes so onTimeChanged counts it only once. A user drag of the arc
     * clears it, unless the arc is dragged to 0.
     */
    private var isLock = false
    /**
     * Time of the last accepted title-bar right click, used to ignore clicks that come within 5
     * seconds of it.
     */
    private var lastClickTime = 0L
    private var ivPlay: ImageView? = null
    /**
     * Only ever set to true, so the connect prompt appears at most once per fragment instance.
     */
    private var isShowBlueDialog = false
    /**
     * Time of the last state commit. It starts at 0, so the first queued message always commits.
     */
    private var lastCommitStrengthTime = 0L

    /**
     * Kind of the latest user action: 1 strength, 2 time, 3 mode change, 4 session end, 5 stop. It
     * is read when a commit message is handled, so a commit reports the most recent action rather
     * than the one that queued it.
     */
    private var type = 0
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the fragment.
     */
    private val mCommitHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Throttle: each action queues a message 20 s ahead, and only a message arriving more
            // than 20 s after the previous commit sends one. Example: adds at 0 s and 5 s are
            // delivered at 20 s and 25 s. The first commits and sets lastCommitStrengthTime; the
            // second sees a 5 s gap and is dropped.
            if ((System.currentTimeMillis() - lastCommitStrengthTime) > 20 * 1000) {
                // Every kind except a stop (5) swaps the play button to the zanting image when
                // committing.
                if (msg.what != 5) {
                    if (context != null)
                        ivPlay!!.setImageDrawable(ContextCompat.getDrawable(context!!, R.mipmap.zanting))
                }
                // Sends mode, time in minutes, strength and a formatted timestamp as strings,
                // along with the action type.
                mPresenter!!.requestCommitState("$mode", "$time", "$strength",TimeUtil.getInstance().getStandardTime(System.currentTimeMillis()), type)
                lastCommitStrengthTime = System.currentTimeMillis()
            }
        }
    }

    override fun initData() {
        // Uses the application-wide BluetoothUtil and registers this fragment as its state and
        // value listener.
        mBluetoothUtil = MyApplication.application!!.mBluetoothUtil
        mBluetoothUtil!!.setOnBlueToothStateChangeListener(this)
        mBluetoothUtil!!.setOnChangedListener(this)
        initModel()
        initPop()
        mPresenter = ControlPresenter(context, this)
        // Must follow presenter creation, because the player comes from mPresenter.
        initMediaPlayer()
    }

    /**
     * Also called after each arc drag, because a stopped and released player cannot be restarted.
     */
    fun initMediaPlayer(){
      mMediaPlayer= mPresenter!!.initMediaPlayer()
    }
    private fun initModel() {
        mTextModels = arrayOf(
            getString(R.string.model_auto),
            getString(R.string.model_zhenjiu),
            getString(R.string.model_chuida),
            getString(R.string.model_tuina),
            getString(R.string.model_rounie),
            getString(R.string.model_jing),
            getString(R.string.model_jian),
            getString(R.string.model_yao),
            getString(R.string.model_guanjie),
            getString(R.string.model_jianfei)
        )
        // Device mode codes by index. The mapping is the identity, so each index and its code are
        // the same number.
        mModels = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
    }

    /**
     * Reads llMode's layout params, so initView must have run first or the non-null assertion
     * throws.
     */
    private fun initPop() {
        mViewModel = ModelView(context)
        // The popup is a square whose sides are nine tenths of the screen width.
        mPopWindow = PopupWindow(
            mViewModel, ScreenUtil.getWidth((context as Activity)) * 9 / 10,
            ScreenUtil.getWidth((context as Activity)) * 9 / 10
        )
        mPopWindow!!.isOutsideTouchable = true
        mPopWindow!!.isFocusable = true
        mViewModel!!.setOnModelChangedListener(this)
        // The width captured here is restored on dismiss, undoing the narrowing done in
        // onChangeMode.
        val width = llMode!!.layoutParams.width
        mPopWindow!!.setOnDismissListener {
            llMode!!.layoutParams.width = width
        }
        // Tapping the mode view itself closes the popup.
        mViewModel!!.setOnClickListener {
            mPopWindow!!.dismiss()
        }
    }

    override fun initListener() {
        saMain!!.setOnSeekArcChangeListener(this)
    }

    override fun initView() {
        tvChangeFunction = mView!!.findViewById(R.id.tv_change_function)
        saMain = mView!!.findViewById(R.id.sk_time)
        isbMain = mView!!.findViewById(R.id.sb_main)
        llSub = mView!!.findViewById(R.id.ll_sub)
        llAdd = mView!!.findViewById(R.id.ll_add)
        llPlay = mView!!.findViewById(R.id.ll_play)
        ivPlay = mView!!.findViewById(R.id.iv_play)
        llMode = mView!!.findViewById(R.id.ll_mode)
        tbv = mView!!.findViewById(R.id.tbv)
        tbv!!.setOnTitleBarClick(this)
        llSub!!.setOnClickListener(this)
        llAdd!!.setOnClickListener(this)
        llPlay!!.setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_icon_right).setOnClickListener {
            onChangeBlueState()
        }
        isbMain!!.setOnSeekBarChangeListener(this)
        tvChangeFunction!!.setOnClickListener(this)
        // In this listener, back finishes the hosting activity and the right button does nothing.
        tbv!!.setOnTitleBarClick(object : TitleBarView.onTitleBarClick {
            override fun onBackClick() {
                (requireContext() as Activity).finish()
            }

            override fun onRightClick() {
            }
        })
        // Starts the chain once the views exist: permission, then GPS check, then the connect
        // prompt.
        startPermisson()

    }

    /**
     * Three outcomes. If granted, it goes on to the GPS check. If a rationale should be shown, it
     * shows the settings alert. Otherwise it launches the system permission request.
     */
    private fun startPermisson() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // 已经获取权限了
            //再次检查定位是否开启
            Log.d("permisss", "11111")
            checkLocationSettingIsOpen {
                showBlueDialog()
            }
        } else {
            //判断是否应该展示权限控制弹框
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d("permisss", "22222")
                //弹窗告诉用户为什么需要这个权限,如果继续引导用户获取权限
                showOtherAlert()
            } else {
                Log.d("permisss", "33333")
                requestPermissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }

    }

    /**
     * Set up as a property initializer so registration happens during fragment construction, since
     * the Activity Result API requires registering before the fragment starts. A denial shows the
     * settings alert; a grant continues to the GPS check.
     */
    val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                showOtherAlert()
            } else {
                checkLocationSettingIsOpen {
                    showBlueDialog()
                }
            }
        }

    /**
     * Confirm opens this app's system settings page and closes the activity; cancel only dismisses
     * the dialog.
     */
    private fun showOtherAlert() {
        AlertDialog.Builder(context)
            .setMessage("由于您拒绝了定位权限,可能导致无法连接蓝牙设备,您必须到设置里面手动打开定位权限,然后重新启动本应用程序")
            .setPositiveButton(
                "确定"
            ) { _, _ ->
                toSelfSetting()
                (requireContext() as Activity).finish()
            }.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }.show()
    }

    private fun toSelfSetting() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI selects this app's details page within the application settings screen.
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        startActivity(intent)
    }

    /**
     * After confirmation, asks BluetoothUtil to scan again through restartScale.
     */
    private fun onChangeBlueState() {
        AlertDialog.Builder(context, R.style.My_Alert).setMessage("您确定要重新连接蓝牙设备吗")
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }.setPositiveButton("确定") { _, _ ->
                run {
                    mBluetoothUtil?.restartScale()
                }
            }.show()
    }

    override fun showLoadding() {

    }

    override fun hideLoadding() {

    }

    override fun showError(str: String) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show()
    }

    override fun showSuccess(str: String) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show()
    }

    /**
     * Runs callback only when the GPS provider is enabled. Otherwise it shows a dialog that cannot
     * be cancelled, and both of its buttons finish the activity; the positive one first opens the
     * location settings.
     */
    private fun checkLocationSettingIsOpen(callback: () -> Unit) {
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isOpen) {
            //弹窗提示,询问是否调转到系统设置界面打开
            AlertDialog.Builder(requireContext(), R.style.My_Alert).setMessage("由于您关闭了系统定位服务,可能导致无法连接我们的蓝牙设备,是否跳转到系统设置页面打开定位服务?")
                .setPositiveButton("好的") { _, l ->
                    run {
                        //跳转到系统设置界面
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivity(intent);
                        (requireContext() as Activity).finish()
                    }
                }.setNegativeButton("不用了") { _, l -> (requireContext() as Activity).finish() }
                .setCancelable(false)
                .show()
        } else {
            callback()
        }
    }

    private var isShowDialog = false
    override fun showBlueDialog() {
        if (isShowBlueDialog) {
            return
        } else {
            isShowBlueDialog = true
        }
        val builder = AlertDialog.Builder(context, R.style.My_Alert)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle("蓝牙")
        builder.setMessage("是否连接设备蓝牙?")
        builder.setPositiveButton("连接") { dialogInterface, i ->
            run {
                connectBlue()
            }
        }
        builder.setNegativeButton("取消", null)
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Binds BtService with BIND_AUTO_CREATE, so the service is created if it is not running. The
     * connection callbacks are empty, and conn is kept only so onDestroy can unbind. Scanning then
     * starts through BluetoothUtil.
     */
    override fun connectBlue() {
        val serviceIntent = Intent(context, BtService::class.java)
        conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
        mContext!!.bindService(serviceIntent, conn as ServiceConnection, Context.BIND_AUTO_CREATE)
        mBluetoothUtil!!.startBt()
        mBluetoothUtil!!.scaleDevice()
    }

    override fun onStateChanged(isConnection: Boolean, deviceName: String?) {
        // Reports without a device name, or that arrive before the presenter exists, are ignored.
        if (deviceName != null && mPresenter != null) {
            mPresenter?.onStateChanged(isConnection, deviceName)
        }

    }

    private val mHandler = Handler()
    private val handler = Handler()
    // 未连接时每 5 秒重新扫描一次设备，连接完成后停止
    private val mRunnable: Runnable = object : Runnable {
        override fun run() {
            // Either connection flag ends the loop and clears isChangeDevice before returning.
            if (BluetoothUtil.finishConnected) {
                BluetoothUtil.isChangeDevice = false
                mHandler.removeCallbacks(this)
                return
            }
            if (BluetoothUtil.isConnected) {
                BluetoothUtil.isChangeDevice = false
                mHandler.removeCallbacks(this)
                return
            }
            if (mBluetoothUtil != null) {
                mBluetoothUtil!!.scaleDevice()
            }
            handler.postDelayed(this, 5000)
        }
    }
    /**
     * Device countdown report, in seconds. When it reaches 0 with a nonzero strength and no lock,
     * the session is counted, committed as type 4 and announced to the user.
     */
    override fun onTimeChanged(time: Int) {
        if (time == 0 && strength != 0&&!isLock) {
            val shareInfo1 = SPUtil.getInstance(context).getShareInfo(ShareType.COUNT_TIME)
            // Daily counter. If the stored COUNT_TIME is the same day as now, COUNT goes up by one
            // but stops at 99 ("98" becomes "99", "99" stays), and a missing COUNT becomes "1". A
            // missing COUNT_TIME is treated as 0, so the count restarts at "1".
            if (TimeUtil.getInstance().isTheSameDay(if (shareInfo1 != null) shareInfo1.toLong() else 0L, System.currentTimeMillis())) {
                val shareInfo = SPUtil.getInstance(context).getShareInfo(ShareType.COUNT)
                SPUtil.getInstance(context).setShareInfo(ShareType.COUNT, if (shareInfo != null) if (shareInfo.toInt() >= 99) "99" else "${shareInfo.toInt() + 1}" else "1")
            } else {
                SPUtil.getInstance(context).getShareInfo(ShareType.COUNT)
                SPUtil.getInstance(context).setShareInfo(ShareType.COUNT, "1")
            }
            // The stored day is refreshed on every counted session.
            SPUtil.getInstance(context).setShareInfo(ShareType.COUNT_TIME, "${System.currentTimeMillis()}")
            mCommitHandler.sendEmptyMessageDelayed(4, 20 * 1000)
            type = 4
            hintInfo()
        }
        handler.post {
            // After a user stop or mode change, device time reports are not drawn until isClose is
            // cleared.
            if (isClose) return@post
            saMain!!.innerText = TimeUtil.getInstance().getFormatTime(time * 1000L)
            // Arc progress is whole minutes, so 125 s gives progress 2, while the inner text is
            // formatted from the value in milliseconds.
            saMain!!.progress = time / 60
        }
        // Kept in seconds outside the post, so add and subtract see the device's remaining time
        // even while drawing is skipped. The value is also pushed to the application.
        lastTimeChange = time
        MyApplication.mApplication?.setTime(lastTimeChange.toLong())
    }

    /**
     * Persists every report, but the views and the mode field change only when the value differs.
     * mode indexes mTextModels, so a value outside 0 to 9 throws.
     */
    override fun onModeChanged(mode: Int) {
        SPUtil.getInstance(context).setShareInfo(ShareType.MODE, "$mode")
        handler.post {
            if (this.mode != mode) {
                tvChangeFunction!!.text = mTextModels[mode]
                mViewModel!!.updateMode(mode)
                this.mode = mode
            }
        }
    }

    override fun onStrengthChanged(strength: Int, isDevice: Boolean) {
        // Zero is not persisted, so the stored strength keeps the last nonzero level.
        if (strength != 0)
            SPUtil.getInstance(context).setShareInfo(ShareType.STRENGTH, "$strength")
        handler.post {
            // Consumes the isClose flag: the first report after a reset is discarded.
            if (isClose) {
                isClose = false
                return@post
            } else if (strength != this.strength) {
                isbMain!!.setProgress(strength.toFloat())
                this.strength = strength
            }
        }
    }

    /**
     * Handles a popup selection. It resets duration and strength to 0 locally and on the device
     * through setMode, suppresses stale device reports and queues a type 3 commit.
     */
    override fun onModelChanged() {
        mPopWindow!!.dismiss()
        mode = mViewModel!!.selectedModel
        time = 0
        strength = 0
        lastTimeChange = 0
        isbMain!!.setProgress(strength.toFloat())
        saMain!!.progress = time
        saMain!!.innerText = TimeUtil.getInstance().getFormatTime(0)
        mBluetoothUtil?.setMode(mModels[mode], 0, 0)
        isClose = true
        mCommitHandler.sendEmptyMessageDelayed(3, 20 * 1000)
        type = 3
        tvChangeFunction!!.text = mTextModels[mViewModel!!.selectedModel]
    }

    /**
     * progress is in minutes. Only user drags update the text, the seconds value and the tick
     * sound; for example, progress 15 sets lastTimeChange to 900. Dragging to 0 locks the session
     * counter, and any positive value unlocks it.
     */
    override fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean) {
        time = progress
        if (fromUser) {
            val s1 = TimeUtil.getInstance().getFormatTime(time * 60 * 1000L)
            saMain!!.innerText = s1
            lastTimeChange = time * 60
            mMediaPlayer?.start()
            isLock = progress<=0
        }
    }

    override fun onStartTrackingTouch(seekArc: SeekArc) {

    }

    /**
     * When the drag ends, the player is stopped, released and recreated. The full duration then
     * goes to the device in seconds (15 minutes as 900), together with the current strength.
     */
    override fun onStopTrackingTouch(seekArc: SeekArc) {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.stop()
            mMediaPlayer!!.release()
            initMediaPlayer()
        }
        mBluetoothUtil?.setTime(mModels[mode], time * 60, strength)
        mCommitHandler.sendEmptyMessageDelayed(2, 20 * 1000)
        type = 2
    }

    override fun onBackClick() {
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_add -> addStrength()
            R.id.ll_play -> onPlay()
            R.id.ll_sub -> sumStrength()
            R.id.tv_change_function -> onChangeMode()
        }
    }

    /**
     * Narrows llMode to 9/40 of the screen width while the popup shows below it.
     */
    private fun onChangeMode() {
        llMode!!.layoutParams.width = ScreenUtil.getWidth((context as Activity)) * 9 / 40
        mPopWindow!!.showAsDropDown(llMode)
    }

    /**
     * Stop: tells the device to stop the current mode, resets the views and fields to 0, and sets
     * isClose so lagging device reports are ignored.
     */
    private fun onPlay() {
        isClose = true
        mBluetoothUtil?.stop(mModels[mode])
        ivPlay!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.bofangsanjiaoxing))
        time = 0
        lastTimeChange = 0
        strength = 0
        saMain!!.setProgress(0)
        saMain!!.innerText = TimeUtil.getInstance().getFormatTime(0)
        isbMain!!.setProgress(strength.toFloat())
        //发送停止模式提交服务控制信次
        mCommitHandler.sendEmptyMessageDelayed(5, 20 * 1000)
        type = 5
    }

    /**
     * Requires a duration first, meaning lastTimeChange in seconds is nonzero. At the cap of 36 it
     * shows a toast, yet the unchanged level is still sent and a commit is queued.
     */
    private fun addStrength() {
        if (lastTimeChange == 0) {
            Toast.makeText(context, getString(R.string.set_time), Toast.LENGTH_SHORT).show()
            return
        } else if (strength < 36)
            strength++
        else
            Toast.makeText(context, getString(R.string.strongest), Toast.LENGTH_SHORT).show()
        isbMain!!.setProgress(strength.toFloat())
        if (mBluetoothUtil != null) {
            // Sends the remaining seconds, not the minutes field.
            mBluetoothUtil!!.setStrength(mModels[mode], lastTimeChange, strength)
            mCommitHandler.sendEmptyMessageDelayed(1, 20 * 1000)
            type = 1
        }
    }

    /**
     * Mirror of addStrength with a floor of 0; at 0 the level is still sent again.
     */
    private fun sumStrength() {
        if (lastTimeChange == 0) {
            Toast.makeText(context, getString(R.string.set_time), Toast.LENGTH_SHORT).show()
            return
        } else if (strength > 0)
            strength--
        else
            Toast.makeText(context, getString(R.string.lowest), Toast.LENGTH_SHORT).show()

        if (mBluetoothUtil != null) {
            mBluetoothUtil!!.setStrength(mModels[mode], lastTimeChange, strength)
            mCommitHandler.sendEmptyMessageDelayed(1, 20 * 1000)
            type = 1
        }
        isbMain!!.setProgress(strength.toFloat())
    }

    /**
     * Bar drags only update the field. The device gets the new level with the next arc release or
     * add or subtract.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, indicatorOffset: Float) {
        strength = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Locks further session counting, posts a notice dialog through mHandler and plays the default
     * notification sound.
     */
    private fun hintInfo() {
        isLock = true
        mHandler.post {
            val builder = AlertDialog.Builder(context).apply {
                setIcon(R.mipmap.ic_launcher)
                setTitle("工作提示")
                setMessage("您设置的工作时间已经结束，请您再次进行设置")
                setPositiveButton("确定") { dialog, which ->
                }
                create()
            }
            builder.create().show()
        }
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val r = RingtoneManager.getRingtone(context, uri)
        r.play()
    }

    override fun onSearchMoreDevice() {
    }

    override fun onRightClick() {
        openSetting()
    }

    private fun openSetting() {
        // Ignores clicks that come within 5 seconds of the last accepted one.
        if (System.currentTimeMillis() - lastClickTime < 5 * 1000) return
        lastClickTime = System.currentTimeMillis()
        val mBluetoothUtil = MyApplication.application!!.mBluetoothUtil
        // Toggles the connection. If connected, it disconnects with isDisconnectionByUser set;
        // otherwise it clears that flag, then connects and scans.
        if (BluetoothUtil.isConnected) {
            BluetoothUtil.isDisconnectionByUser = true
            mBluetoothUtil!!.stopConnection()
        } else {
            BluetoothUtil.isDisconnectionByUser = false
            Toast.makeText(context, "正在连接蓝牙", Toast.LENGTH_LONG).show()
            mBluetoothUtil!!.startBt()
            mBluetoothUtil.scaleDevice()
        }
    }

    /**
     * Closes the connection, unbinds BtService if connectBlue bound it, and frees the media player
     * before the base teardown.
     */
    override fun onDestroy() {
        mBluetoothUtil?.stopConnection()
        conn?.let { mContext?.unbindService(it) }
        conn = null
        mMediaPlayer?.release()
        mMediaPlayer = null
        super.onDestroy()
    }

    override fun getLayout(): Int= R.layout.fragment_control

}
