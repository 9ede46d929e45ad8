/*
 * Runs the device list, the massage screen and the acupoint screen against StandInDevices, whose
 * devices keep every frame the app writes. Each test logs in, opens a screen by tapping its row in
 * DeviceListActivity, then checks toasts and labels. The frames sent are compared with those built
 * by BleData.setSeting or Command.genCmd. Taps on the massage screen go through tap(), which
 * sleeps past the screen's half-second gap between taps.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bluetooth.standin.StandInDevices
import com.example.anmo.AnmoActivity
import com.example.anmo.BleData
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.ui.devices.common.Command
import com.lantavan.jingyangmicrocomputer.ui.devices.deviceList.DeviceListActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The device list, the massage device (AnmoActivity) and the acupoint device (ControlActivity), both stand-in devices in range. */
@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    /**
     * Rebuilt before each test; its massage and acupoint members hold the frames the assertions
     * read.
     */
    private lateinit var devices: StandInDevices

    @Before
    fun allowBluetoothWithBothDevicesInRange() {
        // Both the older Bluetooth permissions and the scan/connect ones are granted before any
        // screen starts, so the screens' permission checks find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        devices = StandInDevices()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theMassageDeviceConnectsAndRunsTheScreensSettings() {
        val device = devices.massage
        logInByCode("13919000001")
        // Row 1 of the device list must be the massage device, and its intent starts AnmoActivity.
        val anmo = Robolectric.buildActivity(AnmoActivity::class.java, openDevice(1, "揉腹仪")).setup().get()
        waitFor { anmo.findViewById<TextView>(R.id.text_ble_status).text.toString() == "已连接" }
        assertEquals("揉腹仪：设备连接成功", ShadowToast.getTextOfLatestToast())

        // Before start, a setting tap is refused with a toast.
        tap(anmo, R.id.btn_01)
        assertEquals("揉腹仪：请先点击启动按键", ShadowToast.getTextOfLatestToast())
        // A direct click right after tap(), with no sleep, falls inside the half-second gap and
        // gets the do-not-repeat toast.
        anmo.findViewById<View>(R.id.btn_01).performClick()
        assertEquals("揉腹仪：请勿连续操作", ShadowToast.getTextOfLatestToast())

        tap(anmo, R.id.btn_start)
        waitFor { anmo.findViewById<TextView>(R.id.text_01).text.toString() == "顺时针" }
        assertEquals(View.VISIBLE, anmo.findViewById<View>(R.id.btn_stop).visibility)
        // frames.last() is the newest frame written; it must match, byte for byte, what BleData
        // builds for these arguments.
        assertArrayEquals(BleData.setSeting(1, 1, 1, 255, 1200), device.frames.last())
        tap(anmo, R.id.btn_time)
        waitFor { anmo.findViewById<TextView>(R.id.text_time).text.toString() == "10:00" }
        tap(anmo, R.id.btn_04)
        waitFor { anmo.findViewById<TextView>(R.id.text_04).text.toString() == "舒缓" }
        tap(anmo, R.id.btn_02)
        // After btn_04 has been set, btn_02 is refused with a toast until the device is stopped.
        assertEquals("揉腹仪：智能模式下无法修改，请先停止", ShadowToast.getTextOfLatestToast())
        tap(anmo, R.id.btn_stop)
        waitFor { anmo.findViewById<TextView>(R.id.text_01).text.toString() == "-" }
        assertEquals(View.VISIBLE, anmo.findViewById<View>(R.id.btn_start).visibility)
        // Stop must write the frame BleData builds from these arguments, and the start button
        // comes back.
        assertArrayEquals(BleData.setSeting(0, 0, 0, 0, 65535), device.frames.last())
    }

    @Test
    fun theAcupointDeviceConnectsAndTakesTimeStrengthModeAndStop() {
        val device = devices.acupoint
        logInByCode("13919000002")
        // Enabled before the screen is built, so the screen finds the GPS provider on from its
        // first check.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val control = Robolectric.buildActivity(ControlActivity::class.java, openDevice(0, "选穴治疗仪")).setup().get()
        // Starting the screen leaves an alert open, and the test accepts it before waiting for the
        // connection.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idleFor moves the looper clock 3 s ahead, so main-thread tasks the screen posted with a
        // delay get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor { ShadowToast.getTextOfLatestToast() == "已连接设备：SXQQ-WRK1" }
        // The first frame the device received must equal these ten bytes exactly.
        assertArrayEquals(byteArrayOf(0xFE.toByte(), 6, 0, 0, 0, 0x10, 0, 0, 0, 0xFF.toByte()), device.frames[0])

        control.findViewById<View>(R.id.ll_add).performClick()
        // Adding before a time has been set is refused.
        assertEquals("请先设置时间", ShadowToast.getTextOfLatestToast())
        val fragment = control.supportFragmentManager.findFragmentById(R.id.fl_control) as ControlFragment
        // The fragment's SeekArc callbacks are called directly, as a user drag would call them
        // with fromUser true, and the drag is then ended.
        fragment.onProgressChanged(control.findViewById<SeekArc>(R.id.sk_time), 10, true)
        fragment.onStopTrackingTouch(control.findViewById<SeekArc>(R.id.sk_time))
        control.findViewById<View>(R.id.ll_add).performClick()
        // With progress 10 set, ll_add must write the frame genCmd builds with mode 0, 1 and 600,
        // so progress 10 is expected to appear as 600 in the frame.
        assertArrayEquals(Command.genCmd(Command.WRITE_CONFIG, 0, 1, 600, true), device.frames.last())
        control.findViewById<View>(R.id.tv_change_function).performClick()
        // The mode menu is a PopupWindow, reached through the application shadow; tapping its
        // anmo_img must write Command.MODE_ANMO and relabel the button.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.anmo_img).performClick()
        assertArrayEquals(Command.genCmd(Command.WRITE_CONFIG, Command.MODE_ANMO, 0, 0, true), device.frames.last())
        assertEquals("推拿", control.findViewById<TextView>(R.id.tv_change_function).text.toString())
        // Frames are counted here, not matched by bytes: ll_play must write exactly one more
        // frame.
        val sent = device.frames.size
        control.findViewById<View>(R.id.ll_play).performClick()
        assertEquals(sent + 1, device.frames.size)

        control.findViewById<View>(R.id.iv_icon_right).performClick()
        // iv_icon_right and then the confirmed alert must end the connection, which the toast
        // reports.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "连接已断开" }
    }

    /** Opens the device list, checks the row's name and taps it; returns the screen it starts. */
    private fun openDevice(row: Int, name: String): android.content.Intent {
        val list = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_devices)
        // Exact 1080×1920 specs lay out the rows, so getChildAt(row) is the row at that index.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        assertEquals(name, rows.getChildAt(row).findViewById<TextView>(R.id.tv_name).text.toString())
        rows.getChildAt(row).performClick()
        // Returns the intent the list asked to start; the test then builds the device screen from
        // it.
        return shadowOf(list).nextStartedActivity
    }

    /** A tap after the massage screen's half second between taps. */
    private fun tap(screen: Activity, id: Int) {
        // Sleeps 510 ms of real time, which clears the half-second gap with 10 ms to spare.
        Thread.sleep(510)
        screen.findViewById<View>(id).performClick()
    }
}
