/*
 * Group entry with public fields that default to 0, empty strings or false. fromJson builds it
 * from JSON, and compareTo sorts the highest order first.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.news.RemoteApi.NewsKeys;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItem implements Serializable, Comparable {

    public int id = 0;
    public String imageSrc = "";
    public String title = "";
    public String desc = "";
    public String subDesc = "";
    public boolean selected = false;
    public int order = 0;
    public String extra = "";

    @Override
    public int compareTo(Object another) {
        return this.compareOrder((ChannelItem) another);
    }

    public ChannelItem() {

    }

    public ChannelItem(int id, String imageSrc, String title, String desc, String subDesc, int order) {
        this.id = id;
        this.imageSrc = imageSrc;
        this.title = title;
        this.desc = desc;
        this.subDesc = subDesc;
        this.order = order;
    }

    /**
     * Every key is required, because getInt and getString throw JSONException on a missing key;
     * parseChannelItems catches that to skip the entry. The constructor takes imageSrc before
     * title.
     */
    public static ChannelItem fromJson(JSONObject object) throws JSONException {
        int groupId = object.getInt(NewsKeys.keyId);
        int orderId = object.getInt(NewsKeys.keyOrderId);
        String name = object.getString(NewsKeys.keyTitle);
        String desc = object.getString(NewsKeys.keyDesc);
        String subDesc = object.getString(NewsKeys.keySubDesc);
        String groupImg = object.getString(NewsKeys.keyImageSrc);

        return new ChannelItem(groupId, groupImg, name, desc, subDesc, orderId);
    }

    // Descending by order
    public int compareOrder(ChannelItem another) {
        // Order 3 against order 8 gives -5, which is returned as 5, so order 8 sorts first.
        int value = this.order - another.order;
        return -1 * value;
    }
}
