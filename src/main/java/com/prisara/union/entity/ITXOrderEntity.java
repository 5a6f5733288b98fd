/*
 * Payment order assembled with chained setters and flattened by toMap into an ordered map of its
 * fields. ITXUnionSDK.pay passes the order to the channel together with the main activity.
 */
package com.prisara.union.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付订单
 */
public class ITXOrderEntity {

    private String tradeNo;
    private String roleName;
    /**
     * The only numeric field; it stays 0 when never set and goes into the map as an Integer.
     */
    private int money;
    private String roleId;
    private String productName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String productValue;
    private String notifyUrl;
    private String payFrom;
    private String custom;
    /**
     * Stays null unless setCurrency is called, and toMap uses that null to decide whether to add
     * the key.
     */
    private String currency;

    /**
     * Each call returns a fresh order, so no field carries over from an earlier order.
     */
    public static ITXOrderEntity create() {
        return new ITXOrderEntity();
    }

    public ITXOrderEntity setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    public ITXOrderEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public ITXOrderEntity setMoney(int money) {
        this.money = money;
        return this;
    }

    public ITXOrderEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public ITXOrderEntity setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public ITXOrderEntity setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public ITXOrderEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public ITXOrderEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public ITXOrderEntity setProductValue(String productValue) {
        this.productValue = productValue;
        return this;
    }

    public ITXOrderEntity setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public ITXOrderEntity setPayFrom(String payFrom) {
        this.payFrom = payFrom;
        return this;
    }

    public ITXOrderEntity setCustom(String custom) {
        this.custom = custom;
        return this;
    }

    public ITXOrderEntity setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public Map<String, Object> toMap() {
        // The LinkedHashMap keeps the keys in the order they are put below, so iteration yields
        // tradeNo first and currency, when present, last.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("tradeNo", tradeNo);
        map.put("roleName", roleName);
        map.put("money", money);
        map.put("roleId", roleId);
        map.put("productName", productName);
        map.put("roleLevel", roleLevel);
        map.put("serverId", serverId);
        map.put("serverName", serverName);
        map.put("productValue", productValue);
        map.put("notifyUrl", notifyUrl);
        map.put("payFrom", payFrom);
        // The twelve keys above are always present, with null for an unset string; an order with
        // only tradeNo "T1" and money 600 maps to T1, 600 and ten null entries.
        map.put("custom", custom);
        // 币种只在设置过时带上
        if (currency != null) {
            // Calling setCurrency(null) therefore has the same effect as never calling it.
            map.put("currency", currency);
        }
        return map;
    }
}
