/*
 * Shows one download record's name, url, size, status and saved path, with buttons that copy the
 * name or url to the clipboard. createIntent hands the record over through a static field and also
 * puts its id in the intent. onCreate loads by that id only when the field is empty, then binds
 * views before filling them.
 */
package com.elrinex.ambrowser.home.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.galdanix.browser.R;

public class DownloadDetailActivity extends BaseChildActivity implements View.OnClickListener {
    protected Button copyNameButton;
    protected TextView fileNameText;
    protected TextView fileInfoText;
    protected Button copyUrlButton;
    protected TextView fileUrlText;
    /**
     * Shared by all instances. Holds the last record passed to createIntent; after a restart of
     * the process it is read again by the id the intent carries.
     */
    private static DownloadData downloadData;

    /**
     * The id is unboxed for the extra, so a record with a null id throws NullPointerException
     * here, after the static field has already been set.
     */
    public static Intent createIntent(Context context, DownloadData download) {
        downloadData = download;
        return new Intent(context, DownloadDetailActivity.class).putExtra("ID", (long) download.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.download.DownloadDetailActivity");
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_download_details);
        setToolbarTitle("Details");
        // A missing extra reads as 0. When the field is already set, the intent's id is not
        // consulted, so the screen shows whichever record createIntent stored last.
        if (downloadData == null) {
            downloadData = DownloadData.findById(DownloadData.class, getIntent().getLongExtra("ID", 0));
        }
        // bindViews must run first, because populateDetails writes into the text views it finds.
        bindViews();
        populateDetails();
    }

    private void bindViews() {
        copyNameButton = ((Button) findViewById(R.id.buttonCopyFileName));
        copyNameButton.setOnClickListener(this);
        fileNameText = ((TextView) findViewById(R.id.textFileName));
        fileInfoText = ((TextView) findViewById(R.id.textFileInfo));
        copyUrlButton = ((Button) findViewById(R.id.buttonCopyFileURL));
        copyUrlButton.setOnClickListener(this);
        fileUrlText = ((TextView) findViewById(R.id.textFileURL));
    }

    private void populateDetails() {
        fileNameText.setText(downloadData.getName());
        fileUrlText.setText(downloadData.getUrl());
        String info = "";
        // Builds three lines, "File Size: ", "Status: " and "Saved in: ", each followed by the
        // record's value; the size is printed as returned, with no unit formatting.
        info = info + "File Size: " + downloadData.getTotalSize() + "\n";
        info = info + "Status: " + downloadData.getStatusString() + "\n";
        info = info + "Saved in: " + downloadData.getSavedPath();
        fileInfoText.setText(info);
    }

    @Override
    public void onClick(View view) {
        // Copies from the record held in the static field at click time.
        if (view.getId() == R.id.buttonCopyFileName) {
            BrowserApp.copyToClipboard(DownloadDetailActivity.this, downloadData.getName());
        } else if (view.getId() == R.id.buttonCopyFileURL) {
            BrowserApp.copyToClipboard(DownloadDetailActivity.this, downloadData.getUrl());
        }
    }


    @Override
    protected void onResume() {
        // Trace timestamps are taken before the superclass calls, as in onCreate.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.download.DownloadDetailActivity");
        super.onResume();

    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.download.DownloadDetailActivity");
        super.onStart();

    }
}
