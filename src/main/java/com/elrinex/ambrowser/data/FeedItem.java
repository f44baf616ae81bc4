package com.elrinex.ambrowser.data;

/**
 * Pairs an Article and a NewsItem with a selection flag. There are no setters, so all three are
 * fixed once built.
 */
public class FeedItem {

    private Article article;
    private NewsItem item;
    private boolean selected;

    public FeedItem() {
    }

    public FeedItem(Article article, NewsItem item, boolean selected) {
        this.article = article;
        this.item = item;
        this.selected = selected;
    }

    public Article getArticle() {
        return article;
    }

    public NewsItem getNewsItem() {
        return item;
    }

    public boolean isArticle() {
        return selected;
    }
}
