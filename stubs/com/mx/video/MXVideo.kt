// Stand-in for MXVideo's MXVideo (com.mx.video): follows the activity's start and stop for all
// players: onStop pauses the playing ones, onStart resumes those, releaseAll releases all.
package com.mx.video

import java.lang.ref.WeakReference

object MXVideo {
    private val players = mutableListOf<WeakReference<MXVideoStd>>()

    internal fun register(player: MXVideoStd) {
        players.removeAll { it.get() == null }
        players.add(WeakReference(player))
    }

    private fun each(action: (MXVideoStd) -> Unit) {
        players.mapNotNull { it.get() }.forEach(action)
    }

    fun onStart() {
        each { it.resumeFromStop() }
    }

    fun onStop() {
        each { it.pauseForStop() }
    }

    fun releaseAll() {
        each { it.release() }
    }
}
