// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class DeleteObjectsRequest {
    private String bucketName;
    private KeyAndVersion[] keyAndVersions;
    private boolean quiet;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public KeyAndVersion[] getKeyAndVersions() {
        return keyAndVersions;
    }

    public void setKeyAndVersions(KeyAndVersion[] keyAndVersions) {
        this.keyAndVersions = keyAndVersions;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
