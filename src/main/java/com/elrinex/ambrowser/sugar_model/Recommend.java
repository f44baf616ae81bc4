/*
 * Holds recommended sites stored through Sugar ORM, with a flag separating the Hindi set from the
 * general set. updateData replaces the whole table from two lists. getAll returns only the set
 * matching the country setting, ordered so that sites not yet present among TopSite rows come
 * first. Icons default to a remote PNG named after the site, and getJSONObject serialises name,
 * url and icon.
 */
package com.elrinex.ambrowser.sugar_model;

import com.orm.SugarRecord;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.data.SiteEntry;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Recommend extends SugarRecord implements Comparable<Recommend> {
    String name;
    String url;
    String icon;
    boolean isHindi = false;

    public Recommend() {

    }

    public Recommend(String name, String url) {
        this.name = name;
        // For example, name "News" gives baseUrl followed by "recommend/News.png"; the name is
        // inserted as is.
        this.icon = RemoteApi.baseUrl + "recommend/" + name + ".png";
        this.url = url;
    }

    public Recommend(String name, String url, boolean isHindi) {
        this.name = name;
        this.icon = RemoteApi.baseUrl + "recommend/" + name + ".png";
        this.url = url;
        this.isHindi = isHindi;
    }

    public Recommend(String name, String url, String icon) {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    /**
     * Runs only when listHindi has entries; then every row is deleted and both lists are saved,
     * Hindi first, so an empty or null Hindi list leaves the old data untouched.
     */
    public static void updateData(List<SiteEntry> listHindi, List<SiteEntry> list) {
        if (!ObjectUtils.isEmpty(listHindi)) {
            deleteAll(Recommend.class);
            for (SiteEntry recommend : listHindi) {
                Recommend topSite = new Recommend(recommend.getName(), recommend.getUrl(), true);
                topSite.save();
            }
            for (SiteEntry recommend : list) {
                Recommend topSite = new Recommend(recommend.getName(), recommend.getUrl(), false);
                topSite.save();
            }
        }
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public static List<Recommend> getAll() {
        List<Recommend> list = listAll(Recommend.class);
        List<Recommend> newList = new ArrayList<>();
        // Hindi rows are shown exactly when the configured country equals "india"; any other value
        // selects the general rows.
        boolean isHindi = BrowserApp.getInstance().settings.getCountry().equals("india");
        for (Recommend recommend : list) {
            if (recommend.isHindi == isHindi)
                newList.add(recommend);
        }
        Collections.sort(newList);
        return newList;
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

    /**
     * Matches TopSite by name only, so a top site with the same name but a different URL counts as
     * added.
     */
    public boolean added() {
        return TopSite.count(TopSite.class, "name=?", new String[]{name}) != 0;
    }

    @Override
    public int compareTo(Recommend o) {
        // Sites not yet added sort before added ones; each comparison runs two count queries
        // against the database.
        return (added() == o.added()) ? 0 : (added() ? 1 : -1);
    }

    public JSONObject getJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("url", url);
            jsonObject.put("icon", icon);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
