// Stand-in for Umeng U-Verify's UMVerifyHelper (com.umeng.umverify): the one-tap (carrier)
// login helper. MyApplication holds it as a field type; util/UMLoginUtils asks it whether one-tap
// login can run and for a login token. It is never available here (no SIM, no carrier), so every
// answer is a refusal and the app falls back to its SMS code login.
package com.umeng.umverify;

import android.content.Context;

public class UMVerifyHelper {

    /** Hears one answer: success and its value (token), or failure and a message. */
    public interface ResultListener {
        void onResult(boolean success, String value);
    }

    private static final String UNAVAILABLE = "本机号码一键登录暂不可用，请使用其他登录方式";

    public static UMVerifyHelper getInstance(Context context) {
        return new UMVerifyHelper();
    }

    /** Whether one-tap login can run on this device and network: it cannot. */
    public void checkEnvAvailable(ResultListener listener) {
        listener.onResult(false, UNAVAILABLE);
    }

    /** Asks the carrier for a login token: refused. */
    public void getLoginToken(Context context, ResultListener listener) {
        listener.onResult(false, UNAVAILABLE);
    }
}
