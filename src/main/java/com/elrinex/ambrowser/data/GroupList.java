/*
 * Stores the list of known groups as one object under "group_list". load falls back to an empty
 * list on any exception, and save writes the whole object back.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.BrowserApp;

import java.util.ArrayList;

public class GroupList {

    private static String groupListKey = "group_list";

    private ArrayList<ChannelItem> groups = new ArrayList<>();

    public GroupList() {
    }

    public static GroupList load() {
        GroupList groupList;
        try {
            groupList = BrowserApp.getPreferenceHelper().getObject(groupListKey, GroupList.class);
        } catch (Exception e) {
            groupList = new GroupList();
        }

        return groupList;
    }

    public ArrayList<ChannelItem> getGroups() {
        return groups;
    }

    /**
     * Returns this so calls chain, as in setGroups(list).save().
     */
    public GroupList setGroups(ArrayList<ChannelItem> groups) {
        this.groups = groups;
        return this;
    }

    public GroupList save() {
        BrowserApp.getPreferenceHelper().putObject(groupListKey, this);
        return this;
    }

}
