/*
 * Stores the site list, the hot site list and a status string as one object under a key built from
 * AppConstants.versionCode. load reads the object, save writes the whole object back, and
 * searchSites filters the sites by name.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.AppConstants;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

    /**
     * The key changes with the version code, so data saved under another version code is not read
     * back.
     */
    private static String dataKey = "net_data" + AppConstants.versionCode;
    private static String searchBuzzKey = "net_data_Search_buzz";

    ArrayList<SiteEntry> sites = new ArrayList<>();
    ArrayList<SiteEntry> buzzSites = new ArrayList<>();
    /**
     * Starts as "-" and is read and written through getVersion and setVersion.
     */
    String status = "-";

    public static DataManager load() {
        DataManager data;
        try {
            // Only a NullPointerException falls back to a new instance; any other exception
            // reaches the caller.
            data = BrowserApp.getPreferenceHelper().getObject(dataKey, DataManager.class);
        } catch (NullPointerException e) {
            data = new DataManager();
        }

        return data;
    }

    public void setSites(ArrayList<SiteEntry> sites) {
        this.sites = sites;
    }

    public ArrayList<SiteEntry> getHotSites() {
        return buzzSites;
    }

    public void setHotSites(ArrayList<SiteEntry> buzzSites) {
        this.buzzSites = buzzSites;
    }

    public String getVersion() {
        return status;
    }

    public void setVersion(String status) {
        this.status = status;
    }

    public void save() {
        BrowserApp.getPreferenceHelper().putObject(dataKey, this);
    }

    /**
     * Matches a case-insensitive substring of each name, so "tube" matches "YouTube", and returns
     * a new list. An empty site list gives a new empty list; query and every name must be
     * non-null.
     */
    public List<SiteEntry> searchSites(String query) {
        List<SiteEntry> data = this.sites;
        if (ObjectUtils.isEmpty(data)) {
            data = new ArrayList<>();
        } else {
            List<SiteEntry> results = new ArrayList<>();
            for (SiteEntry entry : data) {
                if (entry.getName().toLowerCase().contains(query.toLowerCase())) {
                    results.add(entry);
                }
            }
            return results;
        }

        return data;
    }

}
