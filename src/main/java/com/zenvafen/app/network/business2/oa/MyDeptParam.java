/*
 * Request for the user's own department; userId goes out as a JSON field.
 */
package com.zenvafen.app.network.business2.oa;

/**
 * 我的部门
 */
public class MyDeptParam extends OaParam {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String apiPath() {
        return "/oa/dept/my";
    }
}
