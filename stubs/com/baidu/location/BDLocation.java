// Stand-in for Baidu location's BDLocation (com.baidu.location): one location fix or failure.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be made. */
    public static final int TypeCriteriaException = 62;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mCity;

    BDLocation(int locType, double latitude, double longitude, float radius, String city) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mCity = city;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * Fixed here, whatever the options ask; Baidu's gives the coordinate type set in the client's
     * options.
     */
    public String getCoorType() {
        return "gcj02";
    }

    public int getLocType() {
        return mLocType;
    }

    public String getCity() {
        return mCity;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + mLocType + ", latitude=" + mLatitude + ", longitude=" + mLongitude
                + ", radius=" + mRadius + ", city=" + mCity + "}";
    }
}
