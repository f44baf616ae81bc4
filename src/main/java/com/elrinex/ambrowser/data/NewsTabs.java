/*
 * Stores a list of channels as one object under one of two keys, chosen by the flag passed to load
 * and save: true picks the all-tabs key, false picks the recommended key. load falls back to an
 * empty list on any exception.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.BrowserApp;

import java.util.ArrayList;

public class NewsTabs {

    private static String allTabKey = "news_all_tab";
    private static String recommendTabKey = "news_recommend_tab";

    private ArrayList<Channel> channels = new ArrayList<>();

    public NewsTabs() {
    }

    public static NewsTabs load(boolean allTabs) {
        NewsTabs tabs;
        try {
            String key = allTabs ? allTabKey : recommendTabKey;
            tabs = BrowserApp.getPreferenceHelper().getObject(key, NewsTabs.class);
        } catch (Exception e) {
            tabs = new NewsTabs();
        }

        return tabs;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    /**
     * Returns this so calls chain. save needs the same flag that was used to load, or the list is
     * written under the other key.
     */
    public NewsTabs setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
        return this;
    }

    public NewsTabs save(boolean allTabs) {
        String key = allTabs ? allTabKey : recommendTabKey;
        BrowserApp.getPreferenceHelper().putObject(key, this);
        return this;
    }

}
