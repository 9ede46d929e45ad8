// Stand-in for Xinstall's XWakeUpAdapter (com.xinstall.listener): receives wake-up parameters.
package com.xinstall.listener;

import com.xinstall.model.XAppData;

public abstract class XWakeUpAdapter {

    public abstract void onWakeUp(XAppData data);
}
