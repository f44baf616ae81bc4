// Stand-in for Grant (com.anthonycr.grant): the callback told whether requested permissions were granted.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
