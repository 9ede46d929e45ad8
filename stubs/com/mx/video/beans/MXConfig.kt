// Stand-in for MXVideo's MXConfig (com.mx.video.beans): the settings of a player. They are kept;
// the stand-in player has no controls, seek bar, clock or sensor for them to act on.
package com.mx.video.beans

class MXConfig {
    val canSeekByUser = MXValueObservable(true)
    val canShowSystemTime = MXValueObservable(true)
    val canShowBatteryImg = MXValueObservable(true)
    val showTipIfNotWifi = MXValueObservable(true)
    val canPauseByUser = MXValueObservable(true)
    val replayLiveSourceWhenError = MXValueObservable(false)
    val canShowBottomSeekBar = MXValueObservable(true)
    val canShowNetSpeed = MXValueObservable(true)
    val showFullScreenButton = MXValueObservable(true)
    val autoFullScreenBySensor = MXValueObservable(false)
    val gotoNormalScreenWhenComplete = MXValueObservable(true)
    val gotoNormalScreenWhenError = MXValueObservable(true)
    val fullScreenSensorMode = MXValueObservable(MXSensorMode.SENSOR_AUTO)
}
