/*
 * Finds a favicon URL for a page and hands it to a callback, first from the IconModel store and
 * otherwise by a JSON request to a remote icon lookup service. A URL found remotely is saved to
 * IconModel right after the callback, so later calls for that page answer without a request. The
 * callback runs at once for a stored icon, or later from the request's listeners.
 */
package com.elrinex.ambrowser.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.sugar_model.IconModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconFetcher {

    public interface IconCallback {
        void onIconFound(String iconUrl);
    }

    public static void fetchIcon(final String pageUrl, final IconCallback iconCallback) {
        // A null or empty stored value counts as absent and triggers a lookup.
        final String icon = IconModel.getIcon(pageUrl);
        if (TextUtils.isEmpty(icon)) {
            // pageUrl is encoded, so its own query or fragment stays inside the url parameter.
            BrowserApp.getInstance().fetchUrl("http://icons.better-idea.org/allicons.json?pretty=true&url=" + Uri.encode(pageUrl), new BrowserApp.StringResponseListener() {
                @Override // com.elrinex.ambrowser.BrowserApp.StringResponseListener
                public void onResponse(String response) {
                    try {
                        // A malformed body, or a first icon entry without a string url, throws
                        // JSONException, which is only printed, so the callback is never called.
                        JSONObject jSONObject = new JSONObject(response);
                        Logger.info("response", "onOkResponse: ");
                        JSONArray optJSONArray = jSONObject.optJSONArray("icons");
                        // Only the first entry in "icons" is used. An empty or missing list calls no
                        // callback at all, while a network error reports "".
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            String iconUrl = optJSONArray.getJSONObject(0).getString("url");
                            iconCallback.onIconFound(iconUrl);
                            IconModel.add(pageUrl, iconUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new BrowserApp.ErrorResponseListener() {
                @Override // com.elrinex.ambrowser.BrowserApp.ErrorResponseListener
                public void onError(VolleyError error) {
                    iconCallback.onIconFound("");
                }
            });
        } else {
            iconCallback.onIconFound(icon);
        }
    }
}
