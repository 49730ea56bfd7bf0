// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BucketTagInfo extends HeaderResponse {
    private TagSet tagSet;

    public TagSet getTagSet() {
        return tagSet;
    }

    public void setTagSet(TagSet tagSet) {
        this.tagSet = tagSet;
    }

    public static class TagSet {
        private final List<Tag> tags = new ArrayList<>();

        public List<Tag> getTags() {
            return tags;
        }

        public Tag addTag(String key, String value) {
            Tag tag = new Tag(key, value);
            tags.add(tag);
            return tag;
        }

        public static class Tag {
            private final String key;
            private final String value;

            public Tag(String key, String value) {
                this.key = key;
                this.value = value;
            }

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof Tag && Objects.equals(key, ((Tag) o).key) && Objects.equals(value, ((Tag) o).value);
            }

            @Override
            public int hashCode() {
                return Objects.hash(key, value);
            }
        }
    }
}
