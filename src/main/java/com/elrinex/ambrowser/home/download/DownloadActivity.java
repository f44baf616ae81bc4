/*
 * Shows download records in two sections, in progress and completed, each read from the
 * DownloadData store into its own adapter. A handler re-reads both lists and the counters every
 * second, so store changes appear without explicit notification. Long presses and row buttons open
 * menus to rename, re-download, show details, share or delete records, while pause and resume go
 * through DownloadService and save the new status. An edit button puts both adapters into one
 * selection mode with a delete bar and a confirmation dialog, and setup ends by loading a native
 * ad.
 */
package com.elrinex.ambrowser.home.download;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.files.ExternalIntentLauncher;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.home.download.adapter.DownloadBaseAdapter;
import com.elrinex.ambrowser.home.download.adapter.DownloadedAdapter;
import com.elrinex.ambrowser.home.download.adapter.DownloadingAdapter;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.galdanix.browser.R;
import com.galdanix.browser.service.DownloadService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * One onClick serves three views registered in initViews, the title layout, the select-all button
 * and the delete bar, told apart by view id.
 */
public class DownloadActivity extends BaseChildActivity implements View.OnClickListener {


    /**
     * Filled by DownloadActivityMembersInjector; onCreate requests injection before building any
     * views.
     */
    @Inject
    com.squareup.otto.Bus bus;
    protected RecyclerView downloadingList;
    protected RecyclerView completedList;
    protected TextView downloadingCountText;
    protected TextView downloadingLabel;
    protected TextView completedCountText;

    protected TextView completedLabel;
    protected LinearLayout titleControlLayout;
    protected TextView controlButton;
    protected LinearLayout controllerLayout;
    protected TextView deleteText;
    protected ImageView deleteIcon;
    protected LinearLayout deleteButtonLayout;
    private ImageButton editButton;
    private ScrollView rootView;
    private LinearLayout downloadingLayout;
    private LinearLayout completedLayout;
    private View divider1;
    private View divider2;
    private DownloadingAdapter downloadingAdapter;
    private DownloadedAdapter completedAdapter;
    private Handler uiHandler = new Handler();
    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so
     * refreshRunnable may touch views.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Read once in initViews from the current theme and used by applyTheme.
     */
    private boolean nightMode = false;
    // Refreshes the lists and counters once per second, until the screen is destroyed
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLists();
            updateCounts();
            // The delete bar is shown only in selection mode, and both adapters enter and leave
            // that mode together, so checking one adapter is enough.
            if (downloadingAdapter.isSelectionMode()) {
                updateDeleteButton();
            }
            // Reposting itself is what makes the loop; only onDestroy removing the callback ends
            // it. The first post happens at the end of initViews, after both adapters exist,
            // because run dereferences them.
            refreshHandler.postDelayed(refreshRunnable, 1000);
        }
    };
    /**
     * Kept in fields so each menu's item listener can dismiss its own dialog; every call to a show
     * method replaces the stored dialog.
     */
    private MaterialDialog downloadingMenuDialog;
    private MaterialDialog completedMenuDialog;
    private LinearLayout adContainer;
    private LinearLayout nativeAdView;
    /**
     * Held so onAdLoaded can read the loaded ad's texts and icon and register the ad container for
     * clicks.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this screen's create time for Firebase Performance start tracing before any
        // other work; onStart and onResume do the same for their stages.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.download.DownloadActivity");
        super.onCreate(savedInstanceState);
        // Injection runs before the layout is set and initViews runs, so injected fields are
        // present from then on.
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.download_activity);
        setToolbarTitle("Downloads");
        // The toolbar icon button must exist before initViews, which sets its click listener, and
        // before applyTheme, which sets its image.
        editButton=addIconButton();
        initViews();
    }

    /**
     * Builds the ad, attaches a listener and starts an asynchronous load; no view is inflated
     * until onAdLoaded fires, so after an error the container stays empty and only a log line is
     * written.
     */
    private void loadNativeAd(){
        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                Log.e("Error", ""+adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("onAdLoaded", ""+ad);
                // Drops any earlier view registration of this ad before the container is
                // registered again at the end of this callback.
                if (nativeAd != null) {
                    nativeAd.unregisterView();
                }
                adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(DownloadActivity.this);
                // Inflated without attaching so the ad container's layout params apply, then added
                // explicitly.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.download_native, adContainer, false);
                adContainer.addView(nativeAdView);
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                TextView nativeAdCallToAction = (TextView) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // Downloading and setting the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // Fetches the icon image and sets it on the icon view; the texts above come
                // straight from the loaded ad.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(DownloadActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Add the clickable elements
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("DownloadActivity", "onAdClicked: ad clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("DownloadActivity", "onLoggingImpression: impression called");
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Order matters here: views and adapters come first, then listeners, then the remaining
     * control views, one immediate refresh, the one-second loop, counters, theme and finally the
     * ad load.
     */
    private void initViews() {
        divider1 = findViewById(R.id.view1);
        divider2 = findViewById(R.id.view2);
        rootView = ((ScrollView) findViewById(R.id.rootView));
        downloadingLayout = ((LinearLayout) findViewById(R.id.downloading_ln));
        completedLayout = ((LinearLayout) findViewById(R.id.conplete_ln));
        nightMode =Events.currentTheme.isNightMode();
        downloadingList = initRecyclerViewWithDecoration(R.id.recyclerViewDownloading, buildDividerWithColor(R.color.divider_light, 0));
        completedList = initRecyclerViewWithDecoration(R.id.recyclerViewCompleted, buildDividerWithColor(R.color.divider_light, 0));
        downloadingCountText = (TextView) findViewById(R.id.textDownloadingCount);
        downloadingLabel = (TextView) findViewById(R.id.textDownloading);
        completedCountText = (TextView) findViewById(R.id.textCompletedCount);
        completedLabel = (TextView) findViewById(R.id.textCompleted);
        // The in-progress adapter starts empty and the completed one with a first query;
        // refreshLists near the end replaces both with fresh queries.
        List<DownloadData> downloading = new ArrayList<>();
        final List<DownloadData> completed = DownloadData.getCompleted();
        downloadingAdapter = new DownloadingAdapter(context, downloading);
        completedAdapter = new DownloadedAdapter(context, completed);
        // Outside selection mode a tap on an in-progress row does nothing; its actions come from
        // the long-press menu and the action-code listener below.
        downloadingAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (downloadingAdapter.isSelectionMode()) {
                    downloadingAdapter.toggleSelection(position);
                }
            }
        });
        downloadingAdapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                showDownloadingMenu((DownloadData) downloadingAdapter.getItem(position), position);
            }
        });
        // Any row action reported here just re-reads both lists from the store.
        downloadingAdapter.setActionListener(new DownloadingAdapter.DownloadingActionListener() {
            @Override
            public void onActionClick(DownloadData data) {
                refreshLists();
            }
        });
        // Outside selection mode a completed row opens its saved file through
        // ExternalIntentLauncher; rows without a path are ignored.
        completedAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (completedAdapter.isSelectionMode()) {
                    completedAdapter.toggleSelection(position);
                } else {
                    String savedPath = ((DownloadData) completedAdapter.getItem(position)).getPath();
                    if (savedPath != null) {
                        ExternalIntentLauncher.openFile(DownloadActivity.this, savedPath);
                    }
                }
            }
        });
        completedAdapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                showCompletedMenu((DownloadData) completedAdapter.getItem(position), position);
            }
        });

        // The row's own button opens the same menu as a long press.
        completedAdapter.setButtonListener(new DownloadBaseAdapter.OnItemButtonListener() {
            @Override
            public void onButtonClick(int position, DownloadData data) {
                showCompletedMenu((DownloadData) completedAdapter.getItem(position), position);
            }
        });
        // Action codes double as status values: 4 pauses through DownloadService and stores status
        // 4, 3 restarts and stores status 3, and any other code only refreshes. For example,
        // pausing a record with tag t calls pauseDownload(context, t), saves status 4 and re-reads
        // the lists, so the row is rebuilt from the saved record.
        downloadingAdapter.setItemClickListener(new DownloadBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DownloadData data, int action) {
                if (action == 4) {
                    DownloadService.pauseDownload(context, data.getTag());
                    data.setStatus(4);
                    DownloadData.saveData(data);
                } else if (action == 3) {
                    // The record id is narrowed to int for the service, so ids above
                    // Integer.MAX_VALUE wrap to other values.
                    DownloadService.startDownload(context, (int) data.getId().longValue(), data.getTag(), data);
                    data.setStatus(3);
                    DownloadData.saveData(data);
                }
                refreshLists();
            }
        });
        downloadingList.setAdapter(downloadingAdapter);
        completedList.setAdapter(completedAdapter);
        // Entering edit mode: both adapters switch to selection with nothing selected, the
        // controller and delete bars animate in, and the delete button starts disabled because the
        // selected count is zero.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadingAdapter.setSelectionMode(true);
                completedAdapter.setSelectionMode(true);
                completedAdapter.clearSelections();
                downloadingAdapter.clearSelections();
                ViewAnimUtil.animateIn(context, controllerLayout, ViewAnimUtil.Direction.BOTTOM);
                ViewAnimUtil.animateIn(context, deleteButtonLayout, ViewAnimUtil.Direction.TOP);
                updateDeleteButton();
                controlButton.setText("Select all");
            }
        });
        // The edit listener above reads these fields only when clicked, and by then initViews has
        // assigned them.
        titleControlLayout = ((LinearLayout) findViewById(R.id.titleDownControlLayout));
        titleControlLayout.setOnClickListener(this);
        controlButton = ((TextView) findViewById(R.id.buttonControl));
        controlButton.setOnClickListener(this);

        controllerLayout = ((LinearLayout) findViewById(R.id.layoutDownloadController));
        deleteText = ((TextView) findViewById(R.id.textDelete));
        deleteIcon = ((ImageView) findViewById(R.id.imageDelete));
        deleteButtonLayout = ((LinearLayout) findViewById(R.id.buttonDelete));
        deleteButtonLayout.setOnClickListener(this);
        // Filled before updateCounts so the first counters reflect the store rather than the empty
        // starting list; the loop's first tick follows one second later.
        refreshLists();
        refreshHandler.postDelayed(refreshRunnable, 1000);
        updateCounts();
        applyTheme(nightMode);
        loadNativeAd();
    }

    /**
     * Night mode puts both sections on the night list color over a black background, with white
     * labels and black dividers; day mode uses white backgrounds and leaves the dividers as the
     * layout defines them. The branch follows the nightMode field.
     */
    public void applyTheme(boolean isTrue) {
        int primaryColor = BrowserUtils.getColor(context, R.color.night_item_list);
        if (nightMode) {
            rootView.setBackgroundColor(BrowserUtils.getColor(context, R.color.black));
            downloadingLayout.setBackgroundColor(primaryColor);
            completedLayout.setBackgroundColor(primaryColor);
            divider1.setBackgroundColor(BrowserUtils.getColor(context, R.color.black));
            divider2.setBackgroundColor(BrowserUtils.getColor(context, R.color.black));
            downloadingCountText.setTextColor(BrowserUtils.getColor(context, R.color.white));
            downloadingLabel.setTextColor(BrowserUtils.getColor(context, R.color.white));
            completedCountText.setTextColor(BrowserUtils.getColor(context, R.color.white));
            completedLabel.setTextColor(BrowserUtils.getColor(context, R.color.white));
            editButton.setImageResource(R.drawable.edit_normal_night);

        } else {
            rootView.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
            downloadingLayout.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
            completedLayout.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
            downloadingCountText.setTextColor(BrowserUtils.getColor(context, R.color.gray));
            downloadingLabel.setTextColor(BrowserUtils.getColor(context, R.color.gray));
            completedCountText.setTextColor(BrowserUtils.getColor(context, R.color.gray));
            completedLabel.setTextColor(BrowserUtils.getColor(context, R.color.gray));
            completedLabel.setTextColor(BrowserUtils.getColor(context, R.color.black));
            editButton.setImageResource(R.drawable.edit_normal);
        }
    }


    /**
     * Re-queries both lists on every call, from the timer each second and after each change made
     * here; the adapters get whole new lists, so a position refers only to the list current at
     * that moment.
     */
    private void refreshLists() {
        List<DownloadData> downloading = DownloadData.getDownloading();
        downloadingAdapter.setItems(downloading);
        List<DownloadData> completed = DownloadData.getCompleted();
        completedAdapter.setItems(completed);
    }


    /**
     * Menu positions follow the list order: 0 rename, 1 re-download, 2 details, 3 share, 4 delete.
     * The record and its adapter position are captured when the menu opens and used when an item
     * is picked.
     */
    public void showCompletedMenu(final DownloadData download, final int position) {
        com.elrinex.ambrowser.suggest.SearchAdapter menuAdapter = new com.elrinex.ambrowser.suggest.SearchAdapter(context, Arrays.asList("Rename", "Re-Download", "Details", "Share", "Delete this item"), R.layout.history_dialog_list_item);
        menuAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The menu closes before the chosen action runs, including actions that open
                // another dialog or screen.
                completedMenuDialog.dismiss();
                final DownloadData data = download;
                final String tag = data.getTag();
                switch (index) {
                    case 0:
                        new MaterialDialog.Builder(context)
                                .title("Rename")
                                .content("Change file name")
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .input("", data.getName(), new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        String newName = String.valueOf(input);
                                        // An empty name is ignored and the record stays unchanged.
                                        if (!TextUtils.isEmpty(newName)) {
                                            DownloadData.renameData(data, newName);
                                            refreshLists();
                                        }
                                    }
                                }).show();
                        break;
                    case 1: //re-download

                        // Re-download replaces the record: a new one with the same name, path and
                        // url is saved so it has an id, the old transfer is cancelled by its tag,
                        // the old record is removed, and the service starts on the new id and tag.
                        DownloadData newData = new DownloadData(data.getName(), data.getPath(), data.getUrl());
                        newData.save();
                        DownloadService.cancelDownload(context,tag);
                        DownloadData.removeData(data);
                        DownloadService.startDownload(context, (int) newData.getId().longValue(), newData.getTag(), newData);
                        refreshLists();

                        break;
                    case 2: //details
                        Intent intent = DownloadDetailActivity.createIntent(context, data);
                        startActivity(intent);
                        break;
                    case 3: //share
                        ExternalIntentLauncher.shareFile(DownloadActivity.this, data.getPath());
                        break;
                    case 4: //delete
                        // The row leaves the adapter by position and the record leaves the store,
                        // and the count is set at once instead of waiting for the next tick. No
                        // service cancel is made here, unlike the in-progress delete.
                        completedAdapter.removeItem(position);
                        DownloadData.removeData(download);
                        completedCountText.setText(String.valueOf(completedAdapter.getItemCount()));
                        break;
                    default:
                        break;
                }
            }
        });

        // The dialog background follows the theme at the moment it opens; item clicks go to
        // menuAdapter's listener, so no dialog callback is passed.
        completedMenuDialog = new MaterialDialog.Builder(context).backgroundColorRes(Events.currentTheme.isNightMode()?R.color.material_grey_600:R.color.white).adapter(menuAdapter, null).build();
        completedMenuDialog.getRecyclerView().addItemDecoration(buildDivider(16));
        completedMenuDialog.show();
    }

    /**
     * Positions here are 0 re-download, 1 details and 2 delete; the re-download steps match the
     * completed menu's.
     */
    public void showDownloadingMenu(final DownloadData download, final int position) {
        com.elrinex.ambrowser.suggest.SearchAdapter menuAdapter = new com.elrinex.ambrowser.suggest.SearchAdapter(context, Arrays.asList("Re-Download", "Details", "Delete this item"), R.layout.history_dialog_list_item);
        menuAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                downloadingMenuDialog.dismiss();
                final DownloadData data = download;
                final String tag = data.getTag();
                switch (index) {
                    case 0:
                        DownloadData newData = new DownloadData(data.getName(), data.getPath(), data.getUrl());
                        newData.save();
                        DownloadService.cancelDownload(context,tag);
                        DownloadData.removeData(data);
                        DownloadService.startDownload(context, (int) newData.getId().longValue(), newData.getTag(), newData);
                        refreshLists();
                        break;
                    case 1: //details
                        Intent intent = DownloadDetailActivity.createIntent(context, data);
                        startActivity(intent);
                        break;
                    case 2: //delete
                        // The service transfer is cancelled before the record is removed, then the
                        // lists are re-read so the adapter matches the store.
                        DownloadService.cancelDownload(context, tag);
                        downloadingAdapter.removeItem(position);
                        DownloadData.removeData(data);
                        refreshLists();
                        break;
                    default:
                        break;
                }

            }
        });

        downloadingMenuDialog = new MaterialDialog.Builder(context).backgroundColorRes(Events.currentTheme.isNightMode()?R.color.material_grey_600:R.color.white).adapter(menuAdapter, null).build();
        downloadingMenuDialog.getRecyclerView().addItemDecoration(buildDivider(16));
        downloadingMenuDialog.show();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.titleDownControlLayout) {
            // Leaving selection mode hides both bars; selections stay as they are and are cleared
            // the next time the edit button is pressed.
            completedAdapter.setSelectionMode(false);
            downloadingAdapter.setSelectionMode(false);
            ViewAnimUtil.animateOut(this, controllerLayout, ViewAnimUtil.Direction.TOP);
            ViewAnimUtil.animateOut(this, deleteButtonLayout, ViewAnimUtil.Direction.BOTTOM);

        } else if (view.getId() == R.id.buttonControl) {
            // The button's own label holds the toggle state: "Deselect" means everything is
            // selected, so a press clears both adapters, and any other label selects all rows in
            // both.
            if (controlButton.getText().toString().equals("Deselect")) {
                completedAdapter.clearSelections();
                downloadingAdapter.clearSelections();
                controlButton.setText("Select all");
            } else {
                completedAdapter.selectAll();
                downloadingAdapter.selectAll();
                controlButton.setText("Deselect");
            }
        } else if (view.getId() == R.id.buttonDelete) {
            List<Integer> selectedDown = downloadingAdapter.getSelectedItems();
            List<Integer> selectedDone = completedAdapter.getSelectedItems();
            int totalSelected = selectedDone.size() + selectedDown.size();
            // With nothing selected no dialog is shown. The count is the sum over both lists: 2
            // completed and 1 in progress give "Delete selected 3 records?", because the two sizes
            // are added as ints before the text is appended.
            if (totalSelected != 0) {
                String message = "Delete selected ";
                message = message + (selectedDone.size() + selectedDown.size() + " records?");
                new MaterialDialog.Builder(context)
                        .backgroundColorRes(Events.currentTheme.isNightMode()?R.color.material_grey_600:R.color.white)
                        .content(message)
                        .positiveText("Delete")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Deletion runs only on the positive button; Cancel just closes
                                // the dialog.
                                deleteSelected();
                            }
                        }).show();
            }
        }
    }


    /**
     * Selections are read again at confirmation time. The adapters keep their lists while the
     * loops run, since records are removed from the store only, so positions stay valid for the
     * whole loop; refreshLists then rebuilds both lists.
     */
    private void deleteSelected() {
        List<Integer> selectedDown = downloadingAdapter.getSelectedItems();
        List<Integer> selectedDone = completedAdapter.getSelectedItems();
        if (!ObjectUtils.isEmpty(selectedDown)) {
            for (Integer position : selectedDown) {
                // Positions past the current item count are skipped, because the one-second
                // refresh can shorten the list between selection and confirmation.
                if (position < downloadingAdapter.getItemCount()) {
                    DownloadData dataToRemove = (DownloadData) downloadingAdapter.getItem(position);
                    final String tag = dataToRemove.getTag();
                    // In-progress records have their service transfer cancelled before removal;
                    // completed records below are only removed.
                    DownloadService.cancelDownload(context, tag);
                    DownloadData.removeData(dataToRemove);
                }
            }
        }
        downloadingAdapter.clearSelections();
        if (!ObjectUtils.isEmpty(selectedDone)) {
            for (Integer position : selectedDone) {
                if (position < completedAdapter.getItemCount()) {
                    DownloadData dataToRemove = (DownloadData) completedAdapter.getItem(position);
                    DownloadData.removeData(dataToRemove);
                }
            }
        }
        completedAdapter.clearSelections();

        refreshLists();
        // With both selections cleared, this greys out and disables the delete button.
        updateDeleteButton();
    }


    /**
     * Counts come from the adapters, so they match the store only as of the last refreshLists
     * call.
     */
    private void updateCounts() {
        completedCountText.setText("" + completedAdapter.getItemCount());
        downloadingCountText.setText("" + downloadingAdapter.getItemCount());
    }

    /**
     * Zero selected across both lists greys the icon and text and makes the bar unclickable, which
     * keeps onClick's delete branch from running; any selection restores the dark icon and enables
     * the bar. The refresh loop calls this every second in selection mode, so selection changes
     * show within a second.
     */
    private void updateDeleteButton() {
        if (downloadingAdapter.getSelectedCount() + completedAdapter.getSelectedCount() == 0) {
            deleteIcon.setImageResource(R.drawable.clear_6);
            deleteText.setTextColor(Color.rgb(150, 150, 150));
            deleteButtonLayout.setClickable(false);
        } else {
            deleteIcon.setImageResource(R.drawable.clear_0);
            deleteText.setTextColor(Color.rgb(50, 50, 50));
            deleteButtonLayout.setClickable(true);
        }
    }


    /**
     * Start-trace timestamps are recorded before the superclass call, as in onCreate.
     */
    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.download.DownloadActivity");
        super.onResume();

    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.download.DownloadActivity");
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the self-reposting loop, so it does not touch views or
        // adapters after the screen is destroyed.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

}
