/*
 * Checks the offline list opened from the main menu. It shows saved news from
 * AppConfig.offlineNews() together with saved pages, the .mht files in
 * FileUtil.getOfflinePageDir(). A news row opens the reader in MainActivity, and rows picked by
 * long-click are deleted from both stores. offlineList() reaches the screen, row() reads a
 * laid-out row, and clear() presses the bar's last button and confirms.
 */
package com.elrinex.ambrowser.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.data.OfflineNewsList;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.OfflineActivity;
import com.elrinex.ambrowser.utils.FileUtil;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineTest extends NewsTestCase {

    private static OfflineActivity offlineList(MainActivity main) {
        menu(main, R.id.buttonOffline);
        return open(main, OfflineActivity.class);
    }

    private static View row(OfflineActivity offline, int position) {
        idle(100);
        // The idle lets the list lay out. A row not laid out gives a null holder and a
        // NullPointerException.
        return ((RecyclerView) offline.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clear(OfflineActivity offline) {
        ViewGroup buttons = offline.findViewById(R.id.layoutButtonContainer);
        // The bar's last child is taken as the delete button. The positive action confirms, and
        // the idle lets the deletion finish.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(500);
    }

    @Test
    public void savedNewsAndPagesAreListedOpenedAndDeleted() throws Exception {
        MainActivity main = launch();
        AppConfig.offlineNews().clearAll();
        // Saves two news, ids 1 and 2, with local image paths. save() writes them so the screen
        // and OfflineNewsList.load() read them back.
        for (int id : new int[] {1, 2}) {
            NewsItem news = new NewsItem();
            news.id = id;
            news.title = "Saved news " + id;
            news.siteName = news.time = "";
            news.siteIcon = news.srcImage = "file:///saved/" + id + ".png";
            AppConfig.offlineNews().getItems().add(news);
        }
        AppConfig.offlineNews().save();
        // Robolectric's WebView writes no archive: the saved pages are made here.
        FileUtil.deleteRecursive(FileUtil.getOfflinePageDir());
        // The directory is emptied first, so exactly the two empty archives below are listed.
        File dir = FileUtil.getOfflinePageDir();
        dir.mkdirs();
        new File(dir, "a.mht").createNewFile();
        new File(dir, "b.mht").createNewFile();

        // A saved news opens in the reader.
        OfflineActivity offline = offlineList(main);
        // Four rows: the two pages come first and the two news follow, so row 2 is the news with
        // id 1.
        assertEquals(4, ((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Saved news 1", ((TextView) row(offline, 2).findViewById(R.id.textTitle)).getText().toString());
        // Opening a saved news closes the list and loads that news by id into MainActivity's
        // reader.
        row(offline, 2).performClick();
        assertTrue(offline.isFinishing());
        View reader = main.findViewById(R.id.readerView);
        WebView article = reader.findViewById(R.id.webView);
        idleUntil("the saved news", () -> (BuildConfig.serverUrl + "browserServer/newsapi.php?id=1").equals(shadowOf(article).getLastLoadedUrl()));
        assertTrue(reader.isShown());

        // Two picked rows are deleted, then the rest.
        offline = offlineList(main);
        // Row 0 may be either file, so its shown name is read before the delete and used
        // afterwards.
        String name = ((TextView) row(offline, 0).findViewById(R.id.textTitleMht)).getText().toString();
        row(offline, 0).performLongClick();
        row(offline, 2).performLongClick();
        // Rows 0 and 2, one page and news 1, are picked. clear() deletes only those, leaving one
        // page and news 2.
        clear(offline);
        assertEquals(2, ((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(new File(dir, name).exists());
        assertEquals(1, OfflineNewsList.load().getItems().size());
        assertEquals("Saved news 2", OfflineNewsList.load().getItems().get(0).title);
        // With nothing picked, clear() removes everything: the rows, the saved news and the pages
        // directory itself.
        clear(offline);
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(0, OfflineNewsList.load().getItems().size());
        assertFalse(dir.exists());
    }
}
