/*
 * A download record stored through Sugar ORM, holding the file name, path, source url, progress, a
 * size text, speed and a numeric status. The tag is a timestamp string set at creation.
 * removeData, renameData and saveData use it as the key to find stored rows, and each acts on
 * every row with that tag. Status codes run from 0 to 6, as spelled out in getStatusString.
 * getDownloading and getCompleted query by these codes, and init turns downloading records into
 * paused ones.
 */
package com.elrinex.ambrowser.sugar_model;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.galdanix.browser.service.DownloadStatusFormatter;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class DownloadData extends SugarRecord implements Serializable {
    private String tag;
    private String name;
    private String path;
    private String url;
    /**
     * Filled by set() from data.getId(), and read by getUniqueId.
     */
    private Long id;
    private int progress = 0;
    /**
     * Split on '/' by getTotalSize, which takes the second part as the total size.
     */
    private String downloadPerSize = "";
    /**
     * Starts at 1, which getStatusString shows as CONNECTING.
     */
    private int status = 1;
    private double speed = 0.00D;

    public DownloadData() {

    }

    public DownloadData(String name, String path, String url) {
        // The millisecond timestamp becomes the tag. Two records made in the same millisecond
        // share a tag, and the static helpers then act on both.
        this.tag = String.valueOf(System.currentTimeMillis());
        this.name = name;
        this.path = path;
        this.url = url;
    }

    /**
     * Copies every field, id included, from data; saveData uses this to overwrite stored rows.
     */
    public void set(DownloadData data) {
        this.tag = data.getTag();
        this.name = data.getName();
        this.path = data.getPath();
        this.url = data.getUrl();
        this.progress = data.getProgress();
        this.downloadPerSize = data.getDownloadPerSize();
        this.status = data.getStatus();
        this.speed = data.getSpeed();
        this.id = data.getId();
    }


    public String getTag() {
        return tag;
    }

    public String getName() {
        // A '+' stays a '+'. A malformed % escape leaves the name as stored; a null name throws,
        // and that is not caught here.
        String result = name;
        try {
            // Escaping '+' as %2B first stops the decoder from turning it into a space: "a+b%20c"
            // decodes to "a+b c".
            result = URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {

        }
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // Falls back to the tag's timestamp digits when the record has no id yet.
    public int getUniqueId() {
        int id;
        if (this.id != null) {
            // Narrowing to int keeps only the low 32 bits of the id.
            id = (int)(long)this.id;
        } else {
            int tl = getTag().length();
            // The first five characters of the tag are dropped, so a tag of "1234567890123" gives
            // 67890123. The tag must be at least five characters long and hold only digits, or
            // this throws.
            id = (int)Long.parseLong(getTag().substring(5, tl));
        }
        return id;

    }

    public String getTotalSize() {
        String result = "UNKNOWN";
        if (!TextUtils.isEmpty(downloadPerSize)) {
            // "3MB/10MB" gives "10MB"; empty text, or text with nothing after a slash, gives
            // "UNKNOWN".
            String[] ss = downloadPerSize.split("/");
            if (ss.length > 1) result = ss[1];
        }
        return result;
    }

    public String getStatusString() {
        String result = "UNKNOWN";

        switch (status) {
            case 0:
                result = "NOT DOWNLOAD";
                break;
            case 1:
                result = "CONNECTING";
                break;
            case 2:
                // Status 2 is shown as empty text; codes outside 0 to 6 give "UNKNOWN".
                result = "";
                break;
            case 3:
                result = "DOWNLOADING";
                break;
            case 4:
                result = "PAUSED";
                break;
            case 5:
                result = "DOWNLOAD ERROR";
                break;
            case 6:
                result = "COMPLETE";
                break;
        }

        return result;
    }

    public String getSavedPath() {
        String p = "UNKNOWN";
        try {
            // A null path makes the File constructor throw, which leaves "UNKNOWN"; a path with no
            // directory part makes getParent return null.
            File file = new File(path);
            p = file.getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    public static void removeData(DownloadData data) {
        List<DownloadData> datas = find(DownloadData.class, "tag=?", String.valueOf(data.getTag()));

        for (DownloadData d : datas) {
            // The file on disk is deleted before its row; deleteFile does nothing when the file is
            // missing.
            deleteFile(d.getPath());
            d.delete();
        }
    }

    public static void renameData(DownloadData data, String name) {
        List<DownloadData> datas = find(DownloadData.class, "tag=?", String.valueOf(data.getTag()));
        for (DownloadData d : datas) {
            String path = d.getPath();
            path = renameFile(path, name);
            // renameFile returns an empty string when the file was not renamed. The loop stops at
            // the first such row.
            if (TextUtils.isEmpty(path))
                break;

            d.setName(name);
            d.setPath(path);
            d.save();
        }
    }

    public static void saveData(DownloadData data) {
        List<DownloadData> datas = find(DownloadData.class, "tag=?", String.valueOf(data.getTag()));
        // Only rows already stored under this tag are updated; with none, nothing is saved.
        for (DownloadData d : datas) {
            d.set(data);
            d.save();
        }
    }

    public static List<DownloadData> getDownloading() {
        // Statuses 1, 3, 4 and 5 (connecting, downloading, paused and error), newest id first.
        return find(DownloadData.class,
                "status=? or status=? or status=? or status=?", new String[]{String.valueOf(1), String.valueOf(3), String.valueOf(4), String.valueOf(5)}, null, "id DESC", null);

    }

    public static List<DownloadData> getCompleted() {
        return find(DownloadData.class,
                "status=?", new String[]{String.valueOf(6)}, null, "id DESC", null);

    }

    @Override
    public String toString() {
        String result = "";
        result += "id=" + getId() + ",\n";
        result += "name=" + getName() + ",\n";
        result += "path=" + getPath() + ",\n";
        result += "url=" + getUrl() + ",\n";
        result += "status=" + DownloadStatusFormatter.format(getStatus());
        return result;
    }

    // Marks downloads left in the downloading state as paused.
    public static void init() {
        try {
            // Status 3 (downloading) becomes 4 (paused). On a failure the exception is printed and
            // the rest of the list is skipped.
            List<DownloadData> list = find(DownloadData.class, "status=?", String.valueOf(3));
            for (DownloadData data : list) {
                data.setStatus(4);
                data.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        File f = new File(path);
        try {
            if (f.exists())
                f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the file name changes; the file stays in the same directory. The returned value is the
     * absolute path built from newName, or "" when a file of that name exists or the rename fails.
     */
    public static String renameFile(String path, String newName) {
        String p = "";

        try {
            File f = new File(path);
            String parent = f.getParent();
            String oldName = f.getName();
            File source = new File(parent, oldName);
            File target = new File(parent, newName);
            if (!target.exists() && source.renameTo(target))
                p = target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }

}
