/*
 * Bookmarks and bookmark folders are stored through Sugar ORM in one table. They are told apart by
 * folder, which is 1 for a folder and 0 for a link, and linked into a tree by parent, which holds
 * the id of the enclosing folder or 0 for the top level. Listing sorts folders before links, each
 * group by creation time. The folder helpers walk the tree depth-first with one query per folder,
 * and removing a folder deletes its links and every nested folder.
 */
package com.elrinex.ambrowser.sugar_model;

import com.orm.SugarRecord;
import com.elrinex.ambrowser.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Bookmark extends SugarRecord implements Comparable<Bookmark> {
    String name;
    String url;
    String icon;
    int folder = 0;
    long parent = 0;
    /**
     * Creation time in milliseconds. compareTo unboxes it, so it must be set, as both building
     * constructors do.
     */
    Long time;

    public Bookmark() {
    }

    public Bookmark(long parent, String folderName) {
        this.name = folderName;
        this.folder = 1;
        this.parent = parent;
        this.time = System.currentTimeMillis();
    }

    public Bookmark(String name, String url) {
        this.name = name;
        this.url = url;
        this.folder = 0;
        this.parent = 0;
        this.time = System.currentTimeMillis();
    }

    public static List<Bookmark> getAll(long parent) {
        List<Bookmark> bookmarks = find(Bookmark.class, "parent=?", String.valueOf(parent));
        if (!ObjectUtils.isEmpty(bookmarks)) {
            Collections.sort(bookmarks);
        }
        return bookmarks;
    }

    public static void addFolder(long parent, String name) {
    	new Bookmark(parent,name).save();
    }

    public static void addItem(String name, String url) {
    	// New links always go to the top level, with parent 0.
    	new Bookmark(name,url).save();
    }

    private static Bookmark getItemById(long id) {
        return findById(Bookmark.class, id);
    }

    public static List<Bookmark> getAllFolder() {
        List<Bookmark> folders = new ArrayList();
        // The first entry is a new unsaved folder named Bookmarks with parent 0, which represents
        // the top level. The rest follow depth-first, each folder before its subfolders.
        folders.add(new Bookmark(0, "Bookmarks"));
        getFolders(0, folders);
        return folders;
    }

    public static boolean isContained(String url) {
        List<Bookmark> bookmarks = find(Bookmark.class, "url=?", url);
        return !ObjectUtils.isEmpty(bookmarks);
    }

    public static void removeItem(String url) {
        List<Bookmark> bm = find(Bookmark.class, "url=?", new String[]{url});
        if (!ObjectUtils.isEmpty(bm)) {
            // Only the first row with this url is deleted; any duplicates stay.
            bm.get(0).delete();
        }
    }

    private static void getFolders(long parentId, List<Bookmark> folders) {
        List<Bookmark> bookmarks = find(Bookmark.class, "folder=1 and parent=?", String.valueOf(parentId));
        if (!ObjectUtils.isEmpty(bookmarks)) {
            for (Bookmark f : bookmarks) {
                folders.add(f);
                getFolders(f.getId(), folders);
            }
        }
    }

    public static Bookmark getParentBookmark(Bookmark child) {
        // Matches folders only, so a parent of 0, or the id of a non-folder, gives null.
        List<Bookmark> parent = find(Bookmark.class, "folder=1 and id=?", String.valueOf(child.getParentId()));
        if (ObjectUtils.isEmpty(parent)) {
            return null;
        }
        return parent.get(0);
    }

    public void removeFolder() {
        if (isFolder()) {
            List<Bookmark> folders = new ArrayList();
            folders.add(this);
            getFolders(getId(), folders);
            for (Bookmark folder : folders) {
                // The links directly in each collected folder are deleted, then the folder itself.
                // The list already holds every nested folder, so the whole subtree goes.
                deleteAll(Bookmark.class, "folder=0 and parent=?", String.valueOf(folder.getId()));
                folder.delete();
            }
        }
    }

    public int getFolderLevel() {
        // Counts this item as 1 and adds one per enclosing folder, so a link inside a top-level
        // folder gives 2.
        int level = 1;
        Bookmark parent = getParentBookmark(this);
        while (parent != null) {
            level++;
            parent = getParentBookmark(parent);
        }
        return level;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setParent(long id) {
        this.parent = id;
    }

    public Long getTime() {
        return this.time;
    }

    public boolean isFolder() {
        return this.folder == 1;
    }

    public long getParentId() {
        return this.parent;
    }

    // Folders first, then by creation time.
    @Override
    public int compareTo(Bookmark other) {
        if (isFolder() == other.isFolder()) {
            return Long.compare(getTime().longValue(), other.getTime().longValue());
        }
        return isFolder() ? -1 : 1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
