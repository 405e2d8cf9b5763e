/*
 * Request for the user's groups; userId is the only field serialized into the body.
 */
package com.zenvafen.app.network.business2.oa;

/**
 * 我的群组
 */
public class MyGroupParam extends OaParam {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String apiPath() {
        return "/oa/group/my";
    }
}
