// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.List;

public class S3BucketCors {
    private List<BucketCorsRule> rules;

    public List<BucketCorsRule> getRules() {
        return rules;
    }

    public void setRules(List<BucketCorsRule> rules) {
        this.rules = rules;
    }
}
