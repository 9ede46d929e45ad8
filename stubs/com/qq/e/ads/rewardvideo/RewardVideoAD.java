// Stand-in for GDT (Tencent ad network) RewardVideoAD (com.qq.e.ads.rewardvideo): there is no ad
// network here, so the ad is a plain one that shows nothing and plays to its end. loadAD loads it
// (onADLoad, onVideoCached); showAD plays it once (onADShow, onADExpose, onReward, onVideoComplete,
// onADClose), each call posted on the main thread in the order an ad network makes them.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {

    private final RewardVideoADListener mListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mListener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            loaded = true;
            shown = false;
            mListener.onADLoad();
        });
        main.post(mListener::onVideoCached);
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded;
    }

    public void showAD() {
        if (!loaded || shown) return;
        shown = true;
        main.post(mListener::onADShow);
        main.post(mListener::onADExpose);
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        main.post(() -> mListener.onReward(reward));
        main.post(mListener::onVideoComplete);
        main.post(mListener::onADClose);
    }
}
