// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.List;

public class OptionsInfoRequest {
    private List<String> requestHeaders;
    private List<String> requestMethod;
    private String origin;

    public List<String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(List<String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public List<String> getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(List<String> requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
