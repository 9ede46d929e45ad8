// Stand-in for SoulPermission's Permission (com.qw.soul.permission.bean): one permission.
package com.qw.soul.permission.bean;

public class Permission {
}
