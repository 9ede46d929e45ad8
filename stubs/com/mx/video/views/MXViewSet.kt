// Stand-in for MXVideo's MXViewSet (com.mx.video.views): the views of a player, handed to its
// listeners with each state.
package com.mx.video.views

import android.view.View

class MXViewSet(val rootView: View, val playButton: View)
