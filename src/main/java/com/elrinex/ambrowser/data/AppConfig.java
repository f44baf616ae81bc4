/*
 * Keeps process-wide caches of the news tabs, the offline news, the group list and the followed
 * groups. Each cache is read from the preference store the first time it is asked for, and the
 * language flag and interest string have plain getters and setters. Following state lives in
 * followingGroups, a list of group names or ids that isFollowing, toggleFollow and
 * addFollowingGroups share. toggleFollow and addFollowingGroups write that list back to
 * "group_following" after each change. fetchGroupsFollowed and refreshFollowingGroups also call
 * FirestoreData.UserDataStore, which answers through a callback or by filling
 * FirestoreData.followingIds.
 */
package com.elrinex.ambrowser.data;

import android.text.TextUtils;
import android.util.Log;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.FirestoreData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static caches over the key-value store from BrowserApp.getPreferenceHelper(). Each getter loads on
 * first use and then returns the same instance for the life of the process.
 */
public class AppConfig {

    /**
     * Cache for getAllChannels, filled by NewsTabs.load(true) on first call and null until then.
     */
    private static NewsTabs allTabs;
    /**
     * Cache for getActiveChannels, filled by NewsTabs.load(false) on first call.
     */
    private static NewsTabs recommendTabs;

    private static OfflineNewsList offlineNews = null;

    private static GroupList groupList = null;

    /**
     * Followed group names or ids, filled on first use from "group_following" or from the remote
     * list; null means not yet loaded.
     */
    private static ArrayList<String> followingGroups = null;

    /**
     * Loads once and is never reset, so a NewsTabs saved through another instance is not seen here
     * until the process restarts.
     */
    public static NewsTabs getAllChannels() {
        if (allTabs != null) {
            return allTabs;
        }

        allTabs = NewsTabs.load(true);
        return allTabs;
    }

    public static NewsTabs getActiveChannels() {
        if (recommendTabs != null) {
            return recommendTabs;
        }

        recommendTabs = NewsTabs.load(false);
        return recommendTabs;
    }

    /**
     * Gives true when "channel_lang" has never been written.
     */
    public static boolean isHindi() {
        return BrowserApp.getPreferenceHelper().getBoolean("channel_lang", true);
    }

    public static void setHindi(boolean mode) {
        BrowserApp.getPreferenceHelper().putBoolean("channel_lang", mode);
    }

    public static String getInterests() {
        return BrowserApp.getPreferenceHelper().getString("list_interest");
    }

    public static void setInterests(String str) {
        BrowserApp.getPreferenceHelper().putString("list_interest", str);
    }

    public static OfflineNewsList offlineNews() {
        if (offlineNews != null) {
            return offlineNews;
        }

        offlineNews = OfflineNewsList.load();
        return offlineNews;
    }

    /**
     * Matches by title alone through TextUtils.equals, so two items with the same title count as
     * the same, and a null title matches another null title.
     */
    public static boolean isInOfflineNews(NewsItem newsItem) {
        ArrayList<NewsItem> items = offlineNews().getItems();
        for (NewsItem item : items) {
            if (TextUtils.equals(newsItem.title, item.title)) {
                return true;
            }
        }
        return false;
    }

    public static GroupList groupList() {
        if (groupList != null) {
            return groupList;
        }

        groupList = GroupList.load();
        return groupList;
    }

    /**
     * Skips and logs any entry that ChannelItem.fromJson rejects, so three entries where the
     * second lacks an id give the first and third. An error reading the array itself ends the loop
     * and returns the items parsed so far.
     */
    public static ArrayList<ChannelItem> parseChannelItems(JSONArray array) {
        ArrayList<ChannelItem> items = new ArrayList<>();

        try {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject object = array.getJSONObject(i);
                try {
                    ChannelItem groupItem = ChannelItem.fromJson(object);
                    items.add(groupItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    public static boolean isFollowing(String groupName) {
        int index = indexOfFollowing(groupName);
        return index > -1;
    }

    /**
     * Loads the list from "group_following" on first use, then scans it in order with equals and
     * returns the first position that matches. Gives -1 when the list is empty or the name is
     * absent; groupName must be non-null because equals is called on it.
     */
    private static int indexOfFollowing(String groupName) {
        if (followingGroups == null) {
            followingGroups = BrowserApp.getPreferenceHelper().getStringList("group_following");
        }

        if (!ObjectUtils.isEmpty(followingGroups)) {
            int count = followingGroups.size();
            for (int i = 0; i < count; i++) {
                if (groupName.equals(followingGroups.get(i))) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the new state: true when groupName was added, false when it was removed.
     * followingGroups has been loaded by the indexOfFollowing call first.
     */
    public static boolean toggleFollow(String groupName) {
        int index = indexOfFollowing(groupName);

        if (index > -1) {
            // index is an int, so this removes by position, not by value.
            followingGroups.remove(index);
            BrowserApp.getPreferenceHelper().putStringList("group_following", followingGroups);
            return false;
        } else {
            followingGroups.add(groupName);
            BrowserApp.getPreferenceHelper().putStringList("group_following", followingGroups);
            return true;
        }
    }

    /**
     * Groups are kept by id, as the user document keeps them. Ids that are already followed are
     * skipped, so no duplicates are added. The store is rewritten after each newly added id.
     */
    public static void addFollowingGroups(List<ChannelItem> infoGroupArr) {
        if (!ObjectUtils.isEmpty(infoGroupArr)) {
            for (ChannelItem infoGroup : infoGroupArr) {
                // The id is turned into its decimal string, so id 42 becomes "42" and matches
                // entries stored as strings.
                int j = indexOfFollowing(String.valueOf(infoGroup.id));
                if (j <= -1) {
                    followingGroups.add(String.valueOf(infoGroup.id));
                    BrowserApp.getPreferenceHelper().putStringList("group_following", followingGroups);
                }
            }
        }
    }

    // Returns the locally stored groups at once; the remote list is delivered through the callback
    public static String fetchGroupsFollowed(FirestoreData.StringCallback callback) {
        // The callback fills followingGroups only when nothing has loaded it yet, so a list
        // already read from the store is kept.
        FirestoreData.UserDataStore.loadFollowingGroups(new FirestoreData.ListCallback() {
            @Override
            public void onSuccess(ArrayList<String> items) {

                if (followingGroups == null) {
                    followingGroups = items;
                }
                // An empty remote list is reported as an empty string; otherwise the ids are
                // joined with commas, so ["3","7"] gives "3,7".
                if (ObjectUtils.isEmpty(items)) {
                    callback.onValue("");
                    return;
                }
                callback.onValue(TextUtils.join(",", items));

            }

            @Override
            public void onFailure() {
                // On failure only a log line is written and the callback is not called.
                Log.e("ModelManager", "onError: An error occurred getting groups followed.");
            }
        });


        String str = "";
        // The value returned comes from this local list, read from the store if the remote
        // callback has not filled it.
        if (followingGroups == null) {
            followingGroups = BrowserApp.getPreferenceHelper().getStringList("group_following");
        }

        if (!ObjectUtils.isEmpty(followingGroups)) {
            List<String> groups = new ArrayList<>();
            for (String g : followingGroups) {
                groups.add(String.valueOf(g));
            }

            str = TextUtils.join(",", groups);
        }
        return str;
    }

    /**
     * Returns the empty string in every case. The remote result shows up only through
     * FirestoreData.UserDataStore.toggleFollowing calls or ids added to
     * FirestoreData.followingIds.
     */
    public static String refreshFollowingGroups(FirestoreData.StringCallback callback) {
        FirestoreData.UserDataStore.loadGroupFollowing(new FirestoreData.ListCallback() {
            @Override
            public void onSuccess(ArrayList<String> arrayList) {
                Log.e("GROUPCOUNT+", "" + arrayList.size());
                // Sizes 0 and 1 both take this branch; a list of 2 or more takes the else branch.
                if (arrayList.size() == 0 || arrayList.size() == 1) {
                    // Nothing followed remotely yet: follow every known group
                    Log.d("isexist+", "no");
                    ArrayList<ChannelItem> groups = groupList().getGroups();
                    ArrayList<String> tempArray = new ArrayList<>();
                    for (int i = 0; i < groups.size(); i++) {
                        Log.d("groupname+", "" + groups.get(i).title);
                        Log.d("groupid+", "" + groups.get(i).id);
                        // Called once for each group in groupList(), so an empty group list makes
                        // no calls.
                        FirestoreData.UserDataStore.toggleFollowing(groups.get(i));
                    }

                } else {
                    // Otherwise records in FirestoreData.followingIds, once each, the known groups
                    // that the user document follows.
                    ArrayList<ChannelItem> groups = groupList().getGroups();
                    for (int i = 0; i < groups.size(); i++) {
                        // The remote list holds ids as strings, so each int id is turned into its
                        // decimal string before the contains check.
                        if (arrayList.contains(String.valueOf(groups.get(i).id)) && !FirestoreData.followingIds.contains(groups.get(i).id))
                            FirestoreData.followingIds.add(groups.get(i).id);

                    }


                }

            }

            @Override
            public void onFailure() {
                // On failure only a log line is written.
                Log.d("ModelManager", "onError: An error occurred getting groups followed.");
            }
        });


        return "";

    }
}
