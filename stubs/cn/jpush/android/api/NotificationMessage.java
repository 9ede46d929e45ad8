// Stand-in for JPush's NotificationMessage (cn.jpush.android.api): a push notification; the app
// reads its extras (JSON text).
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationExtras;
}
