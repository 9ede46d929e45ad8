// Stand-in for AndPermission 2.0 (com.yanzhenjie.permission.AndPermission): runtime permission
// requests from an activity or a fragment (see runtime.PermissionRequest).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yanzhenjie.permission.option.Option;

import java.util.List;

public class AndPermission {

    public static Option with(Activity activity) {
        return new Option(activity, activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager() : null);
    }

    public static Option with(Fragment fragment) {
        return new Option(fragment.requireContext(), fragment.getChildFragmentManager());
    }

    /** True when one of the permissions is refused and the system will not ask again. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        for (String permission : deniedPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
