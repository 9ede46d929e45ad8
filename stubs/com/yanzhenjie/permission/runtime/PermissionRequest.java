// Stand-in for AndPermission's runtime permission request (com.yanzhenjie.permission.runtime):
// start() reports onGranted at once when every permission is already granted; otherwise it asks
// the system through a fragment without a view (PermissionFragment) and reports onGranted or
// onDenied (with the permissions refused) from the answer. Without a fragment manager (a plain
// Activity), or after the host's state was saved, the missing permissions are reported denied.
package com.yanzhenjie.permission.runtime;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentManager;

import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final List<String> mPermissions = new ArrayList<>();
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    public PermissionRequest(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    public PermissionRequest permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest permission(String[]... groups) {
        for (String[] group : groups) {
            mPermissions.addAll(Arrays.asList(group));
        }
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            report(missing);
        } else if (mFragmentManager != null && !mFragmentManager.isStateSaved()) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.mCallback = this::report;
            mFragmentManager.beginTransaction().add(fragment, PermissionFragment.TAG).commitNow();
            fragment.ask(missing.toArray(new String[0]));
        } else {
            report(missing);
        }
    }

    private void report(List<String> denied) {
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(new ArrayList<>(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }
}
