// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class CopyObjectResult extends HeaderResponse {
    private String etag;
    private String versionId;
    /**
     * A String in this stub, but the SDK's class returns this time as a Date.
     */
    private String lastModified;

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
