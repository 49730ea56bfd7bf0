// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class RestoreObjectRequest {
    private final String bucketName;
    private final String objectKey;
    private final String versionId;
    private final int days;
    private final String tier;

    public RestoreObjectRequest(String bucketName, String objectKey, String versionId, int days, String tier) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.versionId = versionId;
        this.days = days;
        this.tier = tier;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getVersionId() {
        return versionId;
    }

    public int getDays() {
        return days;
    }

    public String getTier() {
        return tier;
    }

    /** INPROGRESS while the server restores (202), AVAILABLE once restored (200). */
    public enum RestoreObjectStatus {
        INPROGRESS, AVAILABLE
    }
}
