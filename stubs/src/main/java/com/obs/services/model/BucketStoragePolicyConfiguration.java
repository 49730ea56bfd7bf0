// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class BucketStoragePolicyConfiguration {
    private String storageClass;

    public String getStorageClass() {
        return storageClass;
    }

    public void setStorageClass(String storageClass) {
        this.storageClass = storageClass;
    }
}
