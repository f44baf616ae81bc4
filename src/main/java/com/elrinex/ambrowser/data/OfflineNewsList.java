/*
 * Keeps saved news items as one object under "offline_news"; removeAt and clearAll change the list
 * and save it at once.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.BrowserApp;

import java.util.ArrayList;
import java.util.List;

public class OfflineNewsList {

    private static String offlineNewsKey = "offline_news";

    private ArrayList<NewsItem> items = new ArrayList<>();

    public OfflineNewsList() {
    }

    public static OfflineNewsList load() {
        OfflineNewsList newsList;
        try {
            newsList = BrowserApp.getPreferenceHelper().getObject(offlineNewsKey, OfflineNewsList.class);
        } catch (NullPointerException e) {
            newsList = new OfflineNewsList();
        }

        return newsList;
    }

    public ArrayList<NewsItem> getItems() {
        return items;
    }

    public OfflineNewsList save() {
        BrowserApp.getPreferenceHelper().putObject(offlineNewsKey, this);
        return this;
    }

    /**
     * Collects the items first and removes them afterwards, so each index still points at the
     * right item; removing one at a time would shift later positions. Indexes at or past the item
     * count are skipped, and a negative index throws. removeAll compares with equals, which
     * NewsItem does not override, so only these exact objects are removed.
     */
    public void removeAt(List<Integer> indexes) {
        int count = indexes.size();
        int itemCount = items.size();

        ArrayList<NewsItem> sel = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (indexes.get(i) < itemCount) {
                sel.add(items.get(indexes.get(i)));
            }
        }

        items.removeAll(sel);
        save();
    }

    public void clearAll() {
        items.clear();
        save();
    }

}
