// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.List;

public class BucketCorsRule {
    private List<String> allowedOrigin;
    private List<String> allowedMethod;
    private List<String> allowedHeader;
    private List<String> exposeHeader;
    private int maxAgeSecond;

    public List<String> getAllowedOrigin() {
        return allowedOrigin;
    }

    public void setAllowedOrigin(List<String> allowedOrigin) {
        this.allowedOrigin = allowedOrigin;
    }

    public List<String> getAllowedMethod() {
        return allowedMethod;
    }

    public void setAllowedMethod(List<String> allowedMethod) {
        this.allowedMethod = allowedMethod;
    }

    public List<String> getAllowedHeader() {
        return allowedHeader;
    }

    public void setAllowedHeader(List<String> allowedHeader) {
        this.allowedHeader = allowedHeader;
    }

    public List<String> getExposeHeader() {
        return exposeHeader;
    }

    public void setExposeHeader(List<String> exposeHeader) {
        this.exposeHeader = exposeHeader;
    }

    public int getMaxAgeSecond() {
        return maxAgeSecond;
    }

    public void setMaxAgeSecond(int maxAgeSecond) {
        this.maxAgeSecond = maxAgeSecond;
    }
}
