// Stand-in for Easemob helpdesk's Callback (com.hyphenate.helpdesk.callback): outcome of a call.
package com.hyphenate.helpdesk.callback;

public interface Callback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
