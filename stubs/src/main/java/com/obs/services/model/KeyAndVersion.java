// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class KeyAndVersion {
    private String key;
    private String version;

    public KeyAndVersion(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
