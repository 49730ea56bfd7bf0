// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;


public class MultipartUpload {
    private String bucketName;
    private String objectKey;
    private String uploadId;
    /**
     * A String in this stub, but the SDK's class holds this time as a Date.
     */
    private String initiatedDate;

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

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getInitiatedDate() {
        return initiatedDate;
    }

    public void setInitiatedDate(String initiatedDate) {
        this.initiatedDate = initiatedDate;
    }
}
