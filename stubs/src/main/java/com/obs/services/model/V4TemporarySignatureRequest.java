// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.Date;
import java.util.Map;

public class V4TemporarySignatureRequest {
    private String bucketName;
    private String objectKey;
    private HttpMethodEnum method;
    private Map<String, Object> headers;
    private Map<String, Object> queryParams;
    private long expires;
    private Date requestDate;

    public V4TemporarySignatureRequest() {
    }

    /**
     * The specialParam argument is ignored in this stub, whereas the SDK's request stores the
     * special parameter it is given.
     */
    public V4TemporarySignatureRequest(HttpMethodEnum method, String bucketName, String objectKey, String specialParam,
            long expires) {
        this.method = method;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.expires = expires;
    }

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

    public HttpMethodEnum getMethod() {
        return method;
    }

    public void setMethod(HttpMethodEnum method) {
        this.method = method;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }

    public Map<String, Object> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, Object> queryParams) {
        this.queryParams = queryParams;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }
}
