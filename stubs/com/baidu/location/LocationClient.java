// Stand-in for Baidu location's LocationClient (com.baidu.location): start() reports one fix
// taken from settings (System properties) app.location.latitude and app.location.longitude
// (degrees) and app.location.city (with setIsNeedAddress(true)), as a GPS fix, to the
// registered listeners on the main thread. Without the two coordinates it reports that no fix
// could be made (TypeCriteriaException). stop() drops a fix not yet reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        BDLocation location = fix();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mStarted) {
                return;
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation fix() {
        String latitude = System.getProperty("app.location.latitude");
        String longitude = System.getProperty("app.location.longitude");
        try {
            if (latitude != null && longitude != null) {
                String city = mOption.isNeedAddress() ? System.getProperty("app.location.city") : null;
                return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(latitude.trim()),
                        Double.parseDouble(longitude.trim()), 10f, city);
            }
        } catch (NumberFormatException e) {
            // not a number: no fix
        }
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, 0f, null);
    }
}
