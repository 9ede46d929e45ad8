// Stand-in for Xinstall's XInstallAdapter (com.xinstall.listener): receives install parameters.
package com.xinstall.listener;

import com.xinstall.model.XAppData;

public abstract class XInstallAdapter {

    public abstract void onInstall(XAppData data);
}
