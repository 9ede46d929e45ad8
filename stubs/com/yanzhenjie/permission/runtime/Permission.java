// Stand-in for AndPermission's Permission (com.yanzhenjie.permission.runtime): names of runtime
// permissions and groups of them.
package com.yanzhenjie.permission.runtime;

import android.Manifest;

public final class Permission {

    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    public static final class Group {

        public static final String[] CAMERA = {Manifest.permission.CAMERA};

        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
