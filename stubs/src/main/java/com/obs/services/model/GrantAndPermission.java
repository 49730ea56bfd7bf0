// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class GrantAndPermission {
    private Object grantee;
    private Permission permission;

    public GrantAndPermission(Object grantee, Permission permission) {
        this.grantee = grantee;
        this.permission = permission;
    }

    public Object getGrantee() {
        return grantee;
    }

    public void setGrantee(Object grantee) {
        this.grantee = grantee;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }
}
