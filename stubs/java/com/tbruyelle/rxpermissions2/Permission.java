/*
 * Stand-in for RxPermissions 2 (not served): the answer for one permission. Callers read granted /
 * shouldShowRequestPermissionRationale or their short names b / c.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted, shouldShowRequestPermissionRationale, b, c;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = b = granted;
        this.shouldShowRequestPermissionRationale = c = shouldShowRequestPermissionRationale;
    }
}
