/*
 * Plays a vertically paged feed of videos, one per screen, loading the feed page by page from the
 * server's videoapi.php. onCreate reads the video the user started from, sets up the RecyclerView
 * with a PagerSnapHelper and starts LoadVideosTask for page 0. The scroll listener then starts
 * each next page as the user nears the end. The listener and the task share the page counter, the
 * hasMore and loading flags, and the growing firstPageVideos list. The lifecycle callbacks and the
 * back path pause and resume the visible row through VideoAdapter's static currentHolder.
 */
package com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.home.main.VideoStatus.VideoItem;
import com.galdanix.browser.R;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends AppCompatActivity {

    private ArrayList<VideoItem> videos;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private ProgressDialog downloadDialog;
    private ProgressBar progressBar;
    private int startPosition;
    private VideoItem startVideo;
    /**
     * page counts from 0. The scroll listener advances it before each further load, and
     * onPostExecute steps it back when a load fails.
     */
    private int page = 0, pageCount = 0;
    /**
     * hasMore stays false until a page loads, so no scroll can start a load before page 0
     * succeeds. loading is true from onPreExecute until onPostExecute, which keeps one task
     * running at a time.
     */
    private boolean hasMore, loading;

    private LinearLayoutManager layoutManager;

    /**
     * firstPageVideos becomes the full list of loaded rows: page 0 creates it with the starting
     * video first, and each later page's nextPageVideos is appended to it.
     */
    ArrayList<VideoItem> nextPageVideos, firstPageVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo.VideoPlayActivity");
        super.onCreate(savedInstanceState);
        setTitle("AllData");
        setContentView(R.layout.activity_video_play);
        if (getIntent().hasExtra("position")) {
            Log.e("mainnew: ", "call1");
            Intent intent = getIntent();
            // position arrives as a string and is parsed, so a non-numeric value throws
            // NumberFormatException here. Both extras are read only when position is present;
            // otherwise startVideo stays null.
            startPosition = Integer.parseInt(intent.getStringExtra("position"));
            startVideo = (VideoItem) getIntent().getExtras().getSerializable("dataModelNew");
            Log.e("mainnew: ", "call2");
        }
        initViews();
        initExtras();
        // Starts the page 0 load, since page is still 0 here.
        new LoadVideosTask().execute();
    }

    private void initExtras() {
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) findViewById(R.id.rc_main);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        recyclerView.setLayoutManager(layoutManager);

        // Snapping makes each fling settle on a single full video, giving one-video-per-swipe
        // paging.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(hasMore&&!loading){
                    Log.e("#inside", "if_scoll");

                    LinearLayoutManager l= (LinearLayoutManager) recyclerView.getLayoutManager();
                    Log.e("#inside", "itemout1" + l.findLastCompletelyVisibleItemPosition() );
                    Log.e("#inside", "itemout2" + l.getItemCount() );

                    // Prefetch threshold: with 10 rows, row 8 (10 - 2) becoming fully visible
                    // starts the next page.
                    if(l.findLastCompletelyVisibleItemPosition()>=(l.getItemCount()-2)){
                        Log.e("#inside", "itemin" + l.getItemCount() );

                        if(hasMore&&!loading){
                            // page is advanced before the task starts because doInBackground
                            // builds the URL from it.
                            page++;
                            hasMore=true;
                            Log.e("#inside", "callasync" );

                            new LoadVideosTask().execute();

                        }
                    }

                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds a horizontal 0-100 progress dialog for downloads; any other id gets no
        // dialog.
        switch (id) {
            case 0:
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setMessage("Downloading file. Please wait...");
                downloadDialog.setIndeterminate(false);
                downloadDialog.setMax(100);
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(true);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }

    /**
     * One-time hint that plays the swipe-up frame animation inside a transparent, full-width
     * dialog until OK is pressed.
     */
    private void showSwipeHint(){
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_swipe);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView swipHint = (ImageView) dialog.findViewById(R.id.iv_swipe_up);
        swipHint.setBackgroundResource(R.drawable.swip_animation);
        CardView okButton=(CardView)dialog.findViewById(R.id.cv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        AnimationDrawable swipAnim = (AnimationDrawable) swipHint.getBackground();
        swipAnim.start();
        // This later call overrides the earlier setCanceledOnTouchOutside(true), so touching
        // outside does not close the hint.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // currentHolder is static on VideoAdapter and is the shared handle to the playing row.
        // Clearing it here keeps onPause and onResume from reaching that player once the screen is
        // left.
        if (VideoAdapter.currentHolder != null) {
            Log.e("state ", "onPause: ");
            VideoAdapter.currentHolder.playerView.getPlayer().setPlayWhenReady(false);
            VideoAdapter.currentHolder = null;
        }

        finish();
        super.onBackPressed();

    }
    @Override
    protected void onPause() {
        // Pausing keeps the holder, so onResume can restart the same video.
        if(VideoAdapter.currentHolder!=null){
            Log.e("state ", "onPause: ");
            VideoAdapter.currentHolder.playerView.getPlayer().setPlayWhenReady(false);

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo.VideoPlayActivity");
        if(VideoAdapter.currentHolder!=null){
            Log.e("state ", "onPause: ");
            VideoAdapter.currentHolder.playerView.getPlayer().setPlayWhenReady(true);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo.VideoPlayActivity");
        super.onStart();
    }

    /**
     * Fetches one page off the UI thread and applies it on the UI thread. A new instance is made
     * for each page because an AsyncTask can execute only once.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        private String response;
        /** Set when the page could not be fetched or read; onPostExecute then keeps the list. */
        private boolean failed;
        OkHttpClient client=new OkHttpClient();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading=true;
            progressBar.setVisibility(View.VISIBLE);
            Log.d("VideoPlayActivity", "onPreExecute: Progress Visible");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.e("mainnew: ", "call3");
                HttpUrl url;
                    // The URL is the build config's serverUrl followed by videoapi.php?page=N; for
                    // example, page 2 gives a URL ending in videoapi.php?page=2.
                    url = HttpUrl.parse(com.elrinex.ambrowser.BuildConfig.serverUrl + "videoapi.php?page=" + page);


                Request request = new Request.Builder()
                        .addHeader("accept", "application/json")
                        .url(url)
                        .build();
                Response r = client.newCall(request).execute();

                // response is set only on HTTP 200; any other answer fails the page.
                if (r.code() == 200) {
                    Log.e("code: ", String.valueOf(r.code()));
                    response = r.body().string();
                    Log.e("mainnew: ", "call4");
                } else {
                    throw new IOException("HTTP " + r.code());
                }


                // The body must be a JSON array of video objects; anything else throws
                // JSONException and marks the page failed.
                JSONArray resultArray = new JSONArray(response);
                // hasMore is true after pages 0 to 14 and false after page 15, so at most pages 0
                // through 15, sixteen requests in all, are fetched in sequence.
                if(page<15){
                    hasMore=true;
                }else{
                    hasMore=false;
                }

                // Comparing the page's text with "0" is the page-0 test. Page 0 puts startVideo at
                // the head of its list so the tapped video plays first.
                if(String.valueOf(page).equalsIgnoreCase("0")) {
                    firstPageVideos = new ArrayList<>();
                    firstPageVideos.add(startVideo);
                }else{
                    nextPageVideos=new ArrayList<>();
                }
                for (int i = 0; i < resultArray.length(); i++) {
                    // getString throws JSONException if any of the five keys is missing, which
                    // fails the whole page instead of skipping that entry.
                    JSONObject object = resultArray.getJSONObject(i);
                    VideoItem videoItem = new VideoItem();
                    videoItem.setTitle(object.getString("title"));
                    videoItem.setUrl(object.getString("url"));
                    videoItem.setDownloadUrl(object.getString("durl"));
                    videoItem.setGroupTitle(object.getString("grouptitle"));
                    videoItem.setGroupIcon(object.getString("groupicon"));
                    Log.d("VideoPlayActivity", "Title: " + videoItem.getTitle());
                    Log.d("VideoPlayActivity", "Icon: " + videoItem.getGroupIcon());
                    Log.d("VideoPlayActivity", "Download: " + videoItem.getDownloadUrl());
                        if (String.valueOf(page).equalsIgnoreCase("0")) {
                            firstPageVideos.add(videoItem);
                        }else{
                            nextPageVideos.add(videoItem);
                        }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            Log.d("VideoPlayActivity", "onPreExecute: Progress Gone");
            // A failed page is asked for again on the next scroll; the rows shown stay as they are.
            if (failed) {
                // For example, if page 3 fails, page goes back to 2, and the listener's increment
                // brings it to 3 again; page 0 is never decremented.
                if (page > 0) page--;
                loading = false;
                return;
            }
            // Page 0 creates the adapter over the list and passes backListener so the adapter can
            // leave the screen.
            if (page == 0) {
                videos = firstPageVideos;
                adapter = new VideoAdapter(VideoPlayActivity.this, videos,backListener);
                recyclerView.setAdapter(adapter);
                Log.e("mainnew: ", "call10");
            } else{
                // Later pages append to the same list object that page 0 handed to the adapter,
                // then ask the adapter to redraw.
                firstPageVideos.addAll(nextPageVideos);
                videos = firstPageVideos;
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            // loading is cleared only on the UI thread: here, after the new rows are in place, or
            // above when the page failed.
            loading=false;
            // The hint appears after the first successful load only. commit writes the flag
            // synchronously, so it is saved before this method returns.
            if (!getSharedPreferences(Prefs.prefsName, 0).getBoolean(Prefs.swipeDialogStatusKey, false)) {
                showSwipeHint();
                SharedPreferences.Editor editor = getSharedPreferences(Prefs.prefsName, 0).edit();
                editor.putBoolean(Prefs.swipeDialogStatusKey, true);
                editor.commit();
            }
        }
    }

    /**
     * Given to VideoAdapter. onBack finishes the screen and then runs onBackPressed, which pauses
     * the current player and clears currentHolder.
     */
    BackListener backListener=new BackListener() {
        @Override
        public void onBack() {
            finish();
            onBackPressed();
        }
    };
}
