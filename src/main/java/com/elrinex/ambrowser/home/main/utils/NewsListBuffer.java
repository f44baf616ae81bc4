/*
 * Sits between incoming news and a NewsFeedAdapter. While paused it holds items in pendingNews,
 * and on resume or on the next unpaused batch it puts them ahead of the new items. onNewsReceived
 * replaces the adapter's list and saves it to NewsCache under key, while deliverNews only appends
 * and does not save. hasPendingChanges records that a replacing batch arrived while paused.
 */
package com.elrinex.ambrowser.home.main.utils;

import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.elrinex.ambrowser.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListBuffer {

    List<NewsItem> pendingNews;
    NewsFeedAdapter adapter;
    private String key;
    private boolean paused;
    private boolean hasPendingChanges;

    public NewsListBuffer(String key, NewsFeedAdapter adapter){
        this.pendingNews = new ArrayList<>();
        this.paused = false;
        this.hasPendingChanges = false;
        this.key = key;
        this.adapter = adapter;
    }

    /**
     * Unpaused, pending items are inserted into the caller's own list: pending [a] and data [b, c]
     * leave both data and the adapter as [a, b, c].
     */
    public void onNewsReceived(List<NewsItem> data){
        if(paused){
            hasPendingChanges = true;
            pendingNews.addAll(data);
        }else{
            hasPendingChanges = false;
            if(ObjectUtils.isEmpty(pendingNews)){
                adapter.clearAllItems();
                adapter.addItems(data);
            }else{
                data.addAll(0, pendingNews);
                adapter.clearAllItems();
                adapter.addItems(data);
                pendingNews.clear();
            }
            persist();
        }
    }

    public void deliverNews(List<NewsItem> data){
        if(paused){
            pendingNews.addAll(data);
        }else{
            hasPendingChanges = false;
            if(ObjectUtils.isEmpty(pendingNews)){
                adapter.addItems(data);
            }else{
                data.addAll(0, pendingNews);
                adapter.addItems(data);
                pendingNews.clear();
            }
        }
    }

    public void pause(){
        paused = true;
    }

    public void resume(){
        paused = false;
        // A replacing batch held while paused clears the adapter first; appended items alone are
        // only added. Either way, the result is saved.
        if(!ObjectUtils.isEmpty(pendingNews)){
            if(hasPendingChanges){
                List<NewsItem> clones = new ArrayList<>();
                clones.addAll(pendingNews);
                adapter.clearAllItems();
                adapter.addItems(clones);
            }else{
                adapter.addItems(pendingNews);
            }
            pendingNews.clear();
            persist();
            hasPendingChanges = false;
        }
    }

    /**
     * getItems must return an ArrayList, or this cast throws ClassCastException.
     */
    private void persist(){
        NewsCache.saveNewsList(key, (ArrayList<NewsItem>) adapter.getItems());
    }

    public boolean isPaused(){
        return paused;
    }
}
