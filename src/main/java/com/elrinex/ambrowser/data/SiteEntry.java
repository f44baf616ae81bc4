/*
 * Named site link with an optional icon URL; getIconUrl falls back to a path under
 * RemoteApi.baseUrl built from the name.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.news.RemoteApi;

public class SiteEntry {

    String name;
    String url;
    String icon;

    public SiteEntry(String n, String u, String i) {
        name = n;
        url = u;
        icon = i;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        // Without an icon, name "abc" gives RemoteApi.baseUrl followed by "hot/abc.png".
        if (icon != null && !icon.isEmpty()) return icon;
        // Reached only when icon is null or empty.
        return RemoteApi.baseUrl + "hot/" + name + ".png";
    }

}
