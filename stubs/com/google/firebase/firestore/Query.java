// Stand-in for Cloud Firestore's Query: a collection read from stubs/server, optionally ordered
// by one field (documents without that field are left out, as Firestore does).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a collection by GET, sorted by an optional orderBy parameter.
 */
public class Query {

    final FirebaseFirestore firestore;
    final String path;
    private final String orderField;

    Query(FirebaseFirestore firestore, String path, String orderField) {
        this.firestore = firestore;
        this.path = path;
        this.orderField = orderField;
    }

    public Query orderBy(String field) {
        // Replaces any earlier sort field here, unlike Firestore, where each orderBy call adds
        // another ordering.
        return new Query(firestore, path, field);
    }

    @SuppressWarnings("unchecked")
    public Task<QuerySnapshot> get() {
        return firestore.run(() -> {
            String query = orderField == null ? null : "orderBy=" + URLEncoder.encode(orderField, "UTF-8");
            JSONObject answer = firestore.request("GET", path, query, null);
            List<QueryDocumentSnapshot> docs = new ArrayList<>();
            JSONArray items = answer == null ? new JSONArray() : answer.getJSONArray("documents");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                docs.add(new QueryDocumentSnapshot(item.getString("id"),
                        (Map<String, Object>) FirebaseFirestore.fromJson(item.getJSONObject("data"))));
            }
            return new QuerySnapshot(docs);
        });
    }
}
