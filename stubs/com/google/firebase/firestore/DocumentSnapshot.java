// Stand-in for Cloud Firestore's DocumentSnapshot: one document's id and fields as read from
// stubs/server (whole numbers Long, arrays ArrayList); no data when the document is missing.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data;
    }

    public String getId() {
        return id;
    }
}
