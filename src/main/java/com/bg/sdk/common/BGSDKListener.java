/*
 * Completion callback taking the result fields and a status code; the shown callers treat "200" as
 * success.
 */
package com.bg.sdk.common;

import java.util.Map;

/**
 * SDK回调
 */
public interface BGSDKListener {
    void onFinish(Map<String, Object> result, String failCause);
}
