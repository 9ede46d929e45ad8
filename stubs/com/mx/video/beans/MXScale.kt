// Stand-in for MXVideo's MXScale (com.mx.video.beans): how the picture fills the player.
package com.mx.video.beans

enum class MXScale {
    FILL_PARENT
}
