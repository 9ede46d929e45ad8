// Stand-in for the R class of the JPush library (cn.jiguang.sdk.R): the ids the app reads from
// it. In an app build a library's ids are the app's ids of the same names, so these are the
// app's own (aapt writes no R for cn.jiguang.sdk here).
package cn.jiguang.sdk;

public final class R {

    public static final class id {
        public static final int tv_title = com.lantavan.jingyangmicrocomputer.R.id.tv_title;
        public static final int iv_back = com.lantavan.jingyangmicrocomputer.R.id.iv_back;
        public static final int tv_name = com.lantavan.jingyangmicrocomputer.R.id.tv_name;
        public static final int tv_message = com.lantavan.jingyangmicrocomputer.R.id.tv_message;
    }
}
