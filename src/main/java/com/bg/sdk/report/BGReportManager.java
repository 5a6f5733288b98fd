/*
 * Sends several kinds of reports to the server's report path. Each public method fills a map and
 * goes through report, which adds the type and posts the map with BGUtil.
 */
package com.bg.sdk.report;

import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报到SDK服务器的 report 地址
 */
public class BGReportManager {

    private static BGReportManager instance;

    public static BGReportManager getInstance() {
        if (instance == null) {
            instance = new BGReportManager();
        }
        return instance;
    }

    public void startGame() {
        // No listener is given, so the server's answer is dropped.
        report("start_game", new HashMap<String, Object>(), null);
    }

    public void reportLog(String msg, String level, BGSDKListener listener) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("msg", msg);
        data.put("level", level);
        report("log", data, listener);
    }

    public void dataUpload(BGDataEntity entity) {
        Map<String, Object> data = new HashMap<String, Object>();
        // A type-11 event sends {"data_type":11,"type":"data"} together with the package fields.
        data.put("data_type", entity.getDataType());
        report("data", data, null);
    }

    /**
     * @param type 上报类型，与数据一起提交
     */
    public void report(String type, Map<String, Object> data, BGSDKListener listener) {
        // The copy leaves the caller's map unchanged when type is added, and a data key named type
        // is overwritten.
        Map<String, Object> body = new HashMap<String, Object>(data);
        body.put("type", type);
        BGUtil.post("report", body, listener);
    }
}
