/*
 * Shows all channels as selectable interests in a two-column grid, pre-selecting those whose ids
 * are in the stored interest string. Done counts the selected channels and requires at least
 * three. It then stores their ids comma-separated, calls UserDataStore.checkNewsInterest and
 * finishes with RESULT_OK; cancel finishes with RESULT_CANCELED. When no interests are stored yet,
 * the channel list is first loaded through ChannelOrderLoader, sorted by order and saved as all
 * channels. Only then is the grid shown.
 */
package com.elrinex.ambrowser.home.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.Channel;
import com.elrinex.ambrowser.home.main.adapter.ChannelAdapter;
import com.galdanix.browser.R;
import com.galdanix.browser.FirestoreData.ChannelOrderLoader;
import com.galdanix.browser.FirestoreData.UserDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONException;

public class IntereseActivity extends AppCompatActivity {

    private RecyclerView interestList;
    private ChannelAdapter interestAdapter;
    private Button doneButton;
    private RelativeLayout cancelLayout;
    /**
     * Starts empty and is replaced in showInterests. Until that runs, Done sees no selections and
     * shows the at-least-three toast.
     */
    ArrayList<Channel> interests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.main.IntereseActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interese);

        // Setting the click listeners right after these lookups means Done can be pressed before
        // the interest list has loaded.
        doneButton = (Button) findViewById(R.id.done_rl);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_rl);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntereseActivity.this.setResult(RESULT_CANCELED);
                IntereseActivity.this.finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("onclick", "click");

                // Builds the id string with commas only between ids, e.g. selected ids 2, 5 and 9
                // give "2,5,9".
                String interestNos = "";
                int interestCount = 0;
                for(Channel channel: interests) {
                    if (channel.isSelected()) {
                        interestCount++;

                        if (TextUtils.isEmpty(interestNos)) {
                            interestNos += channel.getId();
                        } else {
                            interestNos += ("," + channel.getId());
                        }
                    }
                }

                // With fewer than three selected, the toast is shown and the screen stays open
                // with nothing stored.
                if (interestCount<3) {
                    Toast.makeText(IntereseActivity.this, "Choose at least 3 interests to set up your feed", Toast.LENGTH_LONG).show();
                } else {
                    AppConfig.setInterests(interestNos);
                    UserDataStore.checkNewsInterest(interestNos);
                    IntereseActivity.this.setResult(RESULT_OK);
                    IntereseActivity.this.finish();
                }
            }
        });

        interestList = (RecyclerView) findViewById(R.id.kq_lv);

        // An empty interest string is taken to mean channels still need loading; otherwise the
        // channels already stored in AppConfig are shown directly.
        if (TextUtils.isEmpty(AppConfig.getInterests())) {
            fetchInterests();
        } else {
            showInterests();
        }
    }

    private void fetchInterests() {
        // Turns each returned document into a Channel through Channel.fromMap. A document that
        // throws JSONException is logged and skipped, so the list may be shorter than the query
        // result.
        ChannelOrderLoader.loadChannelOrder(new ChannelOrderLoader.ChannelOrderCallback() {
                                                @Override
                                                public void onComplete(Task<QuerySnapshot> snapshots) {
                                                    ArrayList<Channel> channels = new ArrayList<>();
                                                    for(com.google.firebase.firestore.QueryDocumentSnapshot documentSnapshot: snapshots.getResult()) {
                                                        Map<String, Object> data = documentSnapshot.getData();
                                                        try {
                                                            channels.add(Channel.fromMap(data));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // Sorts ascending by getOrder through subtraction,
                                                    // e.g. orders 3 and 7 give -4, so 3 comes first.
                                                    Collections.sort(channels, new Comparator() {
                                                        @Override
                                                        public int compare(Object arg1, Object arg2) {
                                                            return compareChannels((Channel) arg1, (Channel) arg2);
                                                        }
                                                        public int compareChannels(Channel a, Channel b) {
                                                            return a.getOrder() - b.getOrder();
                                                        }
                                                    });
                                                    // The sorted list must be saved before
                                                    // showInterests, because showInterests reads the
                                                    // channels back from AppConfig.
                                                    AppConfig.getAllChannels().setChannels(channels).save(true);
                                                    showInterests();
                                                }

                                                @Override
                                                public void onFailure() {

                                                }
                                            }
        );
    }

    private void showInterests() {
        // The selected flags below are set on the Channel objects that AppConfig returns.
        interests = AppConfig.getAllChannels().getChannels();
        // Wrapping the stored ids in commas makes the lookup match whole ids only. With "2,12" the
        // text is ",2,12,": id 2 finds ",2," but id 1 does not find ",1,".
        String checkedString =  "," + AppConfig.getInterests() + ",";
        for(Channel channel: interests) {
            if (checkedString.contains("," + channel.getId() + ",")) {
                channel.setSelected(true);
            }
        }
        interestAdapter = new ChannelAdapter(this, interests, new ChannelAdapter.ItemClickListener() {
            @Override
            public void onPositionClick(int position) {
                // Flips the tapped channel's flag and redraws every item, since the adapter is
                // told the whole set changed.
                interests.get(position).setSelected(!interests.get(position).isSelected());
                interestAdapter.notifyDataSetChanged();
            }
        });
        // Two vertical columns whose items may differ in height.
        interestList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        interestList.setAdapter(interestAdapter);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.main.IntereseActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.main.IntereseActivity");
        super.onStart();
    }
    
}
