// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class BucketVersioningConfiguration {
    private String status;

    public BucketVersioningConfiguration(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
