// Stand-in for MXVideo's MXPlaySource (com.mx.video.beans): what a player plays.
package com.mx.video.beans

import android.net.Uri

class MXPlaySource(val playUri: Uri)
