// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.List;

public class MultipartUploadListing extends HeaderResponse {
    private String bucketName;
    private String maxUploads;
    private boolean truncated;
    private List<MultipartUpload> multipartTaskList;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getMaxUploads() {
        return maxUploads;
    }

    public void setMaxUploads(String maxUploads) {
        this.maxUploads = maxUploads;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public List<MultipartUpload> getMultipartTaskList() {
        return multipartTaskList;
    }

    public void setMultipartTaskList(List<MultipartUpload> multipartTaskList) {
        this.multipartTaskList = multipartTaskList;
    }
}
