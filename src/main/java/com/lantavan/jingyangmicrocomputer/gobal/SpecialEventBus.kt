/*
 * Wraps a private EventBus that is separate from EventBus.getDefault(), so its events reach only
 * objects registered here. Each post, register and unregister is logged with the object's
 * toString.
 */
package com.lantavan.jingyangmicrocomputer.gobal

import android.util.Log
import org.greenrobot.eventbus.EventBus

object SpecialEventBus {
    private val mEventBus =
        EventBus.builder().logSubscriberExceptions(true).logNoSubscriberMessages(true).build()

    fun sendEvent(obj: Any) {
        Log.d("eventbus", "特殊的eventbus发送了事件" + obj.toString())
        mEventBus.post(obj)
    }

    fun register(obj: Any) {
        Log.d("eventbus", "特殊的eventbus注册成功" + obj.toString())
        mEventBus.register(obj)
    }

    fun unRegister(obj: Any) {
        Log.d("eventbus", "特殊的eventbus已被注销" + obj.toString())
        mEventBus.unregister(obj)
    }
}
