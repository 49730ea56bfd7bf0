// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class GroupGrantee {
    private String identifier;

    public GroupGrantee(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
