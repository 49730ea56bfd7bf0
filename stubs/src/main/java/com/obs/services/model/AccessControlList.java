// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.ArrayList;
import java.util.List;

public class AccessControlList extends HeaderResponse {
    private Owner owner;
    private List<GrantAndPermission> grants = new ArrayList<>();

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public List<GrantAndPermission> getGrants() {
        return grants;
    }

    /** grantee is a CanonicalGrantee or a GroupGrantee. */
    public void grantPermission(Object grantee, Permission permission) {
        grants.add(new GrantAndPermission(grantee, permission));
    }
}
