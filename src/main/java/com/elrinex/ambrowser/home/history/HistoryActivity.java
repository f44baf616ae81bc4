/*
 * Shows the stored browsing history in a list screen with a clear-all button and a long-press menu
 * for each entry. onCreate injects the event bus, sets the layout and title and adds the icon
 * button, then initViews loads every History record into a HistoryAdapter and wires the listeners.
 * Opening an entry posts an OpenUrlEvent on the Otto bus and finishes the activity, so whatever
 * listens for that event handles the URL. Clearing runs a two-part button animation around a
 * confirm dialog and deletes each stored record if the user confirms.
 */
package com.elrinex.ambrowser.home.history;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.elrinex.ambrowser.home.history.adapter.HistoryAdapter;
import com.elrinex.ambrowser.suggest.SearchAdapter;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.elrinex.ambrowser.sugar_model.History;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.R;
import com.squareup.otto.Bus;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class HistoryActivity extends BaseChildActivity {

    protected RecyclerView recyclerView;

    /**
     * Set by HistoryActivity_MembersInjector during the inject call in onCreate; every handler
     * that opens a URL posts through it.
     */
    @Inject Bus eventBus;

    private ImageButton clearButton;
    private HistoryAdapter adapter;
    /**
     * Created along with the activity, so the delayed icon reset is posted to the thread that
     * built the activity.
     */
    private Handler handler = new Handler();

    /**
     * Holds the item menu currently shown so that its click handler can dismiss it; it is replaced
     * on each long press.
     */
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Records the onCreate time for Firebase Performance app-start tracing before the
        // superclass runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.history.HistoryActivity");

        super.onCreate(savedInstanceState);
        // Injection must happen before initViews so that eventBus is set before any listener can
        // fire.
        BrowserApp.getAppComponent().inject(this);

        setContentView(R.layout.activity_simple_list);
        showTitle("History");

        // clearButton must exist before initViews, which sets its icon and enabled state.
        clearButton = addIconButton();

        initViews();
        initData();
    }

    private void initViews() {

        recyclerView = initRecyclerViewWithDecoration(R.id.recyclerView, buildDivider(0));

        // All records are loaded at once, and this same list backs the adapter.
        List<History> histories = History.getAll();

        // Nothing to clear: show the final icon and disable the button
        if (ObjectUtils.isEmpty(histories)) {
            clearButton.setImageResource(R.drawable.clear_6);
            clearButton.setEnabled(false);
        } else {
            clearButton.setImageResource(R.drawable.clear_0);
        }

        adapter = new HistoryAdapter(context, histories);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                History item = (History) adapter.getItem(position);
                eventBus.post(new BrowserEvents.OpenUrlEvent(item.getUrl()));
                // Closes the history screen right after posting, leaving the URL to the event's
                // receiver.
                finish();
            }
        });

        adapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                showItemMenu((History) adapter.getItem(position), position);
            }
        });

        recyclerView.setAdapter(adapter);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The start animation plays while the dialog is open; animateClear plays the end
                // animation once the user answers.
                playClearAnimation();

                new MaterialDialog.Builder(context)
                        .backgroundColorRes((Events.currentTheme.isNightMode() ? R.color.material_grey_600 : R.color.white))
                        .content("Clear all history?")
                        .positiveText("Clear")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                animateClear(true);

                                // The stored records are deleted before clearItems empties the
                                // adapter list that this loop walks.
                                for (Object item : adapter.getItems()) {
                                    History history = (History) item;
                                    history.delete();
                                }

                                adapter.clearItems();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Cancel still plays the end animation, but restores the normal
                                // icon and leaves the button enabled.
                                animateClear(false);
                            }
                        })
                        .show();
            }
        });

        applyTheme();
    }

    /**
     * Only the list background follows the theme here; HistoryAdapter chooses the item text colors
     * when it binds.
     */
    private void applyTheme() {
        if (Events.currentTheme.isNightMode()) {
            recyclerView.setBackgroundColor(BrowserUtils.getColor(context, R.color.night_item_list));
        } else {
            recyclerView.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
        }
    }

    private void playClearAnimation() {
        clearButton.setImageResource(R.drawable.clear_animation_start);

        // The drawable must be an animation-list resource, or this cast throws ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) clearButton.getDrawable();
        animation.start();
    }

    private void animateClear(final boolean clear) {
        clearButton.setImageResource(R.drawable.clear_animation_end);

        AnimationDrawable animation = (AnimationDrawable) clearButton.getDrawable();
        animation.start();

        // Total length of the end animation in milliseconds, used as the delay before the resting
        // icon is set.
        int duration = 0;

        // Sums the duration of every frame; for example, three frames of 50 ms give a 150 ms
        // delay.
        for (int j = 0; j < animation.getNumberOfFrames(); j++) {
            duration += animation.getDuration(j);
        }

        // Set the resting icon once the end animation has played through
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    clearButton.setImageResource(R.drawable.clear_6);
                    clearButton.setEnabled(false);
                } else {
                    clearButton.setImageResource(R.drawable.clear_0);
                }
            }
        }, duration);
    }

    /**
     * Opens a dialog listing four actions for one history entry; the index passed to the click
     * handler follows the order of the labels below.
     */
    public void showItemMenu(final History history, final int position) {
        SearchAdapter adapter = new SearchAdapter(context, Arrays.asList(
                "Open in new tab",
                "Open in new incognito tab",
                "Delete item",
                "Bookmark this"
        ), R.layout.history_dialog_list_item);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int menu) {

                // Dismissed first, so the dialog is gone whichever action follows, including the
                // two that finish the activity.
                dialog.dismiss();

                switch (menu) {
                    case 0:
                        eventBus.post(new BrowserEvents.OpenUrlEvent(history.getUrl()));
                        finish();
                        break;
                    case 1:
                        // Same as case 0, but asks for an incognito tab.
                        eventBus.post(new BrowserEvents.OpenUrlEvent(history.getUrl(), BrowserEvents.OpenUrlEvent.OpenMode.INCOGNITO));
                        finish();
                        break;
                    case 2:
                        history.delete();
                        // Qualified with HistoryActivity.this because the local menu adapter
                        // shadows the field; position is the row index captured at the long press.
                        HistoryActivity.this.adapter.removeItem(position);
                        break;
                    case 3:
                        String url = history.getUrl();
                        String title = history.getName();

                        // Avoids a duplicate bookmark for the same URL; only the URL is checked,
                        // not the title.
                        if (!Bookmark.isContained(url)) {
                            Bookmark.addItem(title, url);
                            showToast("Adding bookmark...");
                        } else {
                            showToast("This is already bookmark url");
                        }
                        break;
                }

            }
        });

        // The dialog is assigned after the listener is built, but the listener runs only after
        // show, so dialog is set by then.
        dialog = new MaterialDialog.Builder(context)
                .backgroundColorRes((Events.currentTheme.isNightMode() ? R.color.material_grey_600 : R.color.white))
                .adapter(adapter, null)
                .build();
        dialog.getRecyclerView().addItemDecoration(buildDivider(16));
        dialog.show();
    }

    @Override
    protected void onResume() {
        // Records the resume time for the same app-start trace before the superclass runs.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.history.HistoryActivity");

        super.onResume();
    }

    @Override
    protected void onStart() {
        // Records the start time the same way, again before the superclass call.
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.history.HistoryActivity");

        super.onStart();
    }
}
