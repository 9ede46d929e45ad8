// Stand-in for AppUpdate's DownloadManager (com.azhon.appupdate.manager): download() hands the
// new APK's url to the system's download manager, which shows the progress and, when done, the
// file (in the app's external Download folder) in its notification. The small icon is the
// system's.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadManager {

    private static DownloadManager sInstance;

    private final Context mContext;
    private String mApkName = "update.apk";
    private String mApkUrl = "";
    private String mApkVersionName = "";
    private String mApkDescription = "";

    private DownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context);
        }
        return sInstance;
    }

    public DownloadManager setApkName(String apkName) {
        mApkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        mApkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        mApkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        mApkDescription = apkDescription;
        return this;
    }

    /**
     * Unlike AppUpdate, which by default shows its own update dialog and downloads in its own
     * service, this enqueues the file with the platform's download manager at once, with no
     * dialog.
     */
    public void download() {
        if (mApkUrl == null || mApkUrl.isEmpty()) {
            return;
        }
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(mApkUrl))
                .setTitle(mApkName + " " + mApkVersionName)
                .setDescription(mApkDescription)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, mApkName);
        android.app.DownloadManager system = mContext.getSystemService(android.app.DownloadManager.class);
        if (system != null) {
            system.enqueue(request);
        }
    }
}
