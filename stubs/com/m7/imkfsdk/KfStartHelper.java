// Stand-in for 7moor's KfStartHelper (com.m7.imkfsdk): starts the customer-service chat. There
// is no customer-service service here, so no chat opens: a short notice says it can't be reached.
package com.m7.imkfsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class KfStartHelper {

    private static final KfStartHelper INSTANCE = new KfStartHelper();

    public static KfStartHelper getInstance() {
        return INSTANCE;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The running application, as the SDK finds it without being handed a context.
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                Toast.makeText(app, "在线客服暂时无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
