/*
 * Lists the browsers installed on the device and, on a tap, opens the system app-details screen of
 * the chosen one. onResume asks BrowserUtils.findBrowsers for a fresh list of ResolveInfo entries
 * each time the screen returns, closes the screen if that list is empty, and otherwise shows it
 * through BrowserListAdapter. setListHeight then sizes the ListView to the total height of its
 * rows, so all entries are laid out at full height. The click listener reads the shared browsers
 * field by position, which matches the list given to the adapter.
 */
package com.elrinex.ambrowser.home.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.galdanix.browser.R;

import java.util.ArrayList;

public class SettingDefaultBrowserActivity extends BaseChildActivity implements View.OnClickListener {
    private ListView browserList;
    private RelativeLayout firstLayout;
    /**
     * Raw list of ResolveInfo objects, replaced on each onResume. The adapter gets this same list,
     * so click positions and row positions line up.
     */
    private ArrayList browsers;
    /**
     * Opens the details screen for the tapped browser's package. If no activity can handle the
     * intent, the tap has no effect.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            try {
                startActivity(createAppDetailsIntent(((ResolveInfo) browsers.get(pos)).activityInfo.packageName));
                return;
            } catch (ActivityNotFoundException e) {
                return;
            }
        }
    };

    /**
     * Builds an intent for an app's system details screen. From API 9 it uses the settings action
     * with a package URI, so "com.example.app" gives package:com.example.app. Older releases get
     * an explicit intent to the settings app's InstalledAppDetails, whose extra key depends on the
     * version: API 8 uses "pkg", and earlier releases use the long key name.
     */
    public static Intent createAppDetailsIntent(String packageName) {
        Intent intent = new Intent();

        // Starts at 0, so if reading SDK_INT fails the oldest branch, with the long extra key, is
        // taken.
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            // ignore, will give API version 0
        }

        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        } else {
            final String appPkgName = (sdkVersion == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");

            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.setting.SettingDefaultBrowserActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_default_browser_activity);
        browserList = (ListView) findViewById(R.id.browser_listview);
        browserList.setOnItemClickListener(itemClickListener);
        firstLayout = (RelativeLayout) findViewById(R.id.first_layout);
        showTitle(getString(R.string.setting_default_browser_title));
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.setting.SettingDefaultBrowserActivity");
        super.onResume();

        // Queried again on each resume, so browsers installed or removed while the screen was in
        // the background are reflected.
        browsers = BrowserUtils.findBrowsers(this);
        // With no browsers there is nothing to list, so the screen closes itself.
        if (browsers.size() <= 0)
            finish();
        else {
            // first_layout is shown only once at least one browser has been found.
            firstLayout.setVisibility(View.VISIBLE);
            browserList.setAdapter(new BrowserListAdapter(this, browsers));
            setListHeight(browserList);
        }
    }

    /**
     * Sets a ListView's height to the sum of its measured rows plus the dividers between them. For
     * example, three rows of 60px with a 1px divider give 3*60 + 2*1 = 182. Each row is built
     * through the adapter and measured without limits. Nothing happens when the list has no
     * adapter.
     */
    public static void setListHeight(ListView listview) {
        ListAdapter adapter = listview.getAdapter();
        if (adapter != null) {

            int height = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listview);
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                height += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listview.getLayoutParams();
            params.height = height + (listview.getDividerHeight() * (adapter.getCount() - 1));
            listview.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.setting.SettingDefaultBrowserActivity");
        super.onStart();
    }

    /**
     * Adapter over the ResolveInfo list that shows each app's icon and label, taken from the
     * package manager.
     */
    class BrowserListAdapter extends BaseAdapter {

        public Object getItem(int i) {
            return getResolveInfo(i);
        }

        public BrowserListAdapter(SettingDefaultBrowserActivity activity, ArrayList browsers) {
            this.activity = activity;
            items = browsers;
        }

        public int getCount() {
            return items.size();
        }

        public ResolveInfo getResolveInfo(int i) {
            return (ResolveInfo) items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row and the holder in its tag when one is given; otherwise it inflates
         * a row and stores a new holder in its tag. The row position is saved as clear_tv's tag.
         */
        public View getView(int pos, View view, final ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.setting_default_browser_item, null);
                viewHolder = new ViewHolder(activity);
                viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.browser_icon);
                viewHolder.titleView = (TextView) view.findViewById(R.id.browser_title);
                viewHolder.clearView = (TextView) view.findViewById(R.id.clear_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ResolveInfo resolveInfo = getResolveInfo(pos);
            // Icon and label are loaded from the package manager each time a row is bound.
            viewHolder.iconView.setImageDrawable(resolveInfo.activityInfo.applicationInfo.loadIcon(activity.getPackageManager()));
            viewHolder.titleView.setText(resolveInfo.activityInfo.applicationInfo.loadLabel(activity.getPackageManager()));
            viewHolder.clearView.setTag(pos);
            return view;
        }
        final SettingDefaultBrowserActivity activity;
        private ArrayList items;

        class ViewHolder {

            LinearLayout itemLayout;
            ImageView iconView;
            TextView titleView;
            TextView clearView;
            final SettingDefaultBrowserActivity activity;

            private ViewHolder(SettingDefaultBrowserActivity activity) {
                this.activity = activity;
            }
        }
    }
}
