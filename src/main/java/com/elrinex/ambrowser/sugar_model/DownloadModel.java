/*
 * Persists download records through Sugar ORM, one row per file path, holding the name, creation
 * minute, a completion flag and byte sizes. The static helpers look rows up by path with a find
 * query and change only the first match, so callers identify a download by its path string rather
 * than by row id. complete records a finished download only when no row for that path exists.
 * getAll splits rows into finished or unfinished by the 0/1 completed column.
 */
package com.elrinex.ambrowser.sugar_model;

import com.orm.SugarRecord;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.elrinex.ambrowser.utils.DateFormatter;

import java.io.Serializable;
import java.util.List;

public class DownloadModel extends SugarRecord implements Serializable {
    String name;
    String path;
    String time;
    /**
     * completed is stored as an int flag, 0 while downloading and 1 once finished, and getAll
     * queries on exactly these values.
     */
    int completed = 0;
    int fileSize = 0;
    int downloadedSize = 0;
    long startTime = 0;

    public DownloadModel() {

    }

    public DownloadModel(String filename, String path) {
        this.name = filename;
        this.path = path;
        completed = 0;
        time = DateFormatter.currentDateTimeMinute();
    }

    public void setCompleted() {
        this.completed = 1;
    }

    /**
     * Inserts a finished row for url only when none exists; an existing row for the same path,
     * finished or not, is left unchanged, so calling this twice saves one row.
     */
    public static void complete(String title, String url, int length) {
        List<DownloadModel> list = find(DownloadModel.class, "path=?", url);
        if (ObjectUtils.isEmpty(list)) {
            DownloadModel model = new DownloadModel(title, url);
            model.setFileSize(length);
            model.setCompleted();
            model.save();
        }
    }

    public static List<DownloadModel> getAll(boolean com) {
        int comp = 0;
        if (com) comp = 1;
        // The flag is bound as text, so true becomes the query argument "1".
        return find(DownloadModel.class, "completed=?", comp + "");
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Updates only the first row whose path matches; with no match nothing is saved, and any
     * further duplicates keep their old size.
     */
    public static void setFileSize(String path, int fileSize) {
        List<DownloadModel> list = find(DownloadModel.class, "path=?", path);
        if (!ObjectUtils.isEmpty(list)) {
            DownloadModel model = list.get(0);
            model.setFileSize(fileSize);
            model.save();
        }

    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloadedSize(int sizeDownloaded) {
        this.downloadedSize = sizeDownloaded;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Same lookup as the static setFileSize: first matching row only, and skipped when the path is
     * unknown.
     */
    public static void setDownloadedSize(String path, int sizeDownloaded) {
        List<DownloadModel> list = find(DownloadModel.class, "path=?", path);
        if (!ObjectUtils.isEmpty(list)) {
            DownloadModel model = list.get(0);
            model.setDownloadedSize(sizeDownloaded);
            model.save();
        }
    }

    public long getStartTime() {
        return startTime;
    }
}
