// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class SseKmsHeader {
    private ServerEncryption encryption;

    public ServerEncryption getEncryption() {
        return encryption;
    }

    public void setEncryption(ServerEncryption encryption) {
        this.encryption = encryption;
    }
}
