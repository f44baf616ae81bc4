/*
 * Lets the user browse subdirectories under a starting path and save one as the download location.
 * createIntent stores the title and root path in static fields and in extras; onCreate refills the
 * statics from the extras when they are empty. Tapping a row moves into that folder, and Back or a
 * title tap moves up one level until the root, then closes. showFolder rescans the current
 * directory and retitles the bar each time. The confirm button writes currentPath to
 * AppPreferences and finishes.
 */
package com.elrinex.ambrowser.home.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.KActionBar;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.home.download.adapter.FolderAdapter;
import com.galdanix.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChooseSaveDownloadActivity extends BaseChildActivity implements View.OnClickListener {

    /**
     * Package-private accessor for the static current path shared by every instance.
     */
    static String getCurrentPath() {
        return currentPath;
    }

    /**
     * Static, so the browse state lasts past the activity and is reset only by createIntent or by
     * the empty-root check in onCreate.
     */
    private static String title = "";
    private static String currentPath = "";
    private static String rootPath = "";


    protected ListView folderList;
    protected Button confirmButton;
    private FolderAdapter adapter;

    @Inject
    AppPreferences downloadPrefs;
    private KActionBar actionBar;


    /**
     * rootPath is the limit for navigateUp, and currentPath starts there.
     */
    public static Intent createIntent(Context context, String title, String path) {
        currentPath = path;
        rootPath = path;
        ChooseSaveDownloadActivity.title = title;

        return new Intent(context, ChooseSaveDownloadActivity.class).putExtra("TITLE", title).putExtra("PATH", path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivity");
        super.onCreate(savedInstanceState);
        // Injection must come before any use of downloadPrefs, which only the confirm click reads.
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.download_choose_activity);
        // After a restart of the process the static fields are empty: start again at the
        // intent's folder.
        if (TextUtils.isEmpty(rootPath)) {
            title = getIntent().getStringExtra("TITLE");
            currentPath = rootPath = getIntent().getStringExtra("PATH");
        }
        setToolbarTitle(title);
        initViews();
        showFolder(currentPath);
    }

    /**
     * Rebinds the title-click handler on each call; showFolder calls this for every folder shown.
     */
    @Override
    public void setToolbarTitle(String text) {
        actionBar = (KActionBar) findViewById(R.id.titleBar);
        actionBar.setTitle(text);
        actionBar.setOnActionBarListener(new KActionBar.OnActionBarListener() {
            @Override
            public void onTitleClicked() {
                navigateUp();
            }
        });
    }

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    private void navigateUp() {
        // At the root, Back leaves the picker instead of climbing above the starting folder.
        if (currentPath.equals(rootPath))
            finish();
        else {
            // Drops the last path segment, for example "/sdcard/Download/Music" becomes
            // "/sdcard/Download".
            currentPath = currentPath.substring(0,currentPath.lastIndexOf(File.separator));
            showFolder(currentPath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_this_folder:
                // Saves whatever folder is on screen at the moment of the click.
                downloadPrefs.setDownloadLocation(currentPath);
                finish();
                break;
        }
    }

    private void initViews() {
        folderList = (ListView) findViewById(R.id.download_folder_list);
        confirmButton = (Button) findViewById(R.id.btn_check_this_folder);
        confirmButton.setOnClickListener(this);
        adapter = new FolderAdapter(this);
        folderList.setAdapter(adapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Goes into the tapped subfolder; its absolute path becomes the new current path.
                currentPath = adapter.getFolder(index).getPath();
                showFolder(getCurrentPath());
            }
        });
    }

    public void showFolder(String path) {
        // An empty or null path leaves the list and title as they are.
        if (TextUtils.isEmpty(path)) return;
        List<FolderItem> folders = scanFolders(path);
        if (folders != null) {
            // The root shows the caller's title; deeper folders show the last segment of
            // currentPath, for example "Music".
            if (rootPath.equals(path))
                setToolbarTitle(title);
            else
                setToolbarTitle(currentPath.substring(currentPath.lastIndexOf(File.separatorChar)+1));
            adapter.setFolders(folders);
        }
    }

    private List<FolderItem> scanFolders(String path) {
        List<FolderItem> folders = new ArrayList();
        File folder = new File(path);
        // A missing directory gives an empty list, so the adapter shows no rows.
        if (folder.exists()) {
            File[] items = folder.listFiles();
            // listFiles returns null when the path is not a readable directory; it then yields no
            // rows.
            if (items != null) {
                for (File file : items) {
                    // Skips plain files and the filesystem's lost+found folder; the rest keep the
                    // order listFiles returns, which is not sorted.
                    if ((!file.isDirectory()) || (file.getName().equals("lost+found"))) {
                        continue;
                    }
                    FolderItem item = new FolderItem();
                    item.setPath(file.getAbsolutePath());
                    item.setName(file.getName());
                    folders.add(item);
                }
            }
        }
        return folders;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivity");
        super.onStart();
    }

    /**
     * Plain holder for one listed directory: its absolute path and its display name.
     */
    public static class FolderItem {
        String path;
        String name;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
