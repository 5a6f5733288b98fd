/*
 * Immutable holder for two init reply fields, which BGInitAction fills from the reply's data
 * object with 0 and "" when they are absent.
 */
package com.bg.sdk.init;

/**
 * 初始化接口返回的数据
 */
public class BGInitModel {

    private final int is_h5_game;
    private final String h5_game_url;

    public BGInitModel(int is_h5_game, String h5_game_url) {
        this.is_h5_game = is_h5_game;
        this.h5_game_url = h5_game_url;
    }

    public int getIs_h5_game() {
        return is_h5_game;
    }

    public String getH5_game_url() {
        return h5_game_url;
    }
}
