/*
 * Reads the device's cumulative step counter sensor. The constructor looks up the default
 * TYPE_STEP_COUNTER sensor and, if there is one, registers a listener whose only job is to store
 * each incoming event in latestStepEvent. getCurrentStepCount reads that stored event through
 * getLatestSensorData and returns its first value as an Int. It returns -1 when the device has no
 * such sensor or when no event has arrived yet.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.step

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.TriggerEvent
import android.hardware.TriggerEventListener

import java.util.LinkedList

class StepCounter(context: Context) {
    private val sensorManager: SensorManager
    private val stepSensor: Sensor?
    @Volatile
    private var latestStepEvent: SensorEvent? = null

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // A null result here means no listener is registered and getCurrentStepCount returns -1 on
        // every call.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)

        // 注册Sensor监听器
        registerSensorListener()
    }

    fun getCurrentStepCount(): Int {
        if (stepSensor == null) {
            return -1 // 没有计步Sensor，返回-1
        }

        // 获取最新的计步Sensor数据
        val sensorEvent = getLatestSensorData(stepSensor)
        // The step counter reports steps since the last reboot as a float; toInt truncates it,
        // e.g. 4821.0 becomes 4821. A missing event falls through the elvis to -1.
        return sensorEvent?.values?.get(0)?.toInt() ?: -1
    }

    private fun registerSensorListener() {
        if (stepSensor != null) {
            val stepSensorListener: SensorEventListener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent) {
                    // This field is written on the thread that delivers sensor events and read by
                    // callers of getCurrentStepCount; @Volatile makes the newest event visible
                    // across threads.
                    latestStepEvent = event
                }

                override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
                    // Not used
                }
            }


            // 注册Sensor监听器
            sensorManager.registerListener(
                stepSensorListener,
                stepSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }

    private fun getLatestSensorData(sensor: Sensor): SensorEvent? {
        // Holds the latest listener event if any; when empty, pollLast below returns null rather
        // than throwing, and the caller maps that null to -1.
        val sensorEventQueue: LinkedList<SensorEvent> = LinkedList()
        // The queue holds at most this one snapshot of latestStepEvent, so pollLast returns
        // exactly what was read here.
        latestStepEvent?.let { sensorEventQueue.add(it) }
        val triggerEventListener: TriggerEventListener = object : TriggerEventListener() {
            override fun onTrigger(event: TriggerEvent?) {
                // Trigger传感器事件，这里通常用于一次性数据
            }
        }


        sensorManager.requestTriggerSensor(triggerEventListener, sensor)

        // 获取最新的传感器数据
        return sensorEventQueue.pollLast()
    }
}
