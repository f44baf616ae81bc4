/*
 * A per-day tally of blocked requests, stored through Sugar ORM. One row is looked up by its date
 * string and counts blocked requests by resource type, plus filtered and total pages. Static
 * helpers read one day's row or sum a column over every stored row. The all-time totals feed
 * derived figures: the share of filtered pages, and estimates of data and time saved. Each
 * estimate comes as a number paired with a unit from a twin method.
 */
package com.elrinex.ambrowser.sugar_model;

import com.orm.SugarRecord;
import com.elrinex.ambrowser.utils.DateFormatter;
import com.elrinex.ambrowser.utils.Logger;
import com.elrinex.ambrowser.utils.ObjectUtils;

import java.util.List;

public class BlockedAd extends SugarRecord implements Comparable<BlockedAd> {
    int styleSheet;
    int script;
    int image;
    int font;
    int subDocument;
    int other;
    int fillteredPages;
    int totalPages;
    /**
     * Set from DateFormatter.today() when the object is built; the lookups below match this string
     * exactly.
     */
    String date = DateFormatter.today();

    public BlockedAd() {
        this.styleSheet = 0;
        this.script = 0;
        this.image = 0;
        this.font = 0;
        this.subDocument = 0;
        this.other = 0;
        this.fillteredPages = 0;
        this.totalPages = 0;
    }

    public static BlockedAd getTodayData() {
        // When no row exists for today, an unsaved zeroed instance is returned, and nothing is
        // stored until the caller saves it. If several rows share the date, the first one returned
        // is used.
        List<BlockedAd> results = find(BlockedAd.class, "date=?", DateFormatter.today());
        if (ObjectUtils.isEmpty(results)) {
            return new BlockedAd();
        }
        return results.get(0);
    }

    public static BlockedAd getData(int idx) {
        String date = DateFormatter.dateAfterDays(idx);
        Logger.info("***", "getData: " + date);
        // The empty fallback carries today's date from the field initializer, not the date that
        // was looked up.
        List<BlockedAd> results = find(BlockedAd.class, "date=?", date);
        if (ObjectUtils.isEmpty(results)) {
            return new BlockedAd();
        }
        return results.get(0);
    }

    public String getDate() {
        return this.date;
    }

    public int getStyleSheet() {
        return this.styleSheet;
    }

    public int getScript() {
        return this.script;
    }

    public int getImage() {
        return this.image;
    }

    public int getFont() {
        return this.font;
    }

    public int getSubDocument() {
        return this.subDocument;
    }

    public int getOther() {
        return this.other;
    }

    public int getFillteredPages() {
        return this.fillteredPages;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStyleSheet(int styleSheet) {
        this.styleSheet = styleSheet;
    }

    public void setScript(int script) {
        this.script = script;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public void setSubDocument(int subDocument) {
        this.subDocument = subDocument;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public void setFillteredPages(int fillteredPages) {
        this.fillteredPages = fillteredPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getBlockedCount() {
        // Page counts are left out; only the six resource-type counters are summed.
        return getStyleSheet() + getFont() + getImage() + getOther() + getSubDocument() + getScript();
    }

    public static List<BlockedAd> getAll() {
        return listAll(BlockedAd.class);
    }

    public static int getAllStyleSheet() {
        int count = 0;
        // Each getAll method loads the whole table again through listAll, so getAllBlockedCount
        // reads it six times.
        List<BlockedAd> allTimes = getAll();
        if (!ObjectUtils.isEmpty(allTimes)) {
            for (BlockedAd blockedAd : allTimes) {
                count += blockedAd.getStyleSheet();
            }
        }
        return count;
    }

    public static int getAllScript() {
        int count = 0;
        List<BlockedAd> allTimes = getAll();
        if (!ObjectUtils.isEmpty(allTimes)) {
            for (BlockedAd blockedAd : allTimes) {
                count += blockedAd.getScript();
            }
        }
        return count;
    }

    public static int getAllImage() {
        int count = 0;
        List<BlockedAd> allTimes = getAll();
        if (!ObjectUtils.isEmpty(allTimes)) {
            for (BlockedAd blockedAd : allTimes) {
                count += blockedAd.getImage();
            }
        }
        return count;
    }

    public static int getAllFont() {
        int count = 0;
        List<BlockedAd> allTimes = getAll();
        if (!ObjectUtils.isEmpty(allTimes)) {
            for (BlockedAd blockedAd : allTimes) {
                count += blockedAd.getFont();
            }
        }
        return count;
    }

    public static int getAllSubDocument() {
        int count = 0;
        List<BlockedAd> allTimes = getAll();
        if (!ObjectUtils.isEmpty(allTimes)) {
            for (BlockedAd blockedAd : allTimes) {
                count += blockedAd.getSubDocument();
            }
        }
        return count;
    }

    public static int getAllOther() {
        int count = 0;
        List<BlockedAd> allTimes = getAll();
        if (!ObjectUtils.isEmpty(allTimes)) {
            for (BlockedAd blockedAd : allTimes) {
                count += blockedAd.getOther();
            }
        }
        return count;
    }

    public static int getAllFillteredPages() {
        int count = 0;
        List<BlockedAd> allTimes = getAll();
        if (!ObjectUtils.isEmpty(allTimes)) {
            for (BlockedAd blockedAd : allTimes) {
                count += blockedAd.getFillteredPages();
            }
        }
        return count;
    }

    public static int getAllTotalPages() {
        int count = 0;
        List<BlockedAd> allTimes = getAll();
        if (!ObjectUtils.isEmpty(allTimes)) {
            for (BlockedAd blockedAd : allTimes) {
                count += blockedAd.getTotalPages();
            }
        }
        return count;
    }

    public static int getAllBlockedCount() {
        return getAllStyleSheet() + getAllFont() + getAllImage() + getAllOther() + getAllSubDocument() + getAllScript();
    }

    public static int getFilteredPagePercentage() {
        int totalPages = getAllTotalPages();
        if (totalPages == 0) {
            return 0;
        }
        // The result is truncated toward zero: 3 filtered of 8 total pages gives 300.0 / 8 = 37.5,
        // returned as 37.
        return (int) (getAllFillteredPages() * 100.0d / totalPages);
    }

    // Estimate of 3555 bytes saved per blocked request, scaled to the unit of getSavedDataUnit().
    public static int getSavedDataSize() {
        // The thresholds are strict and must match getSavedDataUnit. 1,000 blocked gives 3,555,000
        // bytes, which is over 1,048,576, so 3 MB; 1 blocked gives 3,555 bytes, so 3 KB; exactly
        // 1,024 bytes stays in B. The product uses int arithmetic, so above 604,074 blocked
        // requests it leaves the int range.
        int size = getAllBlockedCount() * 3555;
        if (size > 1048576) {
            return size / 1048576;
        }
        if (size > 1024) {
            return size / 1024;
        }
        return size;
    }

    public static String getSavedDataUnit() {
        // Same computation and thresholds as getSavedDataSize, so the two must change together.
        int size = getAllBlockedCount() * 3555;
        if (size > 1048576) {
            return "MB";
        }
        if (size > 1024) {
            return "KB";
        }
        return "B";
    }

    // Estimate of half a second saved per blocked request, scaled to the unit of getReducedTimeUnit().
    public static int getReducedTime() {
        // Integer halving: 10,000 blocked gives 5,000 s, over 3,600, so 1 h; 7,201 blocked gives
        // 3,600 s, not over 3,600, so 60 m.
        int time = getAllBlockedCount() / 2;
        if (time > 86400) {
            return time / 86400;
        }
        if (time > 3600) {
            return time / 3600;
        }
        if (time > 60) {
            return time / 60;
        }
        return time;
    }

    public static String getReducedTimeUnit() {
        // Mirrors getReducedTime step for step; a threshold changed there must be changed here
        // too.
        int time = getAllBlockedCount() / 2;
        if (time > 86400) {
            return "d";
        }
        if (time > 3600) {
            return "h";
        }
        if (time > 60) {
            return "m";
        }
        return "s";
    }

    public static int getThreatCount() {
        // Only the script column is counted as threats.
        return getAllScript();
    }

    @Override
    public int compareTo(BlockedAd blockedAd) {
        // Every pair compares equal, so a stable sort such as Collections.sort leaves a list of
        // these in its order.
        return 0;
    }
}
