/*
 * Callback pair for logout outcomes; both methods take an untyped Object.
 */
package com.prisara.union.listener;

public interface ITXLoginOutListener {
    void loginOutSuccess(Object data);

    void loginOutFail(Object data);
}
