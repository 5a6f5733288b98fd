/*
 * Immutable login result of a user ID and a token; BGH5InvokeJs passes it to the page as a JSON
 * object with userId and token.
 */
package com.prisara.union.entity;

/**
 * 登录结果：用户ID和token
 */
public class ITXLoginEntity {

    private final String userId;
    private final String token;

    public ITXLoginEntity(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
