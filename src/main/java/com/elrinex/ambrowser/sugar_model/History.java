/*
 * Stores visited pages through Sugar ORM and serves them back for history lists, URL search and
 * address-bar suggestions. visitHistoryItem keeps one row per URL by refreshing the timestamp of
 * an existing row instead of inserting a new one. The list methods rely on the query ordering by
 * time descending for newest-first results. compareTo returns 0 for every pair, so the stable
 * Collections.sort calls keep that query order. Reads catch exceptions and may return null, which
 * search guards with an emptiness check.
 */
package com.elrinex.ambrowser.sugar_model;

import com.orm.SugarRecord;
import com.elrinex.ambrowser.core.suggestion.SuggestionItem;
import com.elrinex.ambrowser.data.SiteEntry;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class History extends SugarRecord implements Comparable<History> {
    String name;
    String url;
    String icon;
    Long time;

    public History() {
    }

    public History(String name, String url) {
        this.name = name;
        this.url = url;
        this.time = System.currentTimeMillis();
    }

    public static List<History> getAll() {
        // Stays null, rather than becoming an empty list, if the query or sort throws.
        List<History> list = null;
        try {
            list = listAll(History.class, "time desc");
            Collections.sort(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Copies at most limit rows, newest first; the limit check runs after each add, so a limit of
     * 0 or less still returns one entry when history is non-empty. Any exception yields null
     * instead of a partial list.
     */
    public static List<History> getAll(int limit) {
        List<History> list = new ArrayList<>();
        try {
            List<History> li = listAll(History.class, "time desc");
            Collections.sort(li);
            int i = 0;
            for (History his : li) {
                list.add(his);
                i++;
                if(i >= limit) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Deletes every row whose url matches exactly, one delete call per row.
     */
    public static void deleteHistoryItem(String url) {
        List<History> list = find(History.class, "url=?", url);
        if (!ObjectUtils.isEmpty(list)) {
            for (History item : list) {
                item.delete();
            }
        }
    }

    /**
     * Case-insensitive substring match on the URL only, not the title; for example, query "Wiki"
     * matches a stored url containing "wikipedia". Builds a fresh SiteEntry per hit, in
     * newest-first order.
     */
    public static List<SiteEntry> search(String query) {
        List<History> list = getAll();
        List<SiteEntry> li = new ArrayList<>();
        if (!ObjectUtils.isEmpty(list)) {
            for (History item : list) {
                if (item.getUrl().toLowerCase().contains(query.toLowerCase())) {
                    SiteEntry entry = new SiteEntry(item.getName(), item.getUrl(), item.getIcon());
                    li.add(entry);
                }
            }
        }
        return li;
    }

    /**
     * Upserts by exact url: a new row takes the title and the current time, while an existing row
     * only gets a new time and keeps its old title.
     */
    public static void visitHistoryItem(String url, String title) {
        List<History> list = find(History.class, "url=?", url);
        if (ObjectUtils.isEmpty(list)) {
            History historyM = new History(title, url);
            historyM.save();
        } else {
            History historyM = list.get(0);
            historyM.time = System.currentTimeMillis();
            historyM.save();
        }
    }

    /**
     * Matches constraint anywhere in url or name via SQL LIKE and returns up to five suggestions,
     * each tagged with the history icon resource; a null constraint yields an empty list.
     */
    public synchronized List<SuggestionItem> findItemsContaining(String constraint) {
        List<SuggestionItem> items = new ArrayList<>();
        if (constraint == null) {
            return items;
        }
        int i = 0;
        // bound arguments are passed as-is, so the pattern is not quoted
        String pattern = "%" + constraint + "%";
        List<History> list = find(History.class, "url like ? or name like ?", pattern, pattern);
        for (History item : list) {
            SuggestionItem suggestionItem = new SuggestionItem();
            suggestionItem.setUrl(item.getUrl());
            suggestionItem.setName(item.getName());
            suggestionItem.setIconRes(R.drawable.kui_menubar_history);
            items.add(suggestionItem);

            i++;
            // i reaches 5 after the fifth item is added, so the loop stops there.
            if (i > 4) {
                break;
            }
        }
        return items;
    }

    @Override
    public int compareTo(History o) {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
