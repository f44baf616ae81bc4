/*
 * Lets the user pick a removable storage volume for downloads. initViews lists storage locations
 * through StorageLocationFinder, keeps only the removable ones and shows them with StorageAdapter.
 * A tap opens ChooseSaveDownloadActivity with that volume's label and path. onResume rereads the
 * stored download location each time, so the path text reflects a choice made on that screen.
 */
package com.elrinex.ambrowser.home.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.files.StorageLocation;
import com.elrinex.ambrowser.files.StorageLocationFinder;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivity;
import com.elrinex.ambrowser.home.setting.storage.StorageAdapter;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SettingStorageActivity extends BaseChildActivity implements AdapterView.OnItemClickListener {

    @Inject
    AppPreferences preferences;
    protected ListView storageList;
    protected TextView fullPathText;
    protected LinearLayout storageContainer;
    private StorageAdapter storageAdapter;
    /**
     * Holds only removable locations, and positions in storageAdapter index into this list.
     */
    private List availableStorages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.setting.SettingStorageActivity");
        super.onCreate(savedInstanceState);
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.setting_storage_activity);
        showTitle("Download location");
        initViews();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.setting.SettingStorageActivity");
        super.onResume();
        fullPathText.setText("Default location: " + preferences.getDownloadLocation());
    }

    private void initViews() {
        storageList = (ListView) findViewById(R.id.setting_lv);
        fullPathText = (TextView) findViewById(R.id.download_full_path);
        storageContainer = (LinearLayout) findViewById(R.id.setting_storage);

        // Queried once, in onCreate, so a volume mounted later appears only after the activity is
        // created again.
        List storages = StorageLocationFinder.listStorageLocations(this);
        availableStorages = new ArrayList();

        // Non-removable locations are dropped, so a device with only internal storage shows an
        // empty list.
        for (StorageLocation entry : (List<StorageLocation>) storages) {
            if (entry.isRemovable()) {
                availableStorages.add(entry);
            }
        }


        storageAdapter = new StorageAdapter(this, availableStorages);
        storageList.setAdapter(storageAdapter);
        storageList.setOnItemClickListener(this);
        applyTheme();
    }

    private void applyTheme() {
        if (Events.currentTheme.isNightMode()) {
            storageContainer.setBackgroundColor(BrowserUtils.getColor(context, R.color.black));
            storageList.setBackgroundColor(BrowserUtils.getColor(context, R.color.night_item_list));
            fullPathText.setTextColor(Color.LTGRAY);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps through the adapter to the filtered list.
        StorageLocation mount = ((StorageLocation)storageAdapter.getItem(position));
        startActivity(ChooseSaveDownloadActivity.createIntent(this, mount.getLabel(this), mount.getPath()));
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.setting.SettingStorageActivity");
        super.onStart();
    }
}
