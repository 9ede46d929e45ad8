// Stand-in for MXVideo's MXState (com.mx.video.beans): the states a player reports.
package com.mx.video.beans

enum class MXState {
    IDLE,
    PREPARING,
    PLAYING,
    PAUSE
}
