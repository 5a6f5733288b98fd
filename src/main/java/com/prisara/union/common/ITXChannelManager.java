/*
 * Lazily creates one channel, named by the channel parameter, and returns the same object on every
 * later call.
 */
package com.prisara.union.common;

import com.bg.sdk.common.BGCHParams;

/**
 * 渠道管理：当前包的唯一渠道
 */
public class ITXChannelManager {

    private static ITXChannelManager instance;
    private ITXChannel channel;

    public static ITXChannelManager getInstance() {
        if (instance == null) {
            instance = new ITXChannelManager();
        }
        return instance;
    }

    public ITXChannel Channel() {
        if (channel == null) {
            // The name is read only once, so the channel keeps the value it was built with.
            channel = new ITXChannel(BGCHParams.getParams("channel"));
        }
        return channel;
    }
}
