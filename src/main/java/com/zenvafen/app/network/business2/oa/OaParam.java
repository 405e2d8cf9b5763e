package com.zenvafen.app.network.business2.oa;

/**
 * OA 接口参数：字段作为 JSON 提交到 oa_host + apiPath()
 */
public abstract class OaParam {
    /**
     * Appended to oa_host by plain concatenation, so it must start with "/".
     */
    public abstract String apiPath();
}
