/*
 * Builds a RecyclerView of the groups held in AppConfig, colours it for night or day mode, and
 * rebinds it on each resume. The adapter reports two kinds of taps back to this activity: a row
 * opens GroupDetailActivity and a follow control flips the stored follow state.
 */
package com.elrinex.ambrowser.home.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.ChannelItem;
import com.elrinex.ambrowser.home.group.adapter.GroupListAdapter;
import com.galdanix.browser.R;

/**
 * Lists the groups from AppConfig. Tapping a row opens its detail screen; the follow control
 * toggles following by group id.
 */
public class GroupActivity extends BaseChildActivity implements BaseListAdapter.OnItemClickListener, GroupListAdapter.GroupClickListener{

    private GroupListAdapter adapter;
    protected RecyclerView recyclerView;

    /**
     * Callers pass an activity context, since no new-task flag is set on the intent.
     */
    public static void start(Context activity){
        Intent intent = new Intent(activity, GroupActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports this screen's lifecycle time to the Firebase Performance app-start trace;
        // onStart and onResume make the matching calls.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.group.GroupActivity");
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group);
        showTitle("Group");
        initViews();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.group.GroupActivity");
        super.onResume();
        // Notifying on resume redraws every row from the adapter's data after returning from
        // another screen.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(){
        recyclerView = initRecyclerView(R.id.recyclerView);
        // The adapter receives the list here and again in loadGroups, which also refreshes it.
        adapter = new GroupListAdapter(context, AppConfig.groupList().getGroups());
        // The adapter has two setOnItemClickListener overloads; each cast picks one, registering
        // this activity for row taps and for follow taps.
        adapter.setOnItemClickListener((BaseListAdapter.OnItemClickListener) this);
        adapter.setOnItemClickListener((GroupListAdapter.GroupClickListener) this);
        recyclerView.setAdapter(adapter);
        loadGroups();
        updateBackground();
    }

    private void updateBackground(){
        // The night-mode flag is read once, when the views are built.
        if (Events.NightMode.isNightMode()) {
            recyclerView.setBackgroundColor(
                    BrowserUtils.getColor(context, R.color.night_item_list));
        } else {
            recyclerView.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
        }
    }

    private void loadGroups(){
        adapter.setItems(AppConfig.groupList().getGroups());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // The item at the tapped position is cast to ChannelItem, so the adapter must hold only
        // ChannelItem objects.
        ChannelItem channel = (ChannelItem)adapter.getItem(position);
        GroupDetailActivity.start(context, channel);
    }

    @Override
    public void onFollowClick(ChannelItem group, int position) {
        // Follow state is keyed by group id, as in the user document.
        AppConfig.toggleFollow(String.valueOf(group.id));
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.group.GroupActivity");
        super.onStart();
    }
}
