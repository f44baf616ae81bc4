/*
 * Builds one Article per saved offline page file from FileUtil.listOfflinePages. Each Article
 * holds the file's position, its name, a formatted size and a relative age from DateUtil.timeAgo.
 */
package com.elrinex.ambrowser.data;

import com.elrinex.ambrowser.utils.DateUtil;
import com.elrinex.ambrowser.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class Article {

    public int index;
    public String name;
    public String size;
    public String date;

    public Article() {
    }

    public Article(int index, String name, String size, String date) {
        this.index = index;
        this.name = name;
        this.size = size;
        this.date = date;
    }

    /**
     * Any exception, a null file array included, ends the loop, and the articles built so far are
     * returned, so the result can be partial or empty.
     */
    public static ArrayList<Article> loadOfflinePages() {
        ArrayList<Article> articles = new ArrayList<>();

        try {
            File[] list = FileUtil.listOfflinePages();
            for (int i = 0; i < list.length; i++) {
                String name = list[i].getName();
                String size = FileUtil.formatFileSize(list[i].length());
                String ago = DateUtil.timeAgo(new Date(list[i].lastModified()).getTime());
                Article article = new Article(i, name, size, ago);
                articles.add(article);
            }
        } catch (Exception e) {
        }

        return articles;
    }

}
