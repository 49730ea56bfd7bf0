// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.model;

public enum StorageClassEnum {
    STANDARD, WARM, COLD
}
