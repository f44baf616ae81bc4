package com.elrinex.ambrowser.data;

/**
 * Pairs an Article and a NewsItem with a flag that tells which of the two the entry shows. There
 * are no setters, so all three are fixed once built.
 */
public class FeedItem {

    private Article article;
    private NewsItem item;
    private boolean isArticle;

    public FeedItem() {
    }

    public FeedItem(Article article, NewsItem item, boolean isArticle) {
        this.article = article;
        this.item = item;
        this.isArticle = isArticle;
    }

    public Article getArticle() {
        return article;
    }

    public NewsItem getNewsItem() {
        return item;
    }

    public boolean isArticle() {
        return isArticle;
    }
}
