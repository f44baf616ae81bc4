/*
 * Mutable row holder filled through setters after the no-argument constructor; until set, url and
 * name are null and iconRes is 0.
 */
package com.elrinex.ambrowser.core.suggestion;

/**
 * One suggestion row: a page name, its url and an icon resource.
 */
public class SuggestionItem {
    private String url;
    private String name;
    private int iconRes;

    public SuggestionItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
