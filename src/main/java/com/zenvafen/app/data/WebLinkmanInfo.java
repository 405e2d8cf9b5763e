/*
 * Contact shape for the web page, set only through the constructor, whose parameter order is
 * account, name, userId, deptId, deptName; it has no getters.
 */
package com.zenvafen.app.data;

/**
 * 交给网页的联系人
 */
public class WebLinkmanInfo {
    private String account;
    private String name;
    private String userId;
    private String deptId;
    private String deptName;

    public WebLinkmanInfo(String account, String name, String userId, String deptId, String deptName) {
        this.account = account;
        this.name = name;
        this.userId = userId;
        this.deptId = deptId;
        this.deptName = deptName;
    }
}
