// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.Map;

public class HeaderResponse {
    private int statusCode;
    private Map<String, Object> responseHeaders;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, Object> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, Object> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }
}
