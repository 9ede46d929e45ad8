// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle): reads the distribution
// channel written into the APK; this build carries none, so the given default is the channel.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
