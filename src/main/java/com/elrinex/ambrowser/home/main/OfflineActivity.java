/*
 * Shows saved offline content in one list, with downloaded article pages from storage first and
 * then stored news items, and lets the user open one or delete all or a selected set. onCreate
 * creates the toolbar button, builds the list through setupList and loadPages, then checks the
 * storage permission. Opening an article goes through that same check, and pendingPosition carries
 * the tapped row across the asynchronous permission request until openPendingPage posts it on the
 * injected bus and closes the screen. News items are posted at once. A long press enters selection
 * mode, which changes what the clear button deletes, and the button's animated drawable plays
 * around each confirmation dialog.
 */
package com.elrinex.ambrowser.home.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.Article;
import com.elrinex.ambrowser.data.FeedItem;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.main.adapter.OfflineAdapter;
import com.elrinex.ambrowser.utils.FileUtil;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OfflineActivity extends BaseChildActivity {
    protected RecyclerView list;
    @Inject
    com.squareup.otto.Bus pageOpener;
    ArrayList<Article> pages;
    /**
     * Rows in adapter order: every Article from pages first, then every NewsItem from
     * offlinePages, so a row number maps back to its source only through the FeedItem it holds.
     */
    ArrayList<com.elrinex.ambrowser.data.FeedItem> items;
    private OfflineAdapter adapter;
    private ImageButton clearButton;
    private android.os.Handler handler = new android.os.Handler();
    /**
     * True while at least one row is selected. updateSelection keeps it in step with the adapter's
     * selected count, and it switches both item taps and the clear dialog to act on the selection.
     */
    boolean selectionMode = false;
    List<com.elrinex.ambrowser.data.NewsItem> offlinePages = new ArrayList<>();
    /**
     * Row of the article waiting on the storage permission. Any negative value, such as this
     * initial -10, means none, so the permission check in onCreate opens nothing.
     */
    private int pendingPosition = -10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the lifecycle time for Firebase Performance's app start trace; onStart and
        // onResume do the same for their own steps.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.main.OfflineActivity");
        super.onCreate(savedInstanceState);
        // Injection must come before setupList because the item click listener posts on
        // pageOpener.
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.activity_simple_list);
        setToolbarTitle("Offline Pages");
        // The button is created before setupList because loadPages sets its icon and enabled
        // state.
        clearButton = addIconButton();
        setupList();
        setupToolbar();
        checkStoragePermission();
    }

    private void setupList() {
        list = findView(R.id.recyclerView);
        // loadPages must fill items before the adapter is built on that list.
        loadPages();
        adapter = new OfflineAdapter(context, items);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In selection mode a tap toggles the row instead of opening it.
                if (selectionMode) {
                    updateSelection(position);
                    return;
                }
                FeedItem item = (FeedItem) adapter.getItem(position);
                // Articles are stored files, so opening one waits for READ_EXTERNAL_STORAGE: the
                // row is remembered, and checkStoragePermission opens it now or after the
                // permission answer.
                if (item.isArticle()) {
                    pendingPosition = position;
                    checkStoragePermission();
                } else {
                    // News items need no storage access and are posted and closed directly.
                    pageOpener.post(item.getNewsItem());
                    finish();
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                updateSelection(position);
            }
        });
        list.setAdapter(adapter);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button animates into its pressed state here and back out through
                // endClearAnimation, whichever dialog button is pressed. The dialog colour follows
                // night mode and its text follows selectionMode.
                startClearAnimation();

                (new MaterialDialog.Builder(context)).backgroundColorRes(!Events.NightMode.isNightMode() ? R.color.white : R.color.material_grey_600).content(selectionMode ? "Clear selected pages?" : "Clear all offline pages?").positiveText("Clear")
                        .negativeText("Cancel").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Clearing everything removes the whole offline page directory and every
                        // stored news item, then empties each in-memory copy and the adapter.
                        if (!selectionMode) {
                            FileUtil.deleteRecursive(FileUtil.getOfflinePageDir());
                            pages = new ArrayList<>();
                            AppConfig.offlineNews().clearAll();
                            offlinePages = new ArrayList<>();
                            adapter.clearItems();
                        } else {
                            // Delete selected only
                            List<Integer> selected = adapter.getSelectedItems();
                            // Selected rows are split by kind: article rows give file names to
                            // delete, and news rows give the index loadPages assigned, which is
                            // their position in the stored list.
                            List<Integer> offlines = new ArrayList<>();
                            ArrayList<String> articles = new ArrayList<>();
                            for (int position : selected) {
                                if (items.get(position).isArticle())
                                    articles.add(items.get(position).getArticle().name);
                                else
                                    offlines.add(items.get(position).getNewsItem().getIndex());
                                // Toggling each selected row a second time leaves the adapter with
                                // no selection before the list is rebuilt.
                                adapter.toggleSelection(position);
                            }
                            // Example: with two articles listed, selecting rows 0 and 3 deletes
                            // the first article's file and stored news item 1, then loadPages
                            // re-reads both stores.
                            FileUtil.deleteOfflinePages(articles);
                            AppConfig.offlineNews().removeAt(offlines);
                            // Reloading from storage rebuilds items and renumbers the remaining
                            // news indexes, so a later delete works with fresh positions.
                            loadPages();
                            adapter.setItems(items);
                            // nothing is selected any more, so the selection mode ends
                            selectionMode = false;
                        }
                        // endClearAnimation later refreshes the button state and resets the
                        // toolbar title from the adapter's new row count.
                        endClearAnimation();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        endClearAnimation();
                    }
                }).show();
            }
        });
        applyListBackground();
    }

    /**
     * Called from setupList when the screen is built, so the background matches the night mode
     * setting at creation.
     */
    private void applyListBackground() {
        if (com.elrinex.ambrowser.core.event.Events.NightMode.isNightMode()) {
            list.setBackgroundColor(BrowserUtils.getColor(context, R.color.night_item_list));
        } else {
            list.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
        }
    }

    /**
     * Rebuilds pages, offlinePages and items from storage; it runs at creation and after a
     * selective delete. Only the empty case changes the button's enabled state here, and
     * re-enabling happens in refreshClearButton.
     */
    private void loadPages() {
        pages = Article.loadOfflinePages();
        offlinePages = AppConfig.offlineNews().getItems();
        // The index is each page's position in the stored list, which removeAt later
        // relies on.
        for (int i = 0; i < offlinePages.size(); i++)
            offlinePages.get(i).setIndex(i);
        items = new ArrayList<>();
        // The third FeedItem argument is true for article rows and false for news rows, with an
        // empty object of the other type filling the unused half.
        for (Article article : pages) {
            items.add(new FeedItem(article, new NewsItem(), true));
        }
        for (NewsItem offline : offlinePages) {
            items.add(new FeedItem(new Article(), offline, false));
        }

        if (ObjectUtils.isEmpty(pages) && ObjectUtils.isEmpty(offlinePages)) {
            clearButton.setImageResource(R.drawable.clear_6);
            clearButton.setEnabled(false);
        } else {
            clearButton.setImageResource(R.drawable.clear_0);
        }
    }

    /**
     * Toggles one row and takes the mode from the resulting count. For example, with two selected,
     * tapping one leaves 1 and the title "Selected 1"; tapping the last leaves 0 and restores the
     * normal title and tap behaviour.
     */
    private void updateSelection(int position) {
        adapter.toggleSelection(position);
        int number = adapter.getSelectedCount();
        if (number == 0) {
            selectionMode = false;
            setToolbarTitle("Offline Pages");
        } else {
            selectionMode = true;
            setToolbarTitle("Selected " + number);
        }
    }

    private void startClearAnimation() {
        clearButton.setImageResource(R.drawable.clear_animation_start);
        AnimationDrawable frame = (AnimationDrawable) clearButton.getDrawable();
        frame.start();
    }

    /**
     * Plays the closing animation and waits its full length before refreshClearButton, so the
     * final icon does not replace the animation while it is still running.
     */
    private void endClearAnimation() {
        clearButton.setImageResource(R.drawable.clear_animation_end);
        AnimationDrawable frame = (AnimationDrawable) clearButton.getDrawable();
        frame.start();
        // The total wait is the sum of every frame's duration; for example, frames of 50, 50 and
        // 100 ms give 200 ms.
        int duration = 0;
        for (int i = 0; i < frame.getNumberOfFrames(); i++)
            duration += frame.getDuration(i);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshClearButton();
            }
        }, duration);
    }

    /**
     * The enabled state follows the adapter's current row count; resetting the title also ends the
     * "Selected n" title after a selective delete.
     */
    private void refreshClearButton() {
        if (adapter.getItemCount() == 0) {
            clearButton.setImageResource(R.drawable.clear_6);
            clearButton.setEnabled(false);
        } else {
            clearButton.setImageResource(R.drawable.clear_0);
            clearButton.setEnabled(true);
        }
        setToolbarTitle("Offline Pages");
    }

    /**
     * Opens the pending article at once when the permission is already held; otherwise the answer
     * arrives in onRequestPermissionsResult under request code 10215.
     */
    protected void checkStoragePermission() {
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (status == PackageManager.PERMISSION_GRANTED)
            openPendingPage();
        else
            requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, 10215, getApplicationContext(), this);
    }

    /**
     * Static and given the activity explicitly, so it needs no OfflineActivity instance. Whether
     * or not a rationale should be shown, the same single-permission request is made with the
     * given code.
     */
    public static void requestStoragePermission(String permission, int permissionCode, Context appContext, Activity backwardActivity) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(backwardActivity, permission)) {
            ActivityCompat.requestPermissions(backwardActivity, new String[]{permission}, permissionCode);
        } else {
            ActivityCompat.requestPermissions(backwardActivity, new String[]{permission}, permissionCode);
        }
    }

    /**
     * Posts the Article held by the pending row and closes; with a negative pendingPosition it
     * does nothing.
     */
    private void openPendingPage() {
        if (pendingPosition >= 0) {
            com.elrinex.ambrowser.data.FeedItem item = (com.elrinex.ambrowser.data.FeedItem) adapter.getItem(pendingPosition);
            pageOpener.post(item.getArticle());
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled, and openPendingPage is called whatever the
        // grant result.
        if (requestCode == 10215)
            openPendingPage();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.main.OfflineActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.main.OfflineActivity");
        super.onStart();
    }
}
