package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.news.RemoteApi;

public class SiteEntry {

    String key;
    String name;
    String url;

    public SiteEntry(String k, String n, String u) {
        key = k;
        name = n;
        url = u;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        // Example: key "abc" gives RemoteApi.baseUrl followed by "hot/abc.png".
        return RemoteApi.baseUrl + "hot/" + key + ".png";
    }

}
