// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public class WebsiteConfiguration {
    private String key;
    private String suffix;
    private RedirectAllRequest redirectAllRequestsTo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public RedirectAllRequest getRedirectAllRequestsTo() {
        return redirectAllRequestsTo;
    }

    public void setRedirectAllRequestsTo(RedirectAllRequest redirectAllRequestsTo) {
        this.redirectAllRequestsTo = redirectAllRequestsTo;
    }
}
