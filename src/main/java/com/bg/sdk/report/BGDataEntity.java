/*
 * A data event carrying only an integer type, set through a chained setter, which BGReportManager
 * sends as data_type.
 */
package com.bg.sdk.report;

/**
 * 数据事件（11：WebView创建，12：加载游戏地址）
 */
public class BGDataEntity {

    private int dataType;

    public static BGDataEntity create() {
        return new BGDataEntity();
    }

    public BGDataEntity setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public int getDataType() {
        return dataType;
    }
}
