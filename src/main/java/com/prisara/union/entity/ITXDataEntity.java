/*
 * Role data built with chained setters and flattened by toMap into the fields that ITXUnionSDK
 * sends as a role report.
 */
package com.prisara.union.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 角色数据
 */
public class ITXDataEntity {

    private String roleName;
    private String roleId;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Stays 0 when never set.
     */
    private int dataType;

    public static ITXDataEntity create() {
        return new ITXDataEntity();
    }

    public ITXDataEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public ITXDataEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public ITXDataEntity setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public ITXDataEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public ITXDataEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public ITXDataEntity setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public Map<String, Object> toMap() {
        // Every key is always present: an unset string maps to null and an unset dataType to 0, so
        // create().setRoleName("A").toMap() gives roleName "A", four null strings and dataType 0.
        // The LinkedHashMap keeps the keys in the order below, though BGReportManager later copies
        // them into a HashMap.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("roleName", roleName);
        map.put("roleId", roleId);
        map.put("roleLevel", roleLevel);
        map.put("serverId", serverId);
        map.put("serverName", serverName);
        map.put("dataType", dataType);
        return map;
    }
}
