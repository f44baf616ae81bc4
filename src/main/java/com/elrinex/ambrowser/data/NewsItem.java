/*
 * News entry that fromJson builds from JSON, the copy constructor duplicates, and compareTo sorts
 * with the highest orderId first. likes starts at -1 and score at 0, and date is the time the
 * object was built.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.news.RemoteApi.SiteKeys;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Comparable {

    public int id;
    public int orderId;
    public String title;
    public int random;
    public String siteIcon;
    public String siteName;
    public String url;
    public int layout;
    public String news;
    public String srcImage;
    public int channels;
    public int lang;
    public int feed;
    public String time;
    public Date date = new Date();
    /**
     * Stays -1 until set, which fromJson does from the likes key.
     */
    public int likes = -1;
    public int score = 0;

    public int totalLikes = 0;
    public int totalDislikes = 0;
    /**
     * Position in the offline list; not stored.
     */
    public transient int index;

    @Override
    public int compareTo(Object another) {
        return this.compareOrder((NewsItem) another);
    }

    public NewsItem() {
    }

    /**
     * Copies every field that fromJson sets. date, score and index are not copied, so the copy
     * keeps its own construction time, a score of 0 and an index of 0.
     */
    public NewsItem(NewsItem another) {
        this.id = another.id;
        this.orderId = another.orderId;
        this.title = another.title;
        this.random = another.random;
        this.siteIcon = another.siteIcon;
        this.siteName = another.siteName;
        this.url = another.url;
        this.layout = another.layout;
        this.news = another.news;
        this.srcImage = another.srcImage;
        this.channels = another.channels;
        this.lang = another.lang;
        this.feed = another.feed;
        this.time = another.time;
        this.likes = another.likes;
        this.totalLikes = another.totalLikes;
        this.totalDislikes = another.totalDislikes;
    }

    /**
     * Every key is required, and a missing key or wrong type throws JSONException. date is not
     * read here, so it stays the construction time, and score stays 0.
     */
    public static NewsItem fromJson(JSONObject object) throws JSONException {
        NewsItem item = new NewsItem();

        item.id = object.getInt(SiteKeys.keyId);
        item.orderId = object.getInt(SiteKeys.keyOrderId);
        item.title = object.getString(SiteKeys.keyTitle);

        item.siteIcon = object.getString(SiteKeys.keySiteIcon);
        item.siteName = object.getString(SiteKeys.keySiteName);
        item.url = object.getString(SiteKeys.keyUrl);
        item.layout = object.getInt(SiteKeys.keyLayout);
        item.random = object.getInt(SiteKeys.keyRandom);

        item.news = object.getString(SiteKeys.keyNews);
        item.srcImage = object.getString(SiteKeys.keySrcImage);
        item.channels = object.getInt(SiteKeys.keyChannels);
        item.lang = object.getInt(SiteKeys.keyLang);
        item.feed = object.getInt(SiteKeys.keyFeed);
        item.time = object.getString(SiteKeys.keyTime);

        item.likes = object.getInt(SiteKeys.keyLikes);
        // Total likes and dislikes arrive as strings and are parsed, so a non-numeric string
        // throws NumberFormatException rather than JSONException.
        item.totalLikes = Integer.parseInt(object.getString(SiteKeys.keyTotalLikes));
        item.totalDislikes = Integer.parseInt(object.getString(SiteKeys.keyTotalDislikes));

        return item;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // Descending by orderId
    public int compareOrder(NewsItem another) {
        // orderId 10 against orderId 4 gives 6, which is returned as -6, so orderId 10 sorts
        // first.
        int value = this.orderId - another.orderId;
        return -1 * value;
    }
}
