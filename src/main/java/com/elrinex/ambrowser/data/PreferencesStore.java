/*
 * Stores two buzzword lists, one for India and one for other countries, as one object under
 * "net_data_Search_buzz". getBuzzWords picks a list from the current country setting.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.BrowserApp;

import java.util.ArrayList;

public class PreferencesStore {

    private static String searchBuzzKey = "net_data_Search_buzz";

    ArrayList<String> indiaItems = new ArrayList<>();
    ArrayList<String> otherItems = new ArrayList<>();

    public PreferencesStore() {
    }

    public static PreferencesStore load() {
        PreferencesStore prefStore;
        try {
            prefStore = BrowserApp.getPreferenceHelper().getObject(searchBuzzKey, PreferencesStore.class);
        } catch (NullPointerException e) {
            prefStore = new PreferencesStore();
        }

        return prefStore;
    }

    /**
     * The exact, case-sensitive match on "india" means "India" gets the other list; getCountry
     * must not return null.
     */
    public ArrayList<String> getBuzzWords() {
        if (BrowserApp.getInstance().settings.getCountry().equals("india")) {
            return indiaItems;
        } else {
            return otherItems;
        }
    }

    public void setIndiaItems(ArrayList<String> indiaItems) {
        this.indiaItems = indiaItems;
    }

    public void setOtherItems(ArrayList<String> otherItems) {
        this.otherItems = otherItems;
    }

    public void save() {
        BrowserApp.getPreferenceHelper().putObject(searchBuzzKey, this);
    }

}
