/*
 * Drives bookmarks through the main menu and the bookmark screens. The tests add and remove the
 * page from the menu, create folders in the folder being shown, move bookmarks into folders, open
 * bookmarks normally or in incognito, delete items and whole folder trees, and restore after a
 * process restart. Navigation relies on MenuTestCase helpers such as menu, openMenu, pick, row,
 * follow, comeBack and answer, and results are checked on stored Bookmark rows, where parentId 0
 * means the top level.
 */
package com.elrinex.ambrowser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.bookmark.BookMarkAnimationView;
import com.elrinex.ambrowser.home.bookmark.BookmarkActivity;
import com.elrinex.ambrowser.home.bookmark.BookmarkCreateFolderActivity;
import com.elrinex.ambrowser.home.bookmark.BookmarkSelectFolderActivity;
import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.menu.MenuTestCase;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookmarksTest extends MenuTestCase {

    private static BookmarkActivity openBookmarks(MainActivity main) {
        // The bookmarks button in the main menu starts BookmarkActivity, and follow builds the
        // screen from that intent.
        menu(main, R.id.buttonBookmarks);
        return follow(main, BookmarkActivity.class);
    }

    /** Opens the item or folder menu of a row and picks an entry. */
    private static void rowMenu(BookmarkActivity screen, int position, int entry) {
        // Waits 300 ms for the row's menu to appear before picking. As the tests use them, an
        // item's entries are 1 = open in incognito, 2 = edit and 3 = delete, and a folder's are 0
        // = edit and 1 = delete.
        row(list(screen), position).findViewById(R.id.buttonMore).performClick();
        idle(300);
        pick(entry);
    }


    /** The last of the buttons a screen added to its title bar. */
    private static View lastToolbarButton(android.app.Activity screen) {
        // On a bookmark screen the last button makes a new folder, and on the editor it saves.
        ViewGroup buttons = screen.findViewById(R.id.layoutButtonContainer);
        return buttons.getChildAt(buttons.getChildCount() - 1);
    }

    /** New folder in the folder a bookmark screen shows. */
    private static BookmarkCreateFolderActivity newFolder(BookmarkActivity screen) {
        lastToolbarButton(screen).performClick();
        return follow(screen, BookmarkCreateFolderActivity.class);
    }

    private static void save(BookmarkCreateFolderActivity editor, String title) {
        ((EditText) editor.findViewById(R.id.editTitle)).setText(title);
        lastToolbarButton(editor).performClick();
        // The 300 ms wait lets the save and the finish go through.
        idle(300);
    }

    private static Bookmark only(String name) {
        List<Bookmark> rows = Bookmark.find(Bookmark.class, "name=?", name);
        // Fails, naming the row, when a name matches no rows or more than one.
        assertEquals(name, 1, rows.size());
        return rows.get(0);
    }

    @Test
    public void menuAddsThePageAndRemovesIt() throws Exception {
        MainActivity main = launch();
        openPage(main, "http://example.com/a", "Page A");
        TextView add = openMenu(main).findViewById(R.id.buttonAddBookmark);
        assertEquals("Add bookmark", add.getText().toString());
        add.performClick();
        idle(1500);
        // Shown over the window (the host records it), then closed by the animation's end.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView() instanceof BookMarkAnimationView);
        assertFalse(popup.isShowing());
        List<Bookmark> rows = Bookmark.listAll(Bookmark.class);
        assertEquals(1, rows.size());
        assertEquals("Page A", rows.get(0).getName());
        assertEquals("http://example.com/a", rows.get(0).getUrl());
        // A bookmark added from the menu goes to the top level.
        assertEquals(0, rows.get(0).getParentId());

        openMenu(main);
        // The same button reads Remove once the page is bookmarked, and Add again after the
        // removal.
        assertEquals("Remove bookmark", add.getText().toString());
        add.performClick();
        idle(1000);
        assertEquals(0, Bookmark.count(Bookmark.class));
        assertEquals("Removed bookmark item", ShadowToast.getTextOfLatestToast());
        openMenu(main);
        assertEquals("Add bookmark", add.getText().toString());
    }

    @Test
    public void newFoldersGoInTheFolderShownAndBookmarksMoveIntoThem() throws Exception {
        MainActivity main = launch();
        Bookmark.addItem("Page B", "http://example.com/b");
        BookmarkActivity root = openBookmarks(main);
        assertEquals(1, list(root).getAdapter().getItemCount());
        assertEquals("Page B", name(root, 0));

        BookmarkCreateFolderActivity editor = newFolder(root);
        save(editor, "");
        // An empty title is refused with a toast, the editor stays open, and still only one row
        // exists.
        assertEquals("Folder name can not be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, Bookmark.count(Bookmark.class));
        save(editor, "Work");
        assertTrue(editor.isFinishing());
        Bookmark work = only("Work");
        assertTrue(work.isFolder());
        assertEquals(0, work.getParentId());
        comeBack(root);
        // Folders are listed before items.
        assertEquals("Work", name(root, 0));
        assertEquals("Page B", name(root, 1));

        row(list(root), 0).performClick();
        BookmarkActivity inWork = follow(root, BookmarkActivity.class);
        assertEquals(0, list(inWork).getAdapter().getItemCount());
        save(newFolder(inWork), "Sub");
        // A folder made while inside Work goes under Work.
        assertEquals((long) work.getId(), only("Sub").getParentId());

        rowMenu(root, 1, 2);
        editor = follow(root, BookmarkCreateFolderActivity.class);
        // The edit screen opens filled with the bookmark's name and url.
        assertEquals("Page B", ((EditText) editor.findViewById(R.id.editTitle)).getText().toString());
        assertEquals("http://example.com/b", ((EditText) editor.findViewById(R.id.editUrl)).getText().toString());
        editor.findViewById(R.id.textFolder).performClick();
        BookmarkSelectFolderActivity folders = follow(editor, BookmarkSelectFolderActivity.class);
        RecyclerView choices = folders.findViewById(R.id.recyclerView);
        // Three choices, the top level and the two folders, and row 1 is Work, as the editor's
        // folder label then shows.
        assertEquals(3, choices.getAdapter().getItemCount());
        row(choices, 1).performClick();
        assertTrue(folders.isFinishing());
        assertEquals("Work", ((TextView) editor.findViewById(R.id.textFolder)).getText().toString());
        save(editor, "Page B2");
        Bookmark moved = only("Page B2");
        assertEquals((long) work.getId(), moved.getParentId());
        assertEquals("http://example.com/b", moved.getUrl());
        comeBack(root);
        // The root keeps only Work, because Page B2 moved into it.
        assertEquals(1, list(root).getAdapter().getItemCount());
    }

    @Test
    public void bookmarksOpenInTheBrowserAndMenusEditAndDelete() throws Exception {
        MainActivity main = launch();
        Bookmark.addFolder(0, "Work");
        Bookmark inside = new Bookmark("Page C", "http://example.com/c");
        inside.setParent(only("Work").getId());
        inside.save();
        Bookmark.addItem("Page B", "http://example.com/b");

        BookmarkActivity root = openBookmarks(main);
        row(list(root), 0).performClick();
        BookmarkActivity inWork = follow(root, BookmarkActivity.class);
        assertEquals("Page C", name(inWork, 0));
        row(list(inWork), 0).performClick();
        idle(300);
        // Opening a bookmark finishes every bookmark screen in the stack and loads the url in the
        // current tab.
        assertTrue(root.isFinishing() && inWork.isFinishing());
        Tab tab = BrowserActivity.tabManager.getCurrentTab();
        assertEquals("http://example.com/c", shadowOf(tab.getWebView()).getLastLoadedUrl());
        assertFalse(main.isIncognito());

        root = openBookmarks(main);
        rowMenu(root, 1, 1);
        assertTrue(main.isIncognito());
        // The incognito entry switches the browser to incognito and opens the url in a tab there.
        assertEquals("http://example.com/b", BrowserActivity.tabManager.getCurrentTab().getUrl());

        root = openBookmarks(main);
        rowMenu(root, 1, 3);
        answer(DialogAction.POSITIVE);
        assertEquals(0, Bookmark.find(Bookmark.class, "name=?", "Page B").size());
        // After confirming, the item is gone from both the database and the list.
        assertEquals(1, list(root).getAdapter().getItemCount());

        rowMenu(root, 0, 0);
        BookmarkCreateFolderActivity editor = follow(root, BookmarkCreateFolderActivity.class);
        // A folder's editor hides the url field.
        assertEquals(View.GONE, editor.findViewById(R.id.layoutUrl).getVisibility());
        save(editor, "Job");
        comeBack(root);
        assertEquals("Job", name(root, 0));

        rowMenu(root, 0, 1);
        assertTrue(dialog().getContentView().getText().toString().contains("and its bookmarks"));
        answer(DialogAction.POSITIVE);
        // Deleting a folder also deletes the bookmark inside it, so no rows remain.
        assertEquals("the folder and the bookmark in it", 0, Bookmark.count(Bookmark.class));
        assertEquals(0, list(root).getAdapter().getItemCount());
    }

    @Test
    public void aFolderMovesNowhereInsideItselfAndGoesWithAllItHolds() throws Exception {
        MainActivity main = launch();
        Bookmark.addFolder(0, "A");
        Bookmark.addFolder(only("A").getId(), "B");
        Bookmark.addFolder(only("B").getId(), "C");
        Bookmark inside = new Bookmark("Page D", "http://example.com/d");
        inside.setParent(only("C").getId());
        inside.save();

        BookmarkActivity root = openBookmarks(main);
        rowMenu(root, 0, 0);
        BookmarkCreateFolderActivity editor = follow(root, BookmarkCreateFolderActivity.class);
        editor.findViewById(R.id.textFolder).performClick();
        BookmarkSelectFolderActivity folders = follow(editor, BookmarkSelectFolderActivity.class);
        // Editing A offers only the top level, because B and C sit inside A and a folder cannot
        // move into itself or below itself.
        assertEquals("the top level alone", 1, list(folders).getAdapter().getItemCount());

        rowMenu(root, 0, 1);
        answer(DialogAction.POSITIVE);
        // Deleting A removes B, C and Page D with it.
        assertEquals(0, Bookmark.count(Bookmark.class));
    }

    @Test
    public void screensAreLetGoWhenClosedAndWorkAfterAProcessRestart() throws Exception {
        MainActivity main = launch();
        Bookmark.addItem("Page B", "http://example.com/b");
        menu(main, R.id.buttonBookmarks);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<BookmarkActivity> screen = Robolectric.buildActivity(BookmarkActivity.class, intent).setup();
        Bundle state = new Bundle();
        // The screen's state is saved and the screen is then taken through to destroy.
        screen.saveInstanceState(state).pause().stop().destroy();
        Field open = BookmarkActivity.class.getDeclaredField("openActivities");
        open.setAccessible(true);
        // The static list is private, so reflection reads it, and a destroyed screen must no
        // longer be listed.
        assertFalse(((List<?>) open.get(null)).contains(screen.get()));

        open.set(null, null); // a new process, where createIntent has not run
        // Built from the saved bundle, the screen still lists its rows although openActivities is
        // null.
        BookmarkActivity restored = Robolectric.buildActivity(BookmarkActivity.class, intent).setup(state).get();
        assertEquals("Page B", name(restored, 0));

        rowMenu(restored, 0, 2);
        Intent edit = shadowOf(restored).getNextStartedActivity();
        drop(BookmarkCreateFolderActivity.class, "editingBookmark");
        save(Robolectric.buildActivity(BookmarkCreateFolderActivity.class, edit).setup(new Bundle()).get(), "Page B2");
        // After editingBookmark is dropped the edit still saves: the name changes and the url
        // stays.
        assertEquals("http://example.com/b", only("Page B2").getUrl());
    }
}
