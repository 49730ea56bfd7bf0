// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class BucketQuota {
    private long bucketQuota;

    public long getBucketQuota() {
        return bucketQuota;
    }

    public void setBucketQuota(long bucketQuota) {
        this.bucketQuota = bucketQuota;
    }
}
