/*
 * Tests downloading end to end. A page's download listener or the link menu raises a confirm
 * dialog, and runService hands the intent the app started to a DownloadService built by
 * Robolectric. The tests then wait on DownloadData rows in the database until their status reaches
 * the value the waits call complete. Saved bytes are compared with the same URL read directly, and
 * the Downloads, details, settings, storage and folder chooser screens are driven through view ids
 * and shown labels. The helpers depend on call order: the listener call must come before confirm,
 * and confirm before runService or completed.
 */
package com.elrinex.ambrowser.download;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.files.StorageLocation;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivity;
import com.elrinex.ambrowser.home.download.DownloadActivity;
import com.elrinex.ambrowser.home.download.DownloadDetailActivity;
import com.elrinex.ambrowser.home.main.OfflineActivity;
import com.elrinex.ambrowser.home.setting.SettingActivity;
import com.elrinex.ambrowser.home.setting.SettingStorageActivity;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.elrinex.ambrowser.utils.FileUtil;
import com.galdanix.browser.R;
import com.galdanix.browser.service.DownloadService;
import com.orm.SugarRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: downloads from a page or the link menu, the Downloads screen and the download folder. */
public class DownloadTest extends AppTestCase {
    /**
     * The test server's base URL from the build config; every page and download URL is built on
     * it.
     */
    static final String BASE = BuildConfig.serverUrl;
    /**
     * Both storage permissions, in the order the app is expected to request them.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens a news page in a tab, as a tap on a link would, and returns the tab's WebView. */
    static WebView page(MainActivity main) {
        // loadUrl stands in for a tap on a link; the current tab then gives the WebView the tests
        // drive.
        main.loadUrl(BASE + "newsapi.php?id=1");
        idle(300);
        return BrowserActivity.tabManager.getCurrentTab().getWebView();
    }

    /**
     * Reads a TextView's text by id under any root, whether a screen, a row or a dialog.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view showing that text, or the nearest ancestor that takes taps. */
    static void tap(View root, String label) {
        idle(100);
        View view = find(root, label);
        assertNotNull("no \"" + label + "\" shown", view);
        // Walks up from the matching TextView to the first ancestor with a click listener, so a
        // label inside a clickable row taps the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    /** The WebView's own long press reaches no listener under Robolectric: call the tab's. */
    static void longPress(WebView web) {
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        idle(100);
    }

    /**
     * Depth-first, returning the first TextView whose text equals label in full, or null.
     */
    static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition also stops at views that are not groups, so leaves are checked only
        // by the test above.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View dialogView() {
        // The latest dialog's decor view serves both MaterialDialog and plain dialogs for id and
        // text lookups.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps Download in the confirm dialog and returns the name it showed. */
    static String confirm() {
        // The name is read before the tap, since the dialog closes on it.
        String name = text(dialogView(), R.id.textName);
        dialogView().findViewById(R.id.buttonDownload).performClick();
        return name;
    }

    /** Hands the service the intent started last, as the system would. */
    static void runService() throws InterruptedException {
        // A one-element array lets the lambda pass the started intent out.
        Intent[] next = new Intent[1];
        // getNextStartedService takes the intent off the queue, so each runService call consumes
        // exactly one service start.
        idleUntil("a service start", () -> (next[0] = shadowOf(app()).getNextStartedService()) != null);
        // The command is run with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, next[0]).create().startCommand(0, 1);
    }

    static DownloadData row(String name) {
        List<DownloadData> rows = SugarRecord.find(DownloadData.class, "name=?", name);
        // Returns the first row with that name, or null; callers that chain a getter rely on the
        // row existing.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs the service and waits until that download is complete. */
    static DownloadData completed(String name) throws InterruptedException {
        runService();
        // row(name) is read anew on each check, so status changes the service writes are seen; 6
        // is the status this wait, named complete, looks for.
        idleUntil(name + " complete", () -> row(name) != null && row(name).getStatus() == 6);
        return row(name);
    }

    /** A page's download of that URL, confirmed, until it is complete. */
    static DownloadData download(MainActivity main, String url) throws Exception {
        // With no disposition, no mime type and a length of 0, the app must work the name out from
        // the URL alone.
        shadowOf(page(main)).getDownloadListener().onDownloadStart(url, "UA", null, null, 0);
        // The name the dialog confirmed is the one waited on, so a numbered name such as 1(1).mp4
        // is followed too.
        return completed(confirm());
    }

    /**
     * Reads the server's bytes for the URL directly, as the reference for a saved file.
     */
    static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Reads the file at the row's path, for byte-for-byte comparison with served.
     */
    static byte[] saved(DownloadData row) throws Exception {
        return Files.readAllBytes(new File(row.getPath()).toPath());
    }

    /** Menu → an item, and the screen it starts. */
    static <T extends Activity> T fromMenu(MainActivity main, int button, Class<T> type) {
        // follow builds the activity the menu item started and fails if it is of another type.
        menu(main, button);
        return follow(main, type);
    }

    /** An app that opens videos, so that a tap on a completed video has one to start. */
    static void installPlayer() {
        // A made-up package and activity registered with the package manager; its filter takes
        // ACTION_VIEW for any video type with the default category, which implicit activity starts
        // require.
        ComponentName player = new ComponentName("test.player", "Player");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter videos = IntentFilter.create(Intent.ACTION_VIEW, "video/*");
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(player, videos);
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // measure(0, 0) passes unspecified specs, and the layout then gives the list 1000 by 2000
        // px, so its rows become children reachable by getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void pageDownloadAsksPermissionThenSavesTheConfirmedName() throws Exception {
        MainActivity main = launch();
        WebView web = page(main);
        // Permissions are denied first, so the listener has to ask, and the dialog comes only
        // after the result.
        shadowOf(app()).denyPermissions(STORAGE);
        String url = BASE + "media/1.mp4";
        // The disposition's filename, clip.mp4, is expected to win over the URL's last segment,
        // 1.mp4.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "UA", "attachment; filename=clip.mp4", "video/mp4", 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));

        shadowOf(app()).grantPermissions(STORAGE);
        // Grant results of 0 are PERMISSION_GRANTED for both permissions; the confirm dialog
        // appears only after this callback.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // The dialog offers the app's download directory as the default folder.
        assertEquals(FileUtil.getDownloadDirPath(), text(dialogView(), R.id.textFolder));
        assertEquals("clip.mp4", confirm());
        DownloadData row = completed("clip.mp4");
        assertEquals(new File(FileUtil.getDownloadDirPath(), "clip.mp4"), new File(row.getPath()));
        // The saved file must equal the served bytes exactly.
        assertArrayEquals(served(url), saved(row));
    }

    @Test
    public void linkMenuDownloadsALinkAndSavesADataImage() throws Exception {
        MainActivity main = launch();
        WebView web = page(main);
        String url = BASE + "media/2.mp4";
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        longPress(web);
        // The link menu's Download item leads to the same confirm dialog a page download shows.
        tap(dialogView(), "Download");
        assertEquals("2.mp4", confirm());
        assertArrayEquals(served(url), saved(completed("2.mp4")));

        // Builds a data URL from the served image bytes; NO_WRAP keeps the base64 on one line, as
        // a data URL needs.
        String image = "data:image/png;base64," + Base64.encodeToString(served(BASE + "a.png"), Base64.NO_WRAP);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        longPress(web);
        tap(dialogView(), "Download");
        // A data URL carries no name, so the test takes whatever name the dialog chose.
        String name = confirm();
        DownloadData row = row(name);
        // The data image is saved without running the service, so the row is already at status 6
        // when confirm returns.
        assertEquals(6, row.getStatus());
        assertEquals(FileUtil.getDownloadDirPath(), new File(row.getPath()).getParent());
        // Decoding the saved file proves it holds the image; the served a.png is 16 px wide.
        assertEquals(16, BitmapFactory.decodeFile(row.getPath()).getWidth());
    }

    @Test
    public void completedDownloadOpensRenamesShowsDetailsAndShares() throws Exception {
        MainActivity main = launch();
        // download leaves one completed row and file before the Downloads screen opens.
        DownloadData done = download(main, BASE + "media/3.mp4");
        DownloadActivity screen = fromMenu(main, R.id.buttonDownloads, DownloadActivity.class);
        RecyclerView completed = list(screen, R.id.recyclerViewCompleted);
        // The completed counter and the first row both reflect the one finished download.
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.textCompletedCount));
        assertEquals("3.mp4", text(completed.getChildAt(0), R.id.textName));

        installPlayer();
        // With installPlayer's activity present, the tap can start a view intent for the file.
        completed.getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        // Only the URI's ending is checked here; its scheme is checked in the storage folder test.
        assertTrue(open.getData().toString().endsWith("/3.mp4"));

        // buttonControl on a completed row opens the menu that holds Rename.
        completed.getChildAt(0).findViewById(R.id.buttonControl).performClick();
        tap(dialogView(), "Rename");
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("movie.mp4");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        File renamed = new File(FileUtil.getDownloadDirPath(), "movie.mp4");
        assertTrue(renamed.exists());
        // The rename moves the file, so the old path no longer exists.
        assertFalse(new File(done.getPath()).exists());
        // The list is laid out again so the renamed row is read.
        assertEquals("movie.mp4", text(list(screen, R.id.recyclerViewCompleted).getChildAt(0), R.id.textName));

        // A long press opens the other menu, with Details and Share.
        completed.getChildAt(0).performLongClick();
        tap(dialogView(), "Details");
        DownloadDetailActivity details = follow(screen, DownloadDetailActivity.class);
        assertEquals("movie.mp4", text(details.getWindow().getDecorView(), R.id.textFileName));
        // The details name the folder the file sits in.
        assertTrue(text(details.getWindow().getDecorView(), R.id.textFileInfo).contains("Saved in: " + FileUtil.getDownloadDirPath()));
        details.findViewById(R.id.buttonCopyFileURL).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the file URL puts the original download URL on the clipboard, not the file path.
        assertEquals(BASE + "media/3.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        completed.getChildAt(0).performLongClick();
        tap(dialogView(), "Share");
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/movie.mp4"));
    }

    @Test
    public void completedDownloadReDownloadsAndDeletes() throws Exception {
        MainActivity main = launch();
        download(main, BASE + "media/4.mp4");
        DownloadActivity screen = fromMenu(main, R.id.buttonDownloads, DownloadActivity.class);
        // The id before re-downloading; the replacing row is expected to have a larger one.
        long first = row("4.mp4").getId();
        list(screen, R.id.recyclerViewCompleted).getChildAt(0).performLongClick();
        tap(dialogView(), "Re-Download");
        DownloadData again = completed("4.mp4");
        // Re-Download replaces the row: a larger id, yet still one row in total.
        assertTrue(again.getId() > first);
        assertEquals(1, SugarRecord.count(DownloadData.class));
        assertArrayEquals(served(BASE + "media/4.mp4"), saved(again));

        // Lets the list catch up with the replaced row before it is laid out and long-pressed.
        idle(1000);
        list(screen, R.id.recyclerViewCompleted).getChildAt(0).performLongClick();
        tap(dialogView(), "Delete this item");
        // Deleting the item removes both the row and its file.
        assertEquals(0, SugarRecord.count(DownloadData.class));
        assertFalse(new File(again.getPath()).exists());
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.textCompletedCount));
    }

    @Test
    public void selectModeSelectsAllAndDeletes() throws Exception {
        MainActivity main = launch();
        DownloadData one = download(main, BASE + "media/5.mp4");
        DownloadData two = download(main, BASE + "media/6.mp4");
        DownloadActivity screen = fromMenu(main, R.id.buttonDownloads, DownloadActivity.class);
        ((ViewGroup) screen.findViewById(R.id.layoutButtonContainer)).getChildAt(0).performClick();
        tap(screen.getWindow().getDecorView(), "Select all");
        idle(1000);
        // In select mode every row shows a checkbox; the second row's is checked as proof.
        assertEquals(View.VISIBLE, list(screen, R.id.recyclerViewCompleted).getChildAt(1).findViewById(R.id.checkbox).getVisibility());
        screen.findViewById(R.id.buttonDelete).performClick();
        idle(100);
        // The prompt counts the selected records, 2 here.
        assertTrue(find(dialogView(), "Delete selected 2 records?") != null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, SugarRecord.count(DownloadData.class));
        // Both files must be gone once the rows are deleted.
        assertFalse(new File(one.getPath()).exists() || new File(two.getPath()).exists());
    }

    @Test
    public void downloadPausesAndResumesWhereItStopped() throws Exception {
        MainActivity main = launch();
        String url = BASE + "files/100.bin";
        shadowOf(page(main)).getDownloadListener().onDownloadStart(url, "UA", null, null, 0);
        assertEquals("100.bin", confirm());
        runService();
        DownloadActivity screen = fromMenu(main, R.id.buttonDownloads, DownloadActivity.class);
        // Waits for some progress, so the download is underway when the button is tapped.
        idleUntil("progress shown", () -> row("100.bin").getProgress() > 0);
        idle(1000);
        View item = list(screen, R.id.recyclerViewDownloading).getChildAt(0);
        // The speed text shows while downloading.
        assertTrue(text(item, R.id.textUrl).contains("KB/s"));
        item.findViewById(R.id.buttonControl).performClick();
        // After the control tap the row's status is 4.
        assertEquals(4, row("100.bin").getStatus());
        File file = new File(row("100.bin").getPath());
        // Real sleeps rather than Robolectric idles, since the service writes from its own thread;
        // the file size must not change during the 500 ms after pausing.
        Thread.sleep(200);
        long part = file.length();
        Thread.sleep(500);
        assertEquals(part, file.length());
        // The partial file is smaller than 100 KB, the size the file's name gives.
        assertTrue(part < 100 * 1024);

        idle(1000);
        // The same control button resumes; completed then runs the service for the restart.
        list(screen, R.id.recyclerViewDownloading).getChildAt(0).findViewById(R.id.buttonControl).performClick();
        DownloadData done = completed("100.bin");
        // The finished file must equal the served bytes exactly.
        assertArrayEquals(served(url), saved(done));
        idle(1000);
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.textCompletedCount));
        // The counters show the download moved from the downloading list to the completed one.
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.textDownloadingCount));
    }

    @Test
    public void chosenStorageFolderTakesTheNextDownload() throws Exception {
        MainActivity main = launch();
        page(main);
        // page(main) above leaves a tab with a WebView, which the download later in this test
        // uses.
        SettingActivity settings = fromMenu(main, R.id.buttonSetting, SettingActivity.class);
        settings.findViewById(R.id.setting_sdcard_select).performClick();
        SettingStorageActivity storage = follow(settings, SettingStorageActivity.class);
        ListView places = (ListView) storage.findViewById(R.id.setting_lv);
        // getView(0, null, parent) builds the first row without any layout pass.
        View place = places.getAdapter().getView(0, null, places);
        assertEquals("Internal storage", text(place, R.id.storage_type));
        assertTrue(text(place, R.id.storage_space).startsWith("Available:"));

        // The folder is made under the first storage place before the chooser lists its folders.
        File folder = new File(((StorageLocation) places.getAdapter().getItem(0)).getPath(), "FieldNotes");
        assertTrue(folder.mkdirs());
        shadowOf(places).performItemClick(0);
        ChooseSaveDownloadActivity chooser = follow(storage, ChooseSaveDownloadActivity.class);
        ListView folders = (ListView) chooser.findViewById(R.id.download_folder_list);
        int index = 0;
        // Scans the chooser's items by name; the folder must be listed, or getItem runs past the
        // end.
        while (!"FieldNotes".equals(((ChooseSaveDownloadActivity.FolderItem) folders.getAdapter().getItem(index)).getName())) {
            index++;
        }
        shadowOf(folders).performItemClick(index);
        chooser.findViewById(R.id.btn_check_this_folder).performClick();
        // Choosing the folder finishes the chooser.
        assertTrue(chooser.isFinishing());

        shadowOf(BrowserActivity.tabManager.getCurrentTab().getWebView()).getDownloadListener()
                .onDownloadStart(BASE + "media/7.mp4", "UA", null, null, 0);
        // The confirm dialog now shows the chosen folder instead of the default.
        assertEquals(folder.getPath(), text(dialogView(), R.id.textFolder));
        confirm();
        assertEquals(folder, new File(completed("7.mp4").getPath()).getParentFile());

        // Issue 19: the provider's paths cover the chosen folder, so the file opens and shares.
        DownloadActivity screen = fromMenu(main, R.id.buttonDownloads, DownloadActivity.class);
        RecyclerView completed = list(screen, R.id.recyclerViewCompleted);
        installPlayer();
        completed.getChildAt(0).performClick();
        // The view intent's data is a content URI whose path ends in the chosen folder and file
        // name.
        Uri open = shadowOf(screen).getNextStartedActivity().getData();
        assertEquals("content", open.getScheme());
        assertTrue(open.getPath().endsWith("/FieldNotes/7.mp4"));
        completed.getChildAt(0).performLongClick();
        tap(dialogView(), "Share");
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the same URI the view intent used.
        assertEquals(open, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sameFileAgainGetsANumberedName() throws Exception {
        MainActivity main = launch();
        DownloadData first = download(main, BASE + "media/1.mp4");
        // A second download of the same URL gets the numbered name, and the first file stays.
        assertEquals("1(1).mp4", download(main, BASE + "media/1.mp4").getName());
        assertTrue(new File(first.getPath()).exists());
    }

    @Test
    public void failedDownloadShowsFailedAndRestarts() throws Exception {
        MainActivity main = launch();
        // This URL's download is waited on below until status 5, which that wait calls failure.
        shadowOf(page(main)).getDownloadListener().onDownloadStart(BASE + "media/99.mp4", "UA", null, null, 0);
        confirm();
        runService();
        idleUntil("failure", () -> row("99.mp4").getStatus() == 5);
        DownloadActivity screen = fromMenu(main, R.id.buttonDownloads, DownloadActivity.class);
        View item = list(screen, R.id.recyclerViewDownloading).getChildAt(0);
        // The failed row stays in the downloading list and shows the failed label.
        assertEquals(View.VISIBLE, item.findViewById(R.id.textFailed).getVisibility());
        item.findViewById(R.id.buttonControl).performClick();
        // The control tap sets status 3 and starts the service again, which the next runService
        // picks up.
        assertEquals(3, row("99.mp4").getStatus());
        runService();
        idleUntil("failure again", () -> row("99.mp4").getStatus() == 5);
    }

    @Test
    public void wifiOnlyDownloadWaitsForWifi() throws Exception {
        MainActivity main = launch();
        // Wi-Fi only is turned on while the active network is set to a mobile connection.
        BrowserApp.getInstance().settings.setDownloadWifi(true);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(page(main)).getDownloadListener().onDownloadStart(BASE + "media/8.mp4", "UA", null, null, 0);
        confirm();
        runService();
        // While only mobile is connected, the service leaves the row at status 4.
        assertEquals(4, row("8.mp4").getStatus());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadActivity screen = fromMenu(main, R.id.buttonDownloads, DownloadActivity.class);
        // With Wi-Fi now active, the control tap starts the download again.
        list(screen, R.id.recyclerViewDownloading).getChildAt(0).findViewById(R.id.buttonControl).performClick();
        assertTrue(new File(completed("8.mp4").getPath()).exists());
    }

    @Test
    public void namesWithAPercentOrAPlusShowAsGiven() throws Exception {
        MainActivity main = launch();
        WebView web = page(main);
        // Names with a percent sign and a plus, given in the disposition, must come back unchanged
        // from confirm and from the list.
        for (String name : new String[]{"50%off.mp4", "c+d.mp4"}) {
            shadowOf(web).getDownloadListener().onDownloadStart(BASE + "media/9.mp4", "UA", "attachment; filename=" + name, "video/mp4", 0);
            assertEquals(name, confirm());
            completed(name);
        }
        RecyclerView completed = list(fromMenu(main, R.id.buttonDownloads, DownloadActivity.class), R.id.recyclerViewCompleted);
        // The newest download is the first row.
        assertEquals("c+d.mp4", text(completed.getChildAt(0), R.id.textName));
        assertEquals("50%off.mp4", text(completed.getChildAt(1), R.id.textName));
    }

    @Test
    public void renameToANameInUseKeepsBothFiles() throws Exception {
        MainActivity main = launch();
        DownloadData first = download(main, BASE + "media/1.mp4");
        download(main, BASE + "media/2.mp4");
        DownloadActivity screen = fromMenu(main, R.id.buttonDownloads, DownloadActivity.class);
        // The first row is the newer 2.mp4, renamed to the name 1.mp4 already holds.
        list(screen, R.id.recyclerViewCompleted).getChildAt(0).findViewById(R.id.buttonControl).performClick();
        tap(dialogView(), "Rename");
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("1.mp4");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        // Each file must keep its own bytes after the rename.
        assertArrayEquals(served(BASE + "media/1.mp4"), saved(first));
        assertArrayEquals(served(BASE + "media/2.mp4"), saved(row("2.mp4")));
    }

    @Test
    public void closedDownloadsScreenStopsAndScreensReopenInANewProcess() throws Exception {
        MainActivity main = launch();
        DownloadData done = download(main, BASE + "media/3.mp4");
        menu(main, R.id.buttonDownloads);
        // The Downloads screen is built by hand from its started intent, so its controller can
        // take it through pause, stop and destroy.
        ActivityController<DownloadActivity> downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        list(downloads.get(), R.id.recyclerViewCompleted).getChildAt(0).performLongClick();
        tap(dialogView(), "Details");
        Intent details = shadowOf(downloads.get()).getNextStartedActivity();
        // After destroy the screen must not refresh, so the row saved below must not be counted.
        downloads.pause().stop().destroy();
        // A second completed row sharing the first one's path and URL.
        DownloadData other = new DownloadData("other.mp4", done.getPath(), done.getUrl());
        other.setStatus(6);
        other.save();
        // Two seconds gives any scheduled refresh time to run.
        idle(2000);
        assertEquals("no refresh after destroy", "1", text(downloads.get().getWindow().getDecorView(), R.id.textCompletedCount));

        drop(DownloadDetailActivity.class, "downloadData");
        // The details screen is built again from the intent captured earlier, with a saved-state
        // bundle, after drop on its named field; it must still show the file.
        DownloadDetailActivity shown = Robolectric.buildActivity(DownloadDetailActivity.class, details).setup(new Bundle()).get();
        assertEquals("3.mp4", text(shown.getWindow().getDecorView(), R.id.textFileName));

        SettingActivity settings = fromMenu(main, R.id.buttonSetting, SettingActivity.class);
        settings.findViewById(R.id.setting_sdcard_select).performClick();
        SettingStorageActivity storage = follow(settings, SettingStorageActivity.class);
        ListView places = (ListView) storage.findViewById(R.id.setting_lv);
        String path = ((StorageLocation) places.getAdapter().getItem(0)).getPath();
        shadowOf(places).performItemClick(0);
        Intent choose = shadowOf(storage).getNextStartedActivity();
        drop(ChooseSaveDownloadActivity.class, "title", "currentPath", "rootPath");
        // The folder chooser is built the same way after drop on its fields; it must still list
        // folders and save the choice.
        ChooseSaveDownloadActivity chooser = Robolectric.buildActivity(ChooseSaveDownloadActivity.class, choose).setup(new Bundle()).get();
        assertTrue(((ListView) chooser.findViewById(R.id.download_folder_list)).getAdapter().getCount() > 0);
        chooser.findViewById(R.id.btn_check_this_folder).performClick();
        // Confirming without picking a sub-folder saves the storage place's own path.
        assertEquals(path, BrowserApp.getInstance().settings.getDownloadLocation());
    }

    /** Robolectric's WebView saves no archive and has no page title: this one does, as a device's. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        /**
         * Writes a small text file at the path the app passes, so the saved page exists on disk.
         */
        @Implementation
        protected void saveWebArchive(String filename) throws IOException {
            Files.write(new File(filename).toPath(), ("archive of " + getOriginalUrl()).getBytes());
        }

        @Implementation
        protected String getTitle() {
            // A fixed title, which becomes the saved file's name.
            return "News one";
        }
    }

    @Test
    @Config(shadows = ArchivingWebView.class)
    public void savedPageIsListedInOfflineAndShown() throws Exception {
        MainActivity main = launch();
        page(main);
        // Saving the page writes the title plus .mht into the offline folder and reports it in a
        // toast.
        menu(main, R.id.buttonSavePage);
        idle(1000);
        assertEquals("Added into offline page", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(FileUtil.getOfflinePageDir(), "News one.mht").exists());

        OfflineActivity offline = fromMenu(main, R.id.buttonOffline, OfflineActivity.class);
        View saved = list(offline, R.id.recyclerView).getChildAt(0);
        assertEquals("News one.mht", text(saved, R.id.textTitleMht));
        saved.performClick();
        idle(500);
        WebView tab = BrowserActivity.tabManager.getCurrentTab().getWebView();
        // Tapping the saved page loads its offline URL in the current tab.
        assertEquals(FileUtil.getOfflinePageUrl("News one.mht"), shadowOf(tab).getLastLoadedUrl());
        // The tab layout is no longer shown once the page opens.
        assertFalse(main.findViewById(R.id.mainTabLayout).isShown());
    }
}
