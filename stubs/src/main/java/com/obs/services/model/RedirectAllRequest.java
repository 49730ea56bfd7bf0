// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class RedirectAllRequest {
    private String hostName;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
