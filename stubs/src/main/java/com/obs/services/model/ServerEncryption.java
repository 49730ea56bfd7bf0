// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public enum ServerEncryption {
    AWS_KMS("aws:kms");

    private final String code;

    ServerEncryption(String code) {
        this.code = code;
    }

    /** The value of the x-amz-server-side-encryption header. */
    public String getCode() {
        return code;
    }
}
