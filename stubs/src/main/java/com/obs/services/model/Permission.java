// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public enum Permission {
    PERMISSION_FULL_CONTROL, PERMISSION_READ, PERMISSION_WRITE, PERMISSION_READ_ACP, PERMISSION_WRITE_ACP;

    /** The word that the ACL XML carries, such as READ_ACP. */
    public String getPermissionString() {
        return name().substring("PERMISSION_".length());
    }

    public static Permission parsePermission(String word) {
        return valueOf("PERMISSION_" + word);
    }
}
