// Stand-in for MXVideo's MXVideoListener (com.mx.video.listener): hears a player's state
// changes and play progress (no progress is reported: nothing is decoded).
package com.mx.video.listener

import com.mx.video.beans.MXState
import com.mx.video.views.MXViewSet

open class MXVideoListener {
    open fun onPlayTicket(position: Int, duration: Int) {
    }

    open fun onStateChange(state: MXState, viewSet: MXViewSet) {
    }
}
