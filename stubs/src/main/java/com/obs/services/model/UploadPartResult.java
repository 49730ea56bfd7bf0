// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class UploadPartResult extends HeaderResponse {
    private int partNumber;
    private String etag;

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
