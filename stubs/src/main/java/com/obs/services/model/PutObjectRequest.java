// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.io.InputStream;

public class PutObjectRequest {
    private String bucketName;
    private String objectKey;
    private InputStream input;
    private ObjectMetadata metadata;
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

    public InputStream getInput() {
        return input;
    }

    public void setInput(InputStream input) {
        this.input = input;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public SseKmsHeader getSseKmsHeader() {
        return sseKmsHeader;
    }

    public void setSseKmsHeader(SseKmsHeader sseKmsHeader) {
        this.sseKmsHeader = sseKmsHeader;
    }
}
