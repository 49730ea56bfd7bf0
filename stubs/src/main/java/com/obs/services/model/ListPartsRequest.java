// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class ListPartsRequest {
    private String bucketName;
    private String key;
    private String uploadId;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
