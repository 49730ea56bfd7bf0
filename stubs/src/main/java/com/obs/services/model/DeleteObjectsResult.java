// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

import java.util.List;
import java.util.Map;

public class DeleteObjectsResult extends HeaderResponse {
    private List<KeyAndVersion> deletedObjects;
    private List<Map<String, String>> errorResults;

    public List<KeyAndVersion> getDeletedObjects() {
        return deletedObjects;
    }

    public void setDeletedObjects(List<KeyAndVersion> deletedObjects) {
        this.deletedObjects = deletedObjects;
    }

    public List<Map<String, String>> getErrorResults() {
        return errorResults;
    }

    public void setErrorResults(List<Map<String, String>> errorResults) {
        this.errorResults = errorResults;
    }
}
