/*
 * Declares the entry points into the app's object graph. Each inject overload takes an object that
 * already exists and fills its @Inject fields, which fits activities, views, services and tabs
 * whose constructors the graph never calls. DaggerAppComponent implements each overload by passing
 * the target to a members injector built for that type. A component instance comes from its
 * Builder, which must be given an AppModule.
 */
package com.elrinex.ambrowser.injection;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.adblock.AdblockActivity;
import com.elrinex.ambrowser.dialog.LinkMenuDialog;
import com.elrinex.ambrowser.download.DownloadStartListener;
import com.elrinex.ambrowser.browser.error.ErrorPage;
import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.injection2.TabController;
import com.elrinex.ambrowser.injection2.TabManager;
import com.elrinex.ambrowser.browser.tab.TabService;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.base.TButton;
import com.elrinex.ambrowser.core.base.TLinearLayout;
import com.elrinex.ambrowser.core.base.TRelatedLayout;
import com.elrinex.ambrowser.core.base.TTextView;
import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.custom.view.dynamicgrid.DynamicGridView;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.SplashActivity;
import com.elrinex.ambrowser.home.bookmark.BookmarkActivity;
import com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivity;
import com.elrinex.ambrowser.home.download.DownloadActivity;
import com.elrinex.ambrowser.home.group.GroupDetailActivity;
import com.elrinex.ambrowser.home.history.HistoryActivity;
import com.elrinex.ambrowser.home.main.OfflineActivity;
import com.elrinex.ambrowser.home.setting.SettingActivity;
import com.elrinex.ambrowser.home.setting.SettingAdvancedActivity;
import com.elrinex.ambrowser.home.setting.SettingStorageActivity;
import com.elrinex.ambrowser.home.setting.SettingTranslateActivity;
import com.elrinex.ambrowser.home.setting.SettingUserDataActivity;
import com.galdanix.browser.service.DownloadService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface AppComponent {

    // Base
    void inject(BaseActivity target);
    void inject(BaseFragment target);
    void inject(ActivityLifecycleHandler target);

    // App
    void inject(BrowserActivity target);
    /**
     * Each activity type needs its own overload because Java picks an overload by the argument's
     * static type at compile time. Passing a BrowserActivity through a variable typed BaseActivity
     * runs only the BaseActivity injector and leaves the subclass's own fields unset.
     */
    void inject(HistoryActivity target);
    void inject(BookmarkActivity target);
    void inject(SettingActivity target);
    void inject(SettingAdvancedActivity target);
    void inject(SettingTranslateActivity target);
    void inject(SettingStorageActivity target);
    void inject(SettingUserDataActivity target);
    void inject(DownloadActivity target);
    void inject(ChooseSaveDownloadActivity target);
    void inject(AdblockActivity target);
    void inject(SplashActivity target);
    void inject(OfflineActivity target);
    void inject(GroupDetailActivity target);

    // Custom
    void inject(TTextView target);
    void inject(TLinearLayout target);
    void inject(TRelatedLayout target);
    void inject(DynamicGridView target);
    void inject(TButton target);

    // Service
    void inject(DownloadService target);

    // Dialog
    void inject(LinkMenuDialog target);

    //Tab
    void inject(Tab target);

    //App
    void inject(BrowserApp target);

    //Download
    void inject(DownloadStartListener target);

    //Error page
    void inject(ErrorPage target);

    /**
     * TabManager is the only target whose injector receives the Application binding. TabController
     * gets preferences and the Bus, while TabService gets preferences and the shared lifecycle
     * handler.
     */
    void inject(TabController target);
    void inject(TabService tabService);
    void inject(TabManager tabManager);
}
