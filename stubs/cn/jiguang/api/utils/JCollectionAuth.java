// Stand-in for JCore's JCollectionAuth (cn.jiguang.api.utils): the user's consent to the push
// SDK's data collection; there is no SDK collecting anything.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
