// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class BucketLoggingConfiguration {
    private String targetBucketName;

    public String getTargetBucketName() {
        return targetBucketName;
    }

    public void setTargetBucketName(String targetBucketName) {
        this.targetBucketName = targetBucketName;
    }
}
