// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class BucketStorageInfo {
    private long size;
    private long objectNumber;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(long objectNumber) {
        this.objectNumber = objectNumber;
    }
}
