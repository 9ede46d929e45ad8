// Stand-in for SoulPermission's Permissions (com.qw.soul.permission.bean): the permissions of
// one request.
package com.qw.soul.permission.bean;

public class Permissions {

    private final String[] mNames;

    private Permissions(String[] names) {
        mNames = names;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions.clone());
    }

    public String[] getPermissionsString() {
        return mNames.clone();
    }
}
