package com.zenvafen.app.data;

/**
 * Department record with no setters, filled from parsed responses; type is passed on when opening
 * a subdepartment.
 */
public class DeptInfo {
    private String deptId;
    private String deptName;
    private String type;

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getType() {
        return type;
    }
}
