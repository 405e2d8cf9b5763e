/*
 * Contact details request; targetUserId names the person whose details are fetched.
 */
package com.zenvafen.app.network.business2.oa;

/**
 * 联系人详情
 */
public class LinkManDetailsParam extends OaParam {
    private String targetUserId;

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    @Override
    public String apiPath() {
        return "/oa/user/details";
    }
}
