// Stand-in for MXVideo's MXSensorMode (com.mx.video.beans): which way the full screen follows
// the orientation sensor.
package com.mx.video.beans

enum class MXSensorMode {
    SENSOR_AUTO
}
