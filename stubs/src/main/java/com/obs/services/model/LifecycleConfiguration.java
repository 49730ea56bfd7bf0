// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.ArrayList;
import java.util.List;

public class LifecycleConfiguration extends HeaderResponse {
    private final List<Rule> rules = new ArrayList<>();

    public List<Rule> getRules() {
        return rules;
    }

    /** A new rule, added to this configuration. */
    public Rule newRule(String id, String prefix, Boolean enabled) {
        Rule rule = new Rule();
        rule.id = id;
        rule.prefix = prefix;
        rule.enabled = enabled;
        rules.add(rule);
        return rule;
    }

    public class Rule {
        private String id;
        private String prefix;
        private Boolean enabled;
        private Expiration expiration;
        private List<Transition> transitions = new ArrayList<>();
        private List<NoncurrentVersionTransition> noncurrentVersionTransitions = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getPrefix() {
            return prefix;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        /**
         * In this stub each new...() method only builds and returns an object and leaves the rule
         * unchanged, so the caller must still call setExpiration or add to the lists; the SDK's
         * newExpiration and newTransition also attach what they build to the rule.
         */
        public Expiration newExpiration() {
            return new Expiration();
        }

        public Transition newTransition() {
            return new Transition();
        }

        public NoncurrentVersionTransition newNoncurrentVersionTransition() {
            return new NoncurrentVersionTransition();
        }

        public Expiration getExpiration() {
            return expiration;
        }

        public void setExpiration(Expiration expiration) {
            this.expiration = expiration;
        }

        public List<Transition> getTransitions() {
            return transitions;
        }

        public void setTransitions(List<Transition> transitions) {
            this.transitions = transitions;
        }

        public List<NoncurrentVersionTransition> getNoncurrentVersionTransitions() {
            return noncurrentVersionTransitions;
        }

        public void setNoncurrentVersionTransitions(List<NoncurrentVersionTransition> noncurrentVersionTransitions) {
            this.noncurrentVersionTransitions = noncurrentVersionTransitions;
        }
    }

    public class Expiration {
        protected Integer days;

        public Integer getDays() {
            return days;
        }

        public void setDays(Integer days) {
            this.days = days;
        }
    }

    public class Transition extends Expiration {
        private String storageClass;

        public String getStorageClass() {
            return storageClass;
        }

        public void setStorageClass(String storageClass) {
            this.storageClass = storageClass;
        }
    }

    public class NoncurrentVersionTransition extends Transition {
    }
}
