// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.Map;

/**
 * In this stub lastModified is a String, whereas the com.obs.services SDK's ObjectMetadata returns
 * a java.util.Date.
 */
public class ObjectMetadata extends HeaderResponse {
    private Long contentLength;
    private String contentType;
    private String etag;
    private String lastModified;
    private Map<String, Object> metadata;

    public Long getContentLength() {
        return contentLength;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
}
