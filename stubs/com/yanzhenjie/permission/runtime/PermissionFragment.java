// Part of the AndPermission stand-in (com.yanzhenjie.permission.runtime): a fragment without a
// view that asks the system for permissions and hands the refused ones to its callback, then
// removes itself.
package com.yanzhenjie.permission.runtime;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

    static final String TAG = "AndPermissionRequest";
    private static final int REQUEST_CODE = 0x5A;

    Action<List<String>> mCallback;

    void ask(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        Action<List<String>> callback = mCallback;
        mCallback = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback != null) {
            callback.onAction(denied);
        }
    }
}
