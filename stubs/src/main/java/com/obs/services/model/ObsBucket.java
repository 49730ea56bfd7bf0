// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.Map;

/**
 * In this stub creationDate is a String, whereas the com.obs.services SDK returns a
 * java.util.Date.
 */
public class ObsBucket extends HeaderResponse {
    private String bucketName;
    private String location;
    private String creationDate;
    private Map<String, Object> metadata;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
}
