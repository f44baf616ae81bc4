/*
 * Caches news lists by string key in a map that is stored as one object under a key built from
 * AppConstants.versionCode. put saves after each change, and get hands back a copy of the list.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.AppConstants;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsDatabase {

    private static String cacheKey = "cache_news" + AppConstants.versionCode;

    public HashMap<String, ArrayList<NewsItem>> cache = new HashMap<>();

    public NewsDatabase() {
    }

    public static NewsDatabase load() {
        NewsDatabase db;
        try {
            db = BrowserApp.getPreferenceHelper().getObject(cacheKey, NewsDatabase.class);
        } catch (Exception e) {
            db = new NewsDatabase();
        }

        return db;
    }

    /**
     * An empty map is replaced with a new one before the put. Each put rewrites the whole stored
     * map.
     */
    public void put(String key, ArrayList<NewsItem> items) {
        if (ObjectUtils.isEmpty(cache)) {
            cache = new HashMap<>();
        }

        cache.put(key, items);
        save();
    }

    /**
     * Returns a new list, so adding to or removing from it leaves the cache alone, though the
     * NewsItem objects are shared. A missing key gives an empty list.
     */
    public ArrayList<NewsItem> get(String key) {
        ArrayList<NewsItem> items = new ArrayList<>();
        if (!ObjectUtils.isEmpty(cache)) {
            ArrayList<NewsItem> newsArr = cache.get(key);
            if (newsArr != null) {
                items.addAll(newsArr);
            }
        }

        return items;
    }

    public void save() {
        BrowserApp.getPreferenceHelper().putObject(cacheKey, this);
    }

}
