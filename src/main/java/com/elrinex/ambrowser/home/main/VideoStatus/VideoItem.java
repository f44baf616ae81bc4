/*
 * Serializable holder for one video row: title, stream url, download url, and group title and
 * icon, filled by VideoPlayActivity from the JSON keys title, url, durl, grouptitle and groupicon.
 * Because it is Serializable, a VideoItem can travel as an Intent extra, as VideoPlayActivity
 * reads one under dataModelNew.
 */
package com.elrinex.ambrowser.home.main.VideoStatus;

import java.io.Serializable;

public class VideoItem implements Serializable {
   String url,title,groupTitle,groupIcon,downloadUrl;

    public VideoItem() {
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
