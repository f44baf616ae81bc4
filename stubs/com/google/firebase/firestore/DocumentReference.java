// Stand-in for Cloud Firestore's DocumentReference: reads and writes one document held by
// stubs/server (GET, PUT to replace, POST to merge; update fails when the document is missing).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public Task<DocumentSnapshot> get() {
        return firestore.run(() -> {
            JSONObject answer = firestore.request("GET", collection + "/" + id, null, null);
            return new DocumentSnapshot(id, answer == null ? null
                    : (Map<String, Object>) FirebaseFirestore.fromJson(answer.getJSONObject("data")));
        });
    }

    public Task<Void> set(Map<String, Object> data) {
        return write("PUT", data);
    }

    public Task<Void> update(Map<String, Object> data) {
        return write("POST", data);
    }

    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        return update(data);
    }

    private Task<Void> write(final String method, final Map<String, Object> data) {
        final String body;
        try {
            body = FirebaseFirestore.toJson(data).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return firestore.run(() -> {
            if (firestore.request(method, collection + "/" + id, null, body) == null) {
                throw new IllegalStateException("NOT_FOUND: No document to update: " + collection + "/" + id);
            }
            return null;
        });
    }
}
