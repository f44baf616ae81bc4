/*
 * Maps a DownloadData status code to the label shown for it, for the codes 0 to 6.
 */
package com.galdanix.browser.service;

/**
 * Text for a DownloadData status code.
 */
public final class DownloadStatusFormatter {

    private DownloadStatusFormatter() {
    }

    public static String format(int status) {
        switch (status) {
            case 0:
                return "NOT DOWNLOAD";
            case 1:
                return "CONNECTING";
            case 2:
                return "";
            case 3:
                return "DOWNLOADING";
            case 4:
                return "PAUSED";
            case 5:
                return "DOWNLOAD ERROR";
            case 6:
                return "COMPLETE";
            // Any other code, negative or above 6, gives "UNKNOWN".
            default:
                return "UNKNOWN";
        }
    }
}
