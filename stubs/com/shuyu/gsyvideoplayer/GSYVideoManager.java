// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer): the one shared
// manager that knows the current player (its listener) and the mute setting. No media is
// decoded; the players only keep and report their play state.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer mListener;
    private GSYBaseVideoPlayer mLastListener;
    private boolean mNeedMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Pauses the current player. */
    public static void onPause() {
        if (INSTANCE.mListener != null) {
            INSTANCE.mListener.onVideoPause();
        }
    }

    /** Resumes the current player. */
    public static void onResume(boolean seek) {
        if (INSTANCE.mListener != null) {
            INSTANCE.mListener.onVideoResume(seek);
        }
    }

    /** Stops the current player and forgets it. */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer listener = INSTANCE.mListener;
        INSTANCE.mListener = null;
        if (listener != null) {
            listener.releaseToNormal();
        }
    }

    /** Leaves the full-screen player of the context's activity; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        return GSYBaseVideoPlayer.quitFullscreenIn(context);
    }

    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    public GSYBaseVideoPlayer lastListener() {
        return mLastListener;
    }

    public void setLastListener(GSYBaseVideoPlayer lastListener) {
        mLastListener = lastListener;
    }

    public boolean isNeedMute() {
        return mNeedMute;
    }

    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
    }
}
