// Stand-in for 7moor's KfStartHelper (com.m7.imkfsdk): starts the customer-service chat. There
// is no customer-service service, so no chat opens.
package com.m7.imkfsdk;

public class KfStartHelper {

    private static final KfStartHelper INSTANCE = new KfStartHelper();

    public static KfStartHelper getInstance() {
        return INSTANCE;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
    }
}
