/*
 * Callback that receives the data the init process finishes with.
 */
package com.bg.sdk.init;

/**
 * 初始化完成回调
 */
public interface BGInitListener {
    void initFinish(Object data);
}
