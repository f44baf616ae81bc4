/*
 * Shows a list of videos as rows, each playing its item's URL through its own looping ExoPlayer,
 * with actions to like, go back, download or share. onBindViewHolder fills the row's text, builds
 * a new player and wires every button. The attach and detach callbacks start and pause that
 * player, and onViewRecycled releases it. Each download or share button starts a DownloadTask,
 * which saves the file under a folder on external storage and then acts by mode: it shows a toast,
 * sends the file to one app or its store page, or opens a chooser. All tasks share the adapter's
 * single progressDialog and percentText fields, so the most recently opened dialog is the one
 * updated and dismissed.
 */
package com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.elrinex.ambrowser.home.main.VideoStatus.VideoItem;
import com.galdanix.browser.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * This adapter is used to show the videos and their info
 * in the view
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the dialog from the latest showProgressDialog call; onDownloadFinished dismisses
     * whatever dialog this points to when a task ends.
     */
    private Dialog progressDialog;
    /**
     * Static, so it counts binds across every adapter instance; nothing in this class reads it.
     */
    public static int bindCount = 0;
    /**
     * Bound to the percentage label of the latest dialog; onProgressUpdate writes into it from any
     * running task.
     */
    private TextView percentText;
    Context context;
    /**
     * Static, set to whichever holder was attached most recently and not cleared on detach or
     * recycle.
     */
    public static VideoViewHolder currentHolder;
    /**
     * Replaced on every bind, so it refers only to the newest player; each row keeps its own
     * player through its PlayerView.
     */
    SimpleExoPlayer player;
    BackListener listener;
    ArrayList<VideoItem> videos;
    /**
     * The four mode values are distinct and are compared by DownloadTask to pick what happens
     * after the download.
     */
    private int modeDownload = 0;
    private int modeGallery = 1;
    private int modeWhatsapp = 2;
    private int modeFacebook = 3;

    /**
     * Keeps the caller's list itself, so getItemCount and onBindViewHolder see later changes to
     * it.
     */
    public VideoAdapter(Context context, final ArrayList<VideoItem> videos, BackListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Starts playback of the row's player, so onBindViewHolder must already have given its
        // PlayerView a player.
        if (holder instanceof VideoViewHolder) {
            holder.setIsRecyclable(true);
            currentHolder = (VideoViewHolder) holder;
            // Hides the loading spinner that onBindViewHolder showed when the row was bound.
            currentHolder.spinner.setVisibility(View.GONE);
            currentHolder.playerView.getPlayer().setPlayWhenReady(true);
            Log.e("ecoadap","attach"+currentHolder.playerView.getPlayer().getPlayWhenReady());
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Only pauses here; the player is released in onViewRecycled, so a row scrolled back
        // before recycling resumes where it paused.
        if (holder instanceof VideoViewHolder) {
            holder.setIsRecyclable(true);
            ((VideoViewHolder) holder).playerView.getPlayer().setPlayWhenReady(false);
            Log.e("ecoadap","detac"+((VideoViewHolder) holder).playerView.getPlayer().getPlayWhenReady());
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored and every holder is a
        // VideoViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_play, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int p) {
        if (holder instanceof VideoViewHolder) {
            Log.e("position", "" + p);
            int pos = p;
            bindCount++;
            final VideoItem item = videos.get(pos);
            ((VideoViewHolder) holder).title.setText(item.getTitle());
            ((VideoViewHolder) holder).groupName.setText(item.getGroupTitle());
            // Math.random() is in [0, 1), so this yields 500 to 5499, e.g. 0.25 gives 500 + 1250 =
            // 1750, and a new value is drawn on every bind.
            int random = (int) (500 + (Math.random() * 5000));
            ((VideoViewHolder) holder).buzz.setText("Buzz : " + random);
            item.getUrl();
            final String downloadUrl= item.getDownloadUrl();
            // If the group icon string cannot be parsed or set, the error is swallowed and the
            // icon view keeps its previous image.
            try {
                Uri iconLocation = Uri.parse(item.getGroupIcon());
                ((VideoViewHolder) holder).icon.setImageURI(iconLocation);
            } catch (Exception e) {

            }

            ((VideoViewHolder) holder).likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The red tint is only applied to the view and is not stored on the item.
                    ColorBounceHelper.animateIcons(((VideoViewHolder) holder).likeButton, ((VideoViewHolder) holder).likeButton, 1);
                    ((VideoViewHolder) holder).likeButton.setImageTintList(ColorStateList.valueOf(Color.RED));
                }
            });

            ((VideoViewHolder) holder).backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((VideoViewHolder) holder).playerView.getPlayer().release();

                    listener.onBack();
                }
            });

            ((VideoViewHolder) holder).downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap starts a new task; the mode passed here decides what
                    // onDownloadFinished does with the saved file.
                    new DownloadTask(holder,item,modeDownload).execute(downloadUrl);
                }
            });

            ((VideoViewHolder) holder).shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share button uses the gallery mode, which ends in a system chooser
                    // rather than a single app.
                    new DownloadTask(holder,item,modeGallery).execute(downloadUrl);
                }
            });

            ((VideoViewHolder) holder).whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DownloadTask(holder,item,modeWhatsapp).execute(downloadUrl);
                }
            });

            ((VideoViewHolder) holder).facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DownloadTask(holder,item,modeFacebook).execute(downloadUrl);
                }
            });
            ((VideoViewHolder) holder).spinner.setVisibility(View.VISIBLE);

            // Adaptive track selection lets the player pick a track variant suited to current
            // bandwidth.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

            // A fresh player is built for each bind, so the previous one on a reused holder is
            // expected to be released first in onViewRecycled.
            player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

// Produces DataSource instances through which media data is loaded.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
// This is the MediaSource representing the media to be played.
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(item.getUrl().toString())));
            // The progressive source streams the item's URL over HTTP with the user-agent string
            // given to the data source factory.
            player.prepare(videoSource);
            // REPEAT_MODE_ONE loops the current video indefinitely.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            ((VideoViewHolder) holder).playerView.setPlayer(player);

        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((VideoViewHolder) holder).playerView.getPlayer().release();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return videos != null ? videos.size() : 0;
    }

    /**
     * Takes the URL as its input, publishes whole percentages as strings, and returns the saved
     * path, or the string "false" when any step throws.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        VideoViewHolder holder;
        VideoItem item;
        int mode;
        /**
         * Runs on the caller's thread when a button is tapped, so the spinner shows before
         * onPreExecute.
         */
        public DownloadTask(RecyclerView.ViewHolder holder,VideoItem item,int mode){
            this.holder=(VideoViewHolder)holder;
            this.item=item;
            this.mode=mode;
            ((VideoViewHolder) holder).spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both branches do the same work, showing a fresh progress dialog and the row spinner.
            if(mode==modeDownload){
                showProgressDialog();
                holder.spinner.setVisibility(View.VISIBLE);
            }
            else{
                showProgressDialog();
                holder.spinner.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first argument is used as the download URL.
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; the bytes come from a
                // second stream opened on the same URL below.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
                // mkdir creates only this last folder level, under the root of external storage.
                String targetFileName = Environment.getExternalStorageDirectory() + File.separator + "galdanix";
                File folder = new File(targetFileName);
                if(!folder.exists()){
                    folder.mkdir();
                }
                // The name is "file" followed by the title and ".mp4", e.g. title "clip" gives
                // "fileclip.mp4" inside the folder.
                String path = targetFileName + "/file" +item.getTitle() +".mp4";
                String baseDir = folder.getCanonicalPath() + File.separator;
                // Canonical paths reject titles holding path steps: title "/../../a" resolves to
                // "a.mp4" in the folder's parent, which fails the prefix test, throws, and makes
                // the task return "false".
                if (!new File(path).getCanonicalPath().startsWith(baseDir)) {
                    throw new IOException("Invalid file name: " + item.getTitle());
                }
                // Names only, without directories, so they are compared with the name part of the
                // target path.
                ArrayList<String> currentFiles = listFileNames(targetFileName);
                boolean alreadyPresent = false;
                for(int i=0;i<currentFiles.size();i++){
                    // Only a stored file of this video's own name, ignoring case, counts as present,
                    // and that skips the download.
                    if(currentFiles.get(i).equalsIgnoreCase(new File(path).getName())){
                        alreadyPresent = true;
                        Log.e("ifff1", "doInBackground: " );
                    }
                }
                // When the file already exists, nothing is written and no progress is published,
                // but the existing path is still returned for the share actions.
                if(!alreadyPresent) {
                    Log.e("elsss1", "doInBackground: " );
                    OutputStream output = new FileOutputStream(path);
                    // Copies in 1024-byte chunks from the 8192-byte buffered stream.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        Log.e("hello", "" + (int) ((total * 100) / lenghtOfFile));
                        // Percent is computed in long arithmetic from bytes so far, e.g. 524288 of
                        // 2097152 bytes gives 52428800 / 2097152 = 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                }
                // The input stream is closed whether or not a download took place.
                input.close();
                return path;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return "false";
            }
        }

        /**
         * Updating the percentage text
         * */
        protected void onProgressUpdate(String... progress) {
            // Both branches write the same text into the label of the most recent dialog.
            if(mode==modeDownload) {
                percentText.setText(progress[0]+"%");
            }
            else{
                percentText.setText(progress[0]+"%");
            }
        }

        @Override
        protected void onPostExecute(String ans) {
            // Runs on the UI thread, so the dialog, toasts and activity launches below are
            // allowed.
            onDownloadFinished(ans);
        }

        protected void onDownloadFinished(String path) {
            // The row spinner is hidden for every mode, including a failed download.
            holder.spinner.setVisibility(View.GONE);
            if(mode==modeDownload){
                progressDialog.dismiss();
                Toast.makeText(context, "File downloaded at : "+path , Toast.LENGTH_LONG).show();
            }
            else if(mode==modeWhatsapp){
                progressDialog.dismiss();
                // The install check comes before the path check, so a missing app opens its store
                // page even if the download failed.
                if (!isAppInstalled("com.whatsapp")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }
                else if(!path.equals("false")) {
                    // FileProvider turns the local file into a content URI under this authority,
                    // and the read-grant flag below lets the receiving app open it.
                    Uri URI = FileProvider.getUriForFile(context, "com.galdanix.app.provider", new File(path));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("*/*");
                    share.putExtra(Intent.EXTRA_TEXT, "Hey Download more awesome videos from this app http://videoshare.example");
                    // Setting the package sends the intent straight to that one app instead of
                    // showing a chooser.
                    share.setPackage("com.whatsapp");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, URI);
                    context.startActivity(share);
                }
            }
            else if(mode==modeFacebook){
                progressDialog.dismiss();
                // Same flow as the previous branch, aimed at a different app package and its store
                // page.
                if (!isAppInstalled("com.facebook.katana")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }
                else if(!path.equals("false")) {
                    Uri URI = FileProvider.getUriForFile(context, "com.galdanix.app.provider", new File(path));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("*/*");
                    share.setPackage("com.facebook.katana");
                    share.putExtra(Intent.EXTRA_TEXT, "Hey Download more awesome videos from this app http://videoshare.example");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, URI);
                    context.startActivity(share);
                }
            }
            else if(mode==modeGallery){
                progressDialog.dismiss();
                if(!path.equals("false")) {
                    ContentValues values = new ContentValues(4);
                    long current = System.currentTimeMillis() / 1000;
                    values.put(VideoColumns.DATE_ADDED, current);
                    values.put(VideoColumns.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Video.Media.DATA, path);
                    context.getContentResolver();

                    // The file is shared through a content URI rather than a raw file path.
                    Uri URI = FileProvider.getUriForFile(context, "com.galdanix.app.provider", new File(path));


                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");

                    share.putExtra(Intent.EXTRA_SUBJECT, "Hey Download more awesome videos from this app http://videoshare.example");
                    share.putExtra(Intent.EXTRA_TEXT, "Hey this is the video text");
                    share.putExtra(Intent.EXTRA_STREAM, URI);
                    // The chooser lets the user pick any app that accepts video content with a
                    // stream extra.
                    context.startActivity(Intent.createChooser(share, "Share Video"));
                }
            }
        }

        /**
         * Returns the names of the folder's entries, both files and subfolders, for the duplicate
         * check in doInBackground.
         */
        private ArrayList<String> listFileNames(String folderName)
        {
            ArrayList<String> file_names = new ArrayList<>();

            File[] list = (new File(folderName))
                    .listFiles();

            // Insert into the Arraylist
            for (int i = 0;
                 i < list.length;
                 i++) {
                file_names.add(list[i].getName());
            }

            // Return the ArrayList
            return file_names;
        }

    }

    /**
     * check whether the given app is installed or not
     * @param packageName package name of the app to look for
     * @return true if app is installed false otherwise
     */
    private boolean isAppInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException when no package with that name is visible,
        // which maps to false here.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void showProgressDialog() {
        // A new dialog is built on every call and replaces the field, so only the newest dialog is
        // reachable for dismissal.
        progressDialog = new Dialog(context, android.R.style.Theme_Dialog);
        //setting custom layout to dialog
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.popup_percentage);
        // Neither the back key nor a touch outside closes the dialog, so it stays up until
        // onDownloadFinished dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        // Rebinding the label here is what makes later progress updates show in this newest
        // dialog.
        percentText = (TextView) progressDialog.findViewById(R.id.tv_percentage);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        progressDialog.show();
    }


    /**
     * Caches the row's views once per inflation; playerView is public because the adapter's
     * callbacks and the static currentHolder reach its player.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {


        private final TextView title;
        private final TextView groupName;
        private final TextView buzz;
        private final SimpleDraweeView icon;
        private final VideoView videoView;
        private final ProgressBar spinner;
        private final ImageView downloadButton;
        private final ImageView whatsappButton;
        private final ImageView facebookButton;
        private final ImageView shareButton;
        private final ImageView backButton;
        private final ImageView likeButton;
        public PlayerView playerView;


        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_videoname);
            buzz = itemView.findViewById(R.id.buzz);
            groupName = itemView.findViewById(R.id.groupname);
            icon = itemView.findViewById(R.id.icon_group);
            videoView = itemView.findViewById(R.id.videoView);
            // The player view is given its player in onBindViewHolder; until then getPlayer()
            // returns null.
            playerView=itemView.findViewById(R.id.exo_videoview);
            downloadButton = itemView.findViewById(R.id.iv_download);
            whatsappButton = itemView.findViewById(R.id.iv_whatsapp);
            facebookButton = itemView.findViewById(R.id.iv_fb);
            shareButton = itemView.findViewById(R.id.iv_share);
            likeButton = itemView.findViewById(R.id.iv_like);
            backButton = itemView.findViewById(R.id.iv_back);
            spinner = itemView.findViewById(R.id.my_spinner);

        }
    }
}
