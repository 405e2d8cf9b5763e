/*
 * Contact record filled from parsed responses. Equality and hash use only userId, so a set keeps
 * one entry for each userId.
 */
package com.zenvafen.app.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * 联系人；按 userId 判等
 */
public class LinkManInfo implements Serializable {
    private String userId;
    private String account;
    private String name;
    private String deptId;
    private String deptName;
    private boolean checked;

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two objects with userId "u1" but different names or checked flags are equal,
        // and two with null userId are equal too, through Objects.equals.
        return o instanceof LinkManInfo && Objects.equals(userId, ((LinkManInfo) o).userId);
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash comes only from userId, and a null userId hashes to 0.
        return Objects.hashCode(userId);
    }
}
