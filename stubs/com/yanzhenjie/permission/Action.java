// Stand-in for AndPermission's Action (com.yanzhenjie.permission): a permission outcome.
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
