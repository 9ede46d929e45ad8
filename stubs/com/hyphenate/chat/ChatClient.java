// Stand-in for Easemob helpdesk's ChatClient (com.hyphenate.chat): the customer-service chat
// client. There is no chat service: nobody is logged in and a login fails.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedInBefore() {
        return false;
    }

    public void login(String userName, String password, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(-1, "客服服务不可用"));
    }

    /** The chat client's settings. */
    public static class Options {

        public Options setAppkey(String appKey) {
            return this;
        }

        public Options setTenantId(String tenantId) {
            return this;
        }
    }
}
