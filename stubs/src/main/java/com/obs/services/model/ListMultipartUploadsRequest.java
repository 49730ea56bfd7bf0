// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class ListMultipartUploadsRequest {
    private String bucketName;
    private Integer maxUploads;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public Integer getMaxUploads() {
        return maxUploads;
    }

    public void setMaxUploads(Integer maxUploads) {
        this.maxUploads = maxUploads;
    }
}
