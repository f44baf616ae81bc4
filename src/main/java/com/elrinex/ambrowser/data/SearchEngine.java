/*
 * Fixed catalogue of search engines, each with a search URL prefix and with icon and logo asset
 * paths built from its name. One suggestion URL on BuildConfig.serverUrl is shared by every
 * engine. getEngines builds new instances on each call, and findByName searches them.
 */
package com.elrinex.ambrowser.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchEngine {
    String name;
    String icon;
    String logo;
    String searchUrl;
    String suggestUrl;

    public SearchEngine(String _name, String _searchUrl) {
        name = _name;
        icon = "assets://search/" + _name + ".png";
        logo = "assets://search/" + _name + "_logo.png";
        searchUrl = _searchUrl;
        // Every engine gets this same suggestion URL, whatever its name.
        suggestUrl = com.elrinex.ambrowser.BuildConfig.serverUrl + "complete/search?output=firefox&hl=en&q=";
    }

    /**
     * Callers receive the engines in this order; each URL ends at the point where the query is
     * appended.
     */
    public static List<SearchEngine> getEngines() {
        List<SearchEngine> engines = new ArrayList<>();
        engines.add(new SearchEngine("Google", "http://www.google.com/search?q="));
        engines.add(new SearchEngine("Yahoo", "http://search.yahoo.com/search?v=web&p="));
        engines.add(new SearchEngine("Bing", "http://www.bing.com/search?q="));
        engines.add(new SearchEngine("Amazon", "http://www.amazon.com/s/field-keywords="));
        engines.add(new SearchEngine("DuckDuckGo", "http://www.duckduckgo.com/?q="));
        engines.add(new SearchEngine("Naver", "http://search.naver.com/search.naver?query="));
        engines.add(new SearchEngine("Yandex", "http://www.yandex.ru/yandsearch?text="));
        engines.add(new SearchEngine("Baidu", "http://www.baidu.com/s?from=1001874a&word="));

        return engines;
    }

    /**
     * Matches the name exactly and with case, so "google" finds nothing and gives null.
     */
    public static SearchEngine findByName(String name) {
        List<SearchEngine> engines = getEngines();
        for (SearchEngine engine : engines) {
            if (TextUtils.equals(engine.getName(), name)) {
                return engine;
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Appends the query unchanged to the shared suggestion URL.
     */
    public String getSuggestUrl(String query) {
        return suggestUrl + query;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

}
