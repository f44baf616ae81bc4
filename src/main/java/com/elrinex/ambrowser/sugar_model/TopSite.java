/*
 * Stores the home-screen shortcut tiles through Sugar ORM and seeds them from site entries,
 * recommendations or server JSON. Each tile carries a server id (uid) and an orderid that drives
 * compareTo, so every sorted list is in ascending orderid. Several paths treat the tile name as
 * its identity: updateData(List), updateDataYumYoutube and added skip names already present.
 * getAll removes stored rows named "New" and appends an unsaved "New" tile at the end for the
 * add-tile slot, while getAllNode returns the sorted rows without it. getJSONObject writes the
 * same keys the JSON loaders read.
 */
package com.elrinex.ambrowser.sugar_model;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.data.SiteEntry;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.utils.DateFormatter;
import com.elrinex.ambrowser.utils.ObjectUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopSite extends SugarRecord implements Comparable<TopSite> {
    String name;
    String url;
    String icon;
    /**
     * Holds the string from DateFormatter.currentTimeMillis taken at construction.
     */
    String timeStamp;
    int uid;
    int orderid;
    boolean isYumVideo = false;

    public TopSite() {

    }

    public TopSite(String siteName, String url) {
        this.name = siteName;
        this.icon = "assets://recommend/" + name + ".png";
        this.url = url;
        this.timeStamp = DateFormatter.currentTimeMillis();
    }

    public TopSite(Recommend recommend) {
        this.name = recommend.getName();
        this.icon = recommend.getIcon();
        this.url = recommend.getUrl();
        // An orderid of Integer.MAX_VALUE places a tile added from a recommendation after every
        // tile with a smaller orderid.
        this.orderid = Integer.MAX_VALUE;
        this.timeStamp = DateFormatter.currentTimeMillis();
    }

    public TopSite(SiteEntry siteEntry) {
        this.name = siteEntry.getName();
        // uid and orderid stay 0, so these tiles sort ahead of tiles with positive server
        // orderids.
        this.icon = RemoteApi.baseUrl + "recommend/" + name + ".png";
        this.url = siteEntry.getUrl();
        this.timeStamp = DateFormatter.currentTimeMillis();
    }

    public TopSite(int uid, int orderid, String siteName, String url, String icon) {
        this.uid = uid;
        this.orderid = orderid;
        this.name = siteName;
        this.url = url;
        // An empty or null icon falls back to the remote PNG named after the site.
        if (TextUtils.isEmpty(icon))
            this.icon = RemoteApi.baseUrl + "recommend/" + name + ".png";
        else
            this.icon = icon;
        this.timeStamp = DateFormatter.currentTimeMillis();
    }

    public TopSite(int uid, int orderid, String siteName, String url, String icon, boolean isYum) {
        this.uid = uid;
        this.orderid = orderid;
        this.name = siteName;
        this.url = url;
        if (TextUtils.isEmpty(icon))
            this.icon = RemoteApi.baseUrl + "recommend/" + name + ".png";
        else
            this.icon = icon;
        this.timeStamp = DateFormatter.currentTimeMillis();
        this.isYumVideo = isYum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Adds each entry whose name has no row yet; existing tiles keep their fields. Null or empty
     * input does nothing.
     */
    public static void updateData(List<SiteEntry> listEntries) {
        if (!ObjectUtils.isEmpty(listEntries)) {
            for (SiteEntry topSite : listEntries) {
                long count = count(TopSite.class, "name=?", new String[]{topSite.getName()});
                if (count == 0) {
                    TopSite site = new TopSite(topSite);
                    site.save();
                }
            }
        }
    }

    public static void updateData(JSONArray listEntries) {
        // Seeds only an empty table, so once any tile exists the server JSON is ignored here. A
        // missing key throws JSONException, which stops the loop with the earlier rows already
        // saved.
        if (count(TopSite.class) == 0 && listEntries.length() != 0) {
            try {
                for (int i = 0; i < listEntries.length(); i++) {
                    JSONObject jsonObject = listEntries.getJSONObject(i);
                    TopSite site = new TopSite(jsonObject.getInt("id"), jsonObject.getInt("orderid"), jsonObject.getString("name"), jsonObject.getString("url"), jsonObject.getString("icon"));
                    site.save();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike updateData(JSONArray), this adds to a non-empty table. Each entry whose name is
     * missing is saved as a video tile and marks top sites dirty so the list can be reloaded. The
     * TopSite is built before the name check, so a JSON error in any field stops all further
     * processing.
     */
    public static void updateDataYumYoutube(JSONArray listEntries) {

        if (listEntries.length() != 0) {
            try {
                for (int i = 0; i < listEntries.length(); i++) {
                    JSONObject jsonObject = listEntries.getJSONObject(i);
                    TopSite site = new TopSite(jsonObject.getInt("id"), jsonObject.getInt("orderid"), jsonObject.getString("name"), jsonObject.getString("url"), jsonObject.getString("icon"), true);
                    if (!site.added(jsonObject.getString("name"))) {
                        site.save();
                        BrowserApp.getInstance().settings.setTopSiteDirty(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores the instance and checks only whether any row has the given name.
     */
    public boolean added(String name) {
        return TopSite.count(TopSite.class, "name=?", new String[]{name}) != 0;
    }

    public static List<TopSite> getAll() {
        // Clears any persisted "New" rows so the placeholder never appears twice.
        List<TopSite> list = find(TopSite.class, "name=?", "New");
        if (!ObjectUtils.isEmpty(list)) {
            for (TopSite topSite : list) {
                topSite.delete();
            }
        }
        List<TopSite> sites = listAll(TopSite.class);
        Collections.sort(sites);
        // Appended after sorting so the placeholder is always last; it is never saved.
        sites.add(new TopSite("New", ""));
        return sites;
    }

    public static List<TopSite> getAllNode() {
        List<TopSite> list = find(TopSite.class, "name=?", "New");
        if (!ObjectUtils.isEmpty(list)) {
            for (TopSite topSite : list) {
                topSite.delete();
            }
        }
        List<TopSite> sites = listAll(TopSite.class);
        Collections.sort(sites);
        return sites;
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // These keys match those read by the JSONArray loaders, so the output can be fed back
            // into them.
            jsonObject.put("id", uid);
            jsonObject.put("orderid", orderid);
            jsonObject.put("name", name);
            jsonObject.put("url", url);
            jsonObject.put("icon", icon);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public boolean isYumVideo() {
        return isYumVideo;
    }

    public void setYumVideo(boolean yumVideo) {
        isYumVideo = yumVideo;
    }

    /**
     * Orders ascending by orderid through subtraction; for example, 3 against 7 gives -4, so the
     * tile with 3 comes first.
     */
    @Override
    public int compareTo(TopSite o) {
        return orderid - o.orderid;
    }
}
