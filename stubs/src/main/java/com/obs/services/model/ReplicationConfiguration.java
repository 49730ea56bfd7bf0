// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.ArrayList;
import java.util.List;

public class ReplicationConfiguration extends HeaderResponse {
    private String agency;
    private List<Rule> rules = new ArrayList<>();

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public static class Rule {
        private String id;
        private String prefix;
        private RuleStatusEnum status;
        private Destination destination;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public RuleStatusEnum getStatus() {
            return status;
        }

        public void setStatus(RuleStatusEnum status) {
            this.status = status;
        }

        public Destination getDestination() {
            return destination;
        }

        public void setDestination(Destination destination) {
            this.destination = destination;
        }
    }

    public static class Destination {
        private String bucket;
        private StorageClassEnum objectStorageClass;

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public StorageClassEnum getObjectStorageClass() {
            return objectStorageClass;
        }

        public void setObjectStorageClass(StorageClassEnum objectStorageClass) {
            this.objectStorageClass = objectStorageClass;
        }
    }
}
