/*
 * Frequent contacts request, sent by SelectLinkManDialog with the logged-in user's id.
 */
package com.zenvafen.app.network.business2.oa;

/**
 * 常用联系人
 */
public class FrequentParam extends OaParam {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String apiPath() {
        return "/oa/user/frequent";
    }
}
