// Stand-in for MXVideo's MXSystemPlayer (com.mx.video.player): the platform media-player engine
// a player is told to use; the stand-in players decode nothing.
package com.mx.video.player

class MXSystemPlayer
