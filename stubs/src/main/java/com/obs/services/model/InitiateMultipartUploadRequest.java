// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class InitiateMultipartUploadRequest {
    private String bucketName;
    private String objectKey;
    private SseKmsHeader sseKmsHeader;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public SseKmsHeader getSseKmsHeader() {
        return sseKmsHeader;
    }

    public void setSseKmsHeader(SseKmsHeader sseKmsHeader) {
        this.sseKmsHeader = sseKmsHeader;
    }
}
