// Stand-in for Baidu location's LocationClientOption (com.baidu.location): the request options.
package com.baidu.location;

public class LocationClientOption {

    private boolean mIsNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    boolean isNeedAddress() {
        return mIsNeedAddress;
    }
}
