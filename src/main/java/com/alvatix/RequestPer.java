/*
 * Callback that receives whether a requested permission was granted.
 */
package com.alvatix;

/**
 * 权限申请结果回调
 */
public interface RequestPer {
    void isPermission(Boolean granted);
}
