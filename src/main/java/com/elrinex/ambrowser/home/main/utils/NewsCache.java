/*
 * Keeps news lists by key in a NewsDatabase that is loaded once, on first use; save and load both
 * go through ensureStore, so neither needs a setup call first.
 */
package com.elrinex.ambrowser.home.main.utils;

import com.elrinex.ambrowser.data.NewsDatabase;
import com.elrinex.ambrowser.data.NewsItem;

import java.util.ArrayList;

public class NewsCache {
    private static NewsDatabase store;

    private static void ensureStore(){
        if(store == null){
            store = NewsDatabase.load();
        }
    }
    public static void saveNewsList(String key, ArrayList<NewsItem> data){
        ensureStore();
        store.put(key, data);
    }

    public static ArrayList<NewsItem> loadNewsList(String key){
        ensureStore();
        return store.get(key);
    }
}
