// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class TemporarySignatureResponse {
    private String signedUrl;

    public TemporarySignatureResponse(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }
}
