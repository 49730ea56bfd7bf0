// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class PartEtag {
    private String eTag;
    private Integer partNumber;

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public Integer getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(Integer partNumber) {
        this.partNumber = partNumber;
    }
}
