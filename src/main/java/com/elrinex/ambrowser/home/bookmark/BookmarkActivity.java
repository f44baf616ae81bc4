/*
 * Lists the bookmarks and folders inside one folder, whose id comes from the intent extra "PARAM".
 * Tapping a folder opens another instance of this screen for it, so the screens stack one per
 * level. Tapping a bookmark posts an open-url event on the injected bus, then finishes every
 * stacked screen through the shared static list. A long press, or the row's more button, opens a
 * menu to open, edit or delete the item. The list reloads from storage on each resume, so changes
 * made in the create-folder screen show up on return.
 */
package com.elrinex.ambrowser.home.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.browser.events.BrowserEvents;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.home.bookmark.adapter.BookmarkListAdapter;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.elrinex.ambrowser.suggest.SearchAdapter;
import com.galdanix.browser.R;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class BookmarkActivity extends BaseChildActivity {
    @Inject
    Bus eventBus;
    protected RecyclerView recyclerView;
    private Long folderId;
    private BookmarkListAdapter adapter;
    private ImageButton importButton;
    private ImageButton newFolderButton;
    /**
     * Holds the most recently built menu dialog; the menu item listeners dismiss whichever dialog
     * this field points to when they run.
     */
    private MaterialDialog dialog;

    // Every open bookmark screen; all are finished together once a bookmark is opened
    private static List<BookmarkActivity> openActivities;

    public static Intent createIntent(Context context, Long folderId) {
        Intent intent = new Intent(context, BookmarkActivity.class);
        intent.putExtra("PARAM", folderId);

        // Created here as well as in onCreate, so the list exists before the first screen starts.
        if (openActivities == null) {
            openActivities = new ArrayList<>();
        }
        return intent;
    }

    private void loadFolderId() {
        // A missing extra yields folder id 0, which onResume passes on to Bookmark.getAll.
        this.folderId = Long.valueOf(getIntent().getLongExtra("PARAM", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.bookmark.BookmarkActivity");
        super.onCreate(savedInstanceState);
        // Must run before any click handler can reach eventBus.
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.activity_simple_list);
        setToolbarTitle("Bookmarks");

        loadFolderId();

        initViews();

        // Registered only after the views exist. closeOpenActivities finishes every screen
        // registered here. After a restart of the process createIntent has not made the list.
        if (openActivities == null) {
            openActivities = new ArrayList<>();
        }
        openActivities.add(this);
        onViewsInitialized();
    }

    private void initViews() {
        recyclerView = initRecyclerView(R.id.recyclerView);

        importButton = addIconButton();
        newFolderButton = addIconButton();

        importButton.setImageResource(R.drawable.bookmark_import);
        importButton.setBackgroundResource(R.drawable.selector_button_rect_trans);
        newFolderButton.setImageResource(R.drawable.bookmark_new_folder);
        newFolderButton.setBackgroundResource(R.drawable.selector_button_rect_trans);
        // Passes the folder on screen as "PARAM", so the new folder is created inside it.
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BookmarkCreateFolderActivity.createIntent(context).putExtra("PARAM", folderId));
            }
        });

        // Starts empty; onResume, which also runs right after onCreate, fills it from storage.
        adapter = new BookmarkListAdapter(context, new ArrayList());
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bookmark bookmark = (Bookmark) adapter.getItem(position);
                if (bookmark.isFolder()) {
                    // Each folder level becomes its own activity, which registers itself in
                    // openActivities when it is created.
                    startActivity(createIntent(context, bookmark.getId()));
                } else {
                    eventBus.post(new BrowserEvents.OpenUrlEvent(bookmark.getUrl()));
                    // Finishes the whole stack of bookmark screens after posting the event,
                    // returning to whatever screen lies beneath them.
                    closeOpenActivities();
                }
            }
        });
        // A long press and the more button lead to the same menus, chosen by whether the row is a
        // folder.
        adapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                final Bookmark bookmark = (Bookmark) adapter.getItem(position);
                if (!bookmark.isFolder()) {
                    showItemMenu(bookmark, position);
                } else {
                    showFolderMenu(bookmark, position);
                }
            }
        });
        adapter.setOnItemMoreListener(new BookmarkListAdapter.OnItemMoreListener() {
            @Override
            public void onMoreClick(int position) {
                final Bookmark bookmark = (Bookmark) adapter.getItem(position);
                if (!bookmark.isFolder()) {
                    showItemMenu(bookmark, position);
                } else {
                    showFolderMenu(bookmark, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The background is chosen from the night-mode flag once, while the views are built.
        applyTheme();
    }

    private void applyTheme() {
        if (Events.NightMode.isNightMode()) {
            recyclerView.setBackgroundColor(BrowserUtils.getColor(context, R.color.night_item_list));
        } else {
            recyclerView.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.bookmark.BookmarkActivity");
        super.onResume();

        // Reloading on every resume picks up folders and bookmarks that were created or edited in
        // the child screens.
        List<Bookmark> bookmarks = Bookmark.getAll(folderId);
        adapter.setItems(bookmarks);
    }

    public void showItemMenu(final Bookmark bookmark, final int position) {
        // The switch below depends on the indices matching this list order, so reordering the
        // entries means reordering the cases too.
        SearchAdapter itemsAdapter = new SearchAdapter(context,
                Arrays.asList("Open in new tab", "Open in new incognito tab", "Edit bookmark", "Delete bookmark"),
                R.layout.history_dialog_list_item);
        itemsAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The menu is dismissed first, so the delete confirmation is the only dialog left
                // open.
                dialog.dismiss();
                switch (index) {
                    case 0:
                        eventBus.post(new BrowserEvents.OpenUrlEvent(bookmark.getUrl()));
                        closeOpenActivities();
                        break;
                    case 1:
                        // Opens the same url as case 0, but in incognito mode.
                        eventBus.post(new BrowserEvents.OpenUrlEvent(bookmark.getUrl(), BrowserEvents.OpenUrlEvent.OpenMode.INCOGNITO));
                        closeOpenActivities();
                        break;
                    case 2:
                        startActivity(BookmarkCreateFolderActivity.createIntent(context, bookmark));
                        break;
                    case 3:
                        new MaterialDialog.Builder(context).backgroundColorRes(Events.NightMode.isNightMode() ? R.color.material_grey_600 : R.color.white)
                                .content("Delete bookmark \"" + bookmark.getName() + "\"?")
                                .positiveText("Delete").negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        bookmark.delete();
                                        // position was captured when the menu opened. The row is
                                        // removed from the adapter without a reload, which keeps
                                        // list and storage in step only if the list did not change
                                        // in between.
                                        adapter.removeItem(position);
                                    }
                                })
                                .show();

                        break;
                }
            }
        });

        // Assigned to the field before show(), so it is set by the time any item listener can run
        // and dismiss it.
        dialog = new MaterialDialog.Builder(context)
                .backgroundColorRes(Events.NightMode.isNightMode() ? R.color.material_grey_600 : R.color.white)
                .adapter(itemsAdapter, null)
                .build();
        dialog.getRecyclerView().addItemDecoration(buildDivider(16));
        dialog.show();
    }

    public void showFolderMenu(final Bookmark bookmark, final int position) {
        // A two-entry menu for folders, its indices matched to the switch cases as in
        // showItemMenu.
        SearchAdapter itemsAdapter = new SearchAdapter(context,
                Arrays.asList("Edit folder", "Delete bookmark folder"),
                R.layout.history_dialog_list_item);

        itemsAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                dialog.dismiss();
                switch (index) {
                    case 0:
                        startActivity(BookmarkCreateFolderActivity.createIntent(context, bookmark));
                        break;
                    case 1:
                        new MaterialDialog.Builder(context).backgroundColorRes(Events.NightMode.isNightMode() ? R.color.material_grey_600 : R.color.white)
                                .content("Delete the folder \"" + bookmark.getName() + "\" and its bookmarks?")
                                .positiveText("Delete").negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Folder rows use removeFolder rather than delete; the
                                        // confirmation text says the folder's bookmarks go with
                                        // it.
                                        bookmark.removeFolder();
                                        adapter.removeItem(position);
                                    }
                                })
                                .show();
                        break;
                }
            }
        });

        dialog = new MaterialDialog.Builder(context)
                .backgroundColorRes(Events.NightMode.isNightMode() ? R.color.material_grey_600 : R.color.white)
                .adapter(itemsAdapter, null)
                .build();
        dialog.getRecyclerView().addItemDecoration(buildDivider(16));
        dialog.show();
    }

    /**
     * Finishes every registered screen, ignoring any exception finish throws, then empties the
     * list. When each finished screen later reaches onDestroy, its remove call finds nothing.
     */
    private void closeOpenActivities() {
        for (BookmarkActivity activity : openActivities) {
            try {
                activity.finish();
            } catch (Exception e) {
            }
        }
        openActivities.clear();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.bookmark.BookmarkActivity");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Drops this screen from the shared list, so a later close does not finish it again and
        // the static list does not keep the destroyed activity.
        openActivities.remove(this);
        super.onDestroy();
    }
}
