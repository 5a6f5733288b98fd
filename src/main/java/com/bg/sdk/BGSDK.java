/*
 * Public entry point that forwards each data event to the report manager's singleton for upload.
 */
package com.bg.sdk;

import com.bg.sdk.report.BGDataEntity;
import com.bg.sdk.report.BGReportManager;

/**
 * SDK入口
 */
public class BGSDK {

    public static void dataUpload(BGDataEntity entity) {
        BGReportManager.getInstance().dataUpload(entity);
    }
}
