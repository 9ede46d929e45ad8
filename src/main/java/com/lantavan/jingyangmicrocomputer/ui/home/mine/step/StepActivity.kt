/*
 * Shows a step-count screen driven by the hardware step detector. onCreate asks for
 * ACTIVITY_RECOGNITION on Android Q and later, then registers a listener on the step detector and
 * keeps it in stepListener so onDestroy can unregister it. A denied permission brings up a dialog
 * that cannot be dismissed and either opens this app's system settings page or closes the screen.
 * The companion object holds a step total shared by every instance, and a Handler whose callback
 * re-posts a refresh message every 500 ms.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.step

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.lantavan.jingyangmicrocomputer.R

class StepActivity : AppCompatActivity() {

    /**
     * Holds a single permission; onCreate checks only index 0 and passes the whole array to the
     * request.
     */
    private val ACTIVITY_RECOGNITION_PERMISSION = arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)
    private val logTag = "TDSSS"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step)
        // Set first because every later sensor call dereferences it with !!.
        mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        //判读是否AndroidQ版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //判断是否有权限
            if (ContextCompat.checkSelfPermission(
                    this,
                    ACTIVITY_RECOGNITION_PERMISSION[0]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // 如果没有权限，进行权限请求
                ActivityCompat.requestPermissions(this, ACTIVITY_RECOGNITION_PERMISSION, 321)
            }
        } else {
            Log.e(logTag, "no step counter sensor found")
        }

        // The step detector sends one event per detected step rather than a running total;
        // getDefaultSensor returns null on devices without one.
        stepDetector = mSensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        if (stepDetector != null) {
            val sel: SensorEventListener = object : SensorEventListener {
                override fun onSensorChanged(stepSel: SensorEvent) {
                }

                override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
                }
            }
            // requestPermissions returns at once, so this registration does not wait for the
            // user's answer to the permission dialog.
            mSensorManager!!.registerListener(sel, stepDetector, SensorManager.SENSOR_DELAY_NORMAL)
            stepListener = sel
        } else {
            // Reached only when there is no step detector; no listener is registered, so
            // stepListener stays null and onDestroy skips unregistering.
            Log.e(logTag, "updateStepCount")
        }
    }

    var mSensorManager: SensorManager? = null
    private var mStepArrayTextView: TextView? = null
    var stepDetector: Sensor? = null
    var stepCounter: Sensor? = null
    var mSteps = 0f
    private var stepListener: SensorEventListener? = null

    override fun onDestroy() {
        // Unregistering the listener removes it from all sensors, before the base class tears the
        // activity down.
        stepListener?.let { mSensorManager?.unregisterListener(it) }
        stepListener = null
        super.onDestroy()
    }


    fun updateStepCount() {
        // Reads mStepSum from the companion object, so the label shows the total shared by every
        // StepActivity instance, e.g. 12 renders as "12步".
        Log.e(logTag, "updateStepCount : $mStepSum")
        (findViewById<View>(2131298353) as TextView).text = "${mStepSum}步"
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 321 is the request code passed in onCreate, and the SDK check mirrors the one there, so
        // only that request is handled.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An empty grantResults array, which arrives when the request is interrupted, matches
            // neither branch, so no dialog is shown.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 权限被拒绝
                // 提示用户去到设置界面打开权限
                AlertDialog.Builder(this).setTitle("健康运动权限").setMessage("健康运动权限不可用")
                    .setPositiveButton("立即开启") { dialog: DialogInterface, which: Int ->
                        // 跳转到系统设置权限页面，或者直接关闭页面，不让他继续访问
                        val intent = Intent()
                        // The "package" URI built from packageName points the settings screen at
                        // this app's own details page; 123 is the request code for the result.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.setData(uri)
                        startActivityForResult(intent, 123)
                    }.setNegativeButton(
                        "取消"
                    ) { dialog: DialogInterface?, which: Int ->
                        Toast.makeText(applicationContext, "没有获得权限，应用无法运行！", Toast.LENGTH_SHORT)
                            .show()
                        // Cancelling closes the screen, and setCancelable(false) below means the
                        // dialog can only end through one of the two buttons.
                        finish()
                    }.setCancelable(false).show()
            }
        }
    }


    fun onSensorChanged(event: SensorEvent) {
        // Step detector events carry 1.0 in values[0]; only an exact 1.0 counts. After three such
        // events mSteps is 3.0 and the label reads "您今天走了3.0步", since the Float is concatenated as
        // is.
        if (event!!.values[0] == 1.0f) {
            mSteps++
        }
        Log.i(logTag, "Detected step changes:" + event!!.values[0])
        findViewById<TextView>(R.id.tv_step).text = "您今天走了" + mSteps + "步"
    }

    fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.button_sub_register -> {

            }
        }
    }

    companion object {
        private const val TAG = "StepActivity"
        private var mStepSum = 0
        /**
         * The Handler constructor without a Looper binds to the Looper of the thread that first
         * initialises the companion object.
         */
        private val mDelayHandler = Handler(TodayStepCounterCall())

        /**
         * 更新计步
         */
        fun updateStepCount() {
            // Only logs the shared total; it does not touch any view.
            Log.e(TAG, "````````````updateStepCount :```````````` $mStepSum")
        }

        /**
         * 控制传感器刷新时间间隔
         */
        val TIME_INTERVAL_REFRESH: Long = 500

        /**
         * Message code checked by TodayStepCounterCall; other what values are ignored.
         */
        val REFRESH_STEP_WHAT = 0


    }

    class TodayStepCounterCall : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // Each REFRESH_STEP_WHAT message schedules the next one 500 ms later, so a single
            // message starts an endless 500 ms loop on mDelayHandler.
            if (msg.what == REFRESH_STEP_WHAT) {
                mDelayHandler.sendEmptyMessageDelayed(
                    REFRESH_STEP_WHAT,
                    TIME_INTERVAL_REFRESH
                )
            }
            // Returning false lets the Handler's own handleMessage also process the message.
            return false
        }

    }

}
