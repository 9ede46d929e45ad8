// Stand-in for AndPermission's Option (com.yanzhenjie.permission.option): what AndPermission.with
// gives; runtime() starts a runtime-permission request.
package com.yanzhenjie.permission.option;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public class Option {

    private final Context mContext;
    private final FragmentManager mFragmentManager;

    public Option(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    public PermissionRequest runtime() {
        return new PermissionRequest(mContext, mFragmentManager);
    }
}
