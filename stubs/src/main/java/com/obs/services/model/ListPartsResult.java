// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.List;
import java.util.Map;

public class ListPartsResult extends HeaderResponse {
    private String bucket;
    private String key;
    private String uploadId;
    /**
     * Parts are plain maps in this stub, but the SDK's class lists them as typed part objects.
     */
    private List<Map<String, Object>> multipartList;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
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

    public List<Map<String, Object>> getMultipartList() {
        return multipartList;
    }

    public void setMultipartList(List<Map<String, Object>> multipartList) {
        this.multipartList = multipartList;
    }
}
