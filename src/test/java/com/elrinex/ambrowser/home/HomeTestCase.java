/*
 * Helpers for the home-screen tests. find walks a view tree depth first to the first view of a
 * given class. userDocument optionally writes to the current user's DataUser document on the test
 * server over plain HTTP, then reads it back. Every request goes through document(), which builds
 * the address from BuildConfig.serverUrl and the user id held by BrowserApp's database, so the app
 * must be set up before userDocument is called.
 */
package com.elrinex.ambrowser.home;

import android.view.View;
import android.view.ViewGroup;

import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.BuildConfig;


import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Helpers of the home tests: a view of a kind on screen, the user's Firestore document. */
abstract class HomeTestCase extends AppTestCase {

    /** The first view of that kind under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts, so a search for a ViewGroup subclass can return root; the result
        // is null only when nothing in the tree matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof check sits in the loop condition, so a leaf ends the loop before any
        // cast; children are tried in index order, and the first match in an earlier subtree wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** This user's DataUser document on the Firestore stand-in, after merging fields into it (unless null). */
    static String userDocument(String fields) throws Exception {
        // A POST merges the fields into an existing document; a 404 means there is none yet, so
        // the same body is sent again with PUT. The PUT's status is not checked.
        if (fields != null && send("POST", fields) == 404) {
            send("PUT", fields);
        }
        try (Scanner in = new Scanner(document().getInputStream(), "UTF-8")) {
            // With the \A delimiter, next() returns the whole response body as one token; an empty
            // body has no token, hence the hasNext check.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    private static HttpURLConnection document() throws Exception {
        String id = BrowserApp.getInstance().appDatabase.getUserId();
        return (HttpURLConnection) new URL(BuildConfig.serverUrl + "firestore/DataUser/" + id).openConnection();
    }

    private static int send(String method, String body) throws Exception {
        HttpURLConnection c = document();
        c.setRequestMethod(method);
        // setDoOutput must come before getOutputStream; the body is written and closed before
        // getResponseCode sends the request and waits for the status.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return c.getResponseCode();
    }
}
