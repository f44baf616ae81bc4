/*
 * Lets the user choose and order the channels shown as home tabs, using two chip lists: the chosen
 * channels on top and the channels not yet chosen below. The chosen list always starts with fixed
 * Speed Dial and Feed entries, which are never saved, swapped or dragged. Tapping a chosen channel
 * removes it, and tapping a lower one appends it to the top list. After either tap,
 * refreshRecommend rebuilds the lower list as all channels minus the chosen ids, and saveChannels
 * writes the chosen list back as the active channels. The Edit/Done label doubles as the
 * editing-mode flag for both adapters, and two radio buttons switch the stored Hindi/English
 * setting.
 */
package com.elrinex.ambrowser.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.core.KActionBar;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.Channel;
import com.elrinex.ambrowser.home.main.adapter.TabDragListener;
import com.elrinex.ambrowser.home.main.adapter.TabListAdapter;
import com.galdanix.browser.R;
import com.galdanix.browser.FirestoreData.UserDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddTabActivity extends BaseChildActivity {
    protected RecyclerView myChannelList, recommendList;
    protected RadioButton hindiRadio, englishRadio;
    private Button editButton;
    private TabListAdapter myChannelAdapter, recommendAdapter;
    private ArrayList<Channel> myChannels = new ArrayList<>();
    private static MainTabLayout tabLayout;

    /**
     * Stores the given layout in a static field shared by every instance before building the
     * intent, so the field holds whichever layout was passed last.
     */
    public static Intent createIntent(Context context, MainTabLayout tabLayout) {
        AddTabActivity.tabLayout = tabLayout;
        return new Intent(context, AddTabActivity.class);
    }

    private boolean hindiEnabled = true;

    /**
     * Acts only when the checked radio disagrees with the stored flag: it flips the flag, shows a
     * toast and calls UserDataStore.checkUserData. Clicking the language already in effect leaves
     * language empty, so nothing happens.
     */
    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String language = "";
            if (hindiRadio.isChecked() && !AppConfig.isHindi()) {
                AppConfig.setHindi(true);
                language = "Hindi";
            } else if (englishRadio.isChecked() && AppConfig.isHindi()) {
                AppConfig.setHindi(false);
                language = "English";
            }
            if (!TextUtils.isEmpty(language)) {
                String msg = "Language changed to " + language + " successfully";
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                UserDataStore.checkUserData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands this activity's name to the Firebase Performance start-up trace before the
        // superclass's onCreate runs; onStart and onResume do the same.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.main.AddTabActivity");
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.main_browser_add_tab_activity);

        // A tap on the title closes the screen, so it works as a back action.
        showTitleWithListener("Choose your channel", new KActionBar.OnActionBarListener() {
            @Override
            public void onTitleClicked() {
                finish();
            }
        });

        initViews();
    }

    private void initViews() {
        // The button's text, "Edit" or "Done", is the only record of editing mode; both the button
        // and the long-press listener read it back to decide what to do.
        editButton = addTextButton("Edit");

        editButton.setTextColor(Color.parseColor("#707070"));

        myChannelList = findViewById(R.id.recyclerViewMyChannel);
        recommendList = findViewById(R.id.recyclerViewRecommendChannel);

        setupLayoutManager(myChannelList);
        setupLayoutManager(recommendList);

        // Builds a local list that shadows the field. Inserting Feed at 0 and then Speed Dial at 0
        // leaves Speed Dial at index 0 and Feed at 1, e.g. active [A, B] becomes [Speed Dial,
        // Feed, A, B]. saveChannels and onMove depend on this order.
        ArrayList<Channel> myChannels = new ArrayList<>();
        myChannels.addAll(AppConfig.getActiveChannels().getChannels());
        myChannels.add(0, new Channel(0, 0, "Feed", ""));
        myChannels.add(0, new Channel(-1, -1, "Speed Dial", ""));
        this.myChannels.addAll(myChannels);

        // The adapter is given the local list, not the field.
        myChannelAdapter = new TabListAdapter(this, myChannels);
        myChannelList.setAdapter(myChannelAdapter);
        // Only the chosen list is unlocked for dragging; the lower list stays locked.
        myChannelAdapter.setDragLocked(false);

        ArrayList<Channel> recommendChannels = new ArrayList<>();
        recommendAdapter = new TabListAdapter(this, recommendChannels);
        recommendList.setAdapter(recommendAdapter);
        recommendAdapter.setDragLocked(true);

        // Must run after myChannelAdapter is created, because the lower list is computed from that
        // adapter's items.
        refreshRecommend();

        myChannelAdapter.setOnItemLongClickListener(editModeListener);
        recommendAdapter.setOnItemLongClickListener(editModeListener);

        myChannelAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only positions the adapter reports as draggable are removed. The lower list is
                // then rebuilt, so the removed channel reappears there if it is among all
                // channels, and the new order is saved.
                if (myChannelAdapter.canDragAt(position)) {
                    myChannelAdapter.removeItem(position);
                    refreshRecommend();
                    saveChannels();
                }
            }
        });
        recommendAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped channel goes to the end of the chosen list, and rebuilding the lower
                // list drops it from there.
                Channel item = (Channel) recommendAdapter.getItem(position);
                myChannelAdapter.addItem(item);
                refreshRecommend();
                saveChannels();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles both adapters together, so the two lists are always in the same editing
                // state.
                if (editButton.getText().toString().equals("Edit")) {
                    editButton.setText("Done");
                    myChannelAdapter.setEditing(true);
                    recommendAdapter.setEditing(true);
                } else {
                    editButton.setText("Edit");
                    myChannelAdapter.setEditing(false);
                    recommendAdapter.setEditing(false);
                }
            }
        });

        hindiRadio = findViewById(R.id.radioHindi);
        englishRadio = findViewById(R.id.radioEnglish);
        // Initial radio state mirrors the stored language; exactly one radio is checked.
        hindiEnabled = AppConfig.isHindi();
        if (hindiEnabled) {
            hindiRadio.setChecked(true);
        } else {
            englishRadio.setChecked(true);
        }
        hindiRadio.setOnClickListener(languageClickListener);
        englishRadio.setOnClickListener(languageClickListener);

        // Both lists get a TabDragListener, but reordering is handled by the ItemTouchHelper
        // attached to the chosen list alone.
        myChannelList.setOnDragListener(new TabDragListener(null));
        recommendList.setOnDragListener(new TabDragListener(null));
        new ItemTouchHelper(dragCallback).attachToRecyclerView(myChannelList);

    }

    /**
     * A long press on either list can only enter editing mode; leaving it needs the Done button.
     */
    BaseListAdapter.OnItemLongClickListener editModeListener = new BaseListAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int position) {
            if (editButton.getText().toString().equals("Edit")) {
                editButton.setText("Done");
                myChannelAdapter.setEditing(true);
                recommendAdapter.setEditing(true);
            }
        }
    };

    /**
     * Recomputes the lower list from all channels, dropping any whose id matches a chosen entry.
     * For example, all ids [1, 2, 3] with chosen ids [-1, 0, 2] give [1, 3]. Matches are collected
     * first and removed afterwards, because removing inside the for-each loop would throw
     * ConcurrentModificationException.
     */
    private void refreshRecommend() {
        ArrayList<Channel> recommendChannels = new ArrayList<>();
        ArrayList<Channel> removeChannels = new ArrayList<>();
        List<Channel> myChannels = myChannelAdapter.getItems();
        recommendChannels.addAll(AppConfig.getAllChannels().getChannels());

        // Recommend only the channels that are not already among my channels
        for (Channel recommendChannel : recommendChannels) {
            for (Channel myChannel : myChannels) {
                if (recommendChannel.getId() == myChannel.getId()) {
                    removeChannels.add(recommendChannel);
                    break;
                }
            }
        }
        recommendChannels.removeAll(removeChannels);
        recommendAdapter.setItems(recommendChannels);
    }

    /**
     * Saves my channels without Speed Dial and Feed (positions 0 and 1) as the active channels.
     */
    private void saveChannels() {
        // subList(2, size) relies on the two fixed entries being present; with exactly two it
        // yields an empty list. The view is copied into a new ArrayList so the stored list is
        // separate from the adapter's list.
        List<Channel> channels = myChannelAdapter.getItems();
        AppConfig.getActiveChannels().setChannels(new ArrayList<>(channels.subList(2, channels.size()))).save(false);
    }

    /**
     * Lays chips out in horizontal rows of at most four, each centred in its slot, with scrolling
     * enabled.
     */
    private void setupLayoutManager(RecyclerView recyclerView) {
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this).setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true).setMaxViewsInRow(4).setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int position) {
                        return Gravity.CENTER;
                    }
                })
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .build();
        recyclerView.setLayoutManager(chipsLayoutManager);
    }

    /**
     * Only dragging is enabled: makeFlag sets drag directions for ACTION_STATE_DRAG alone, so
     * onSwiped is never reached.
     */
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            boolean moved = false;
            // The first two entries (Speed Dial and Feed) keep their places
            if (target.getAdapterPosition() >= 2
                    && viewHolder.getAdapterPosition() >= 2) {
                // ItemTouchHelper calls onMove once for each step past a neighbour, so swapping
                // adjacent items moves the dragged one along. Dragging the item at 4 onto 3 swaps
                // them. Each step is saved at once.
                Collections.swap(myChannelAdapter.getItems(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
                myChannelAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                moved = true;
                saveChannels();
            }
            // Returning false when either side is Speed Dial or Feed tells ItemTouchHelper the
            // move did not happen.
            return moved;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    };

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.main.AddTabActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.main.AddTabActivity");
        super.onStart();
    }

    /**
     * Leaving the screen saves my channels, so moves made by dragging rows are kept too.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveChannels();
    }
    
}
