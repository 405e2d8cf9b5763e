/*
 * Request for child departments and members. A deptId left unset is null, and Gson omits it from
 * the JSON.
 */
package com.zenvafen.app.network.business2.oa;

/**
 * 部门的下级部门和成员，deptId 为空取顶级
 */
public class DepartmentParam extends OaParam {
    private String deptId;

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    @Override
    public String apiPath() {
        return "/oa/dept/children";
    }
}
