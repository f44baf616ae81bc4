/*
 * Holds the SharedPreferences file name and key that VideoPlayActivity uses to show the swipe hint
 * only once.
 */
package com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo;

public class Prefs {
    public static String prefsName = "MyPrefsFile";
    public static String swipeDialogStatusKey = "swipe_dialog_status";
}
