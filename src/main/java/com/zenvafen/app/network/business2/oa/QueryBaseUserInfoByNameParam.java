/*
 * Paged name search: searchKey, page and size go out as JSON. Page and size left unset are sent as
 * 0, because ints cannot be null.
 */
package com.zenvafen.app.network.business2.oa;

/**
 * 按姓名查人，page 从 0 开始
 */
public class QueryBaseUserInfoByNameParam extends OaParam {
    private String searchKey;
    private int page;
    private int size;

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String apiPath() {
        return "/oa/user/queryByName";
    }
}
