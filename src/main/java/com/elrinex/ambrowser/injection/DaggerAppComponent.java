/*
 * Implements AppComponent by building a provider for every binding and a MembersInjector for
 * nearly every target, all during construction, then routing each inject overload to its injector.
 * The three AppModule factories supply the Application, Context and Bus. AppPreferences,
 * HistoryStore and ActivityLifecycleHandler are wrapped in ScopedProvider, so the first request
 * builds each one and every later injection through this component gets that same instance.
 * Activity injectors chain to BaseActivity's injector so that inherited fields are filled as well.
 * The private constructor leaves Builder as the only way to obtain an instance.
 */
package com.elrinex.ambrowser.injection;

import android.app.Application;
import android.content.Context;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.BrowserAppMembersInjector;
import com.elrinex.ambrowser.adblock.AdblockActivity;
import com.elrinex.ambrowser.adblock.AdblockActivity_MembersInjector;
import com.elrinex.ambrowser.dialog.LinkMenuDialog;
import com.elrinex.ambrowser.dialog.LinkMenuDialogFactory;
import com.elrinex.ambrowser.dialog.LinkMenuDialogMembersInjector;
import com.elrinex.ambrowser.download.DownloadStartListener;
import com.elrinex.ambrowser.download.DownloadStartListenerMembersInjector;
import com.elrinex.ambrowser.browser.error.ErrorPage;
import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.files.HandlerFactory;
import com.elrinex.ambrowser.files.HandlerMembersInjector;
import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.browser.history.HistoryStoreFactory;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.preferences.AppPreferencesFactory;
import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.injection2.TabController;
import com.elrinex.ambrowser.browser.tab.TabControllerMembersInjector;
import com.elrinex.ambrowser.injection2.TabManager;
import com.elrinex.ambrowser.injection2.BrowserMembersInjector;
import com.elrinex.ambrowser.browser.tab.TabMembersInjector;
import com.elrinex.ambrowser.browser.tab.TabService;
import com.elrinex.ambrowser.browser.tab.TabServiceMembersInjector;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.base.BaseActivity_MembersInjector;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.core.base.TButton;
import com.elrinex.ambrowser.core.base.TButton_MembersInjector;
import com.elrinex.ambrowser.core.base.TLinearLayout;
import com.elrinex.ambrowser.core.base.TLinearLayout_MembersInjector;
import com.elrinex.ambrowser.core.base.TRelatedLayout;
import com.elrinex.ambrowser.core.base.TRelatedLayout_MembersInjector;
import com.elrinex.ambrowser.core.base.TTextView;
import com.elrinex.ambrowser.core.base.TTextView_MembersInjector;
import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.custom.base.BaseFragmentInjector;
import com.elrinex.ambrowser.custom.view.dynamicgrid.DynamicGridView;
import com.elrinex.ambrowser.custom.view.dynamicgrid.DynamicGridViewMembersInjector;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.home.ActivityMembersInjector;
import com.elrinex.ambrowser.home.SplashActivity;
import com.elrinex.ambrowser.home.SplashActivityMembersInjector;
import com.elrinex.ambrowser.home.bookmark.BookmarkActivity;
import com.elrinex.ambrowser.home.bookmark.BookmarkActivity_MembersInjector;
import com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivity;
import com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivityMembersInjector;
import com.elrinex.ambrowser.home.download.DownloadActivity;
import com.elrinex.ambrowser.home.download.DownloadActivityMembersInjector;
import com.elrinex.ambrowser.home.group.GroupDetailActivity;
import com.elrinex.ambrowser.home.group.GroupDetailActivity_MembersInjector;
import com.elrinex.ambrowser.home.history.HistoryActivity;
import com.elrinex.ambrowser.home.history.HistoryActivity_MembersInjector;
import com.elrinex.ambrowser.home.main.OfflineActivity;
import com.elrinex.ambrowser.home.main.OfflineActivityMembersInjector;
import com.elrinex.ambrowser.home.setting.SettingActivity;
import com.elrinex.ambrowser.home.setting.SettingActivityMembersInjector;
import com.elrinex.ambrowser.home.setting.SettingAdvancedActivity;
import com.elrinex.ambrowser.home.setting.SettingAdvancedActivityMembersInjector;
import com.elrinex.ambrowser.home.setting.SettingStorageActivity;
import com.elrinex.ambrowser.home.setting.SettingStorageActivityMembersInjector;
import com.elrinex.ambrowser.home.setting.SettingTranslateActivity;
import com.elrinex.ambrowser.home.setting.SettingTranslateActivityMembersInjector;
import com.elrinex.ambrowser.home.setting.SettingUserDataActivity;
import com.elrinex.ambrowser.home.setting.SettingUserDataActivityMembersInjector;
import com.galdanix.browser.service.DownloadService;
import com.galdanix.browser.service.DownloadServiceMembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * These fields are assigned only inside initialize and never reassigned, so every inject call
   * sees the same wiring for the component's whole life.
   */
  private Provider<Application> applicationProvider;
  private Provider<Bus> busProvider;
  private Provider<Context> contextProvider;
  /**
   * This holds the caching wrapper rather than the raw factory, so preferences are read through
   * one shared object.
   */
  private Provider<AppPreferences> appPreferencesProvider;
  private MembersInjector<SplashActivity> splashActivityInjector;
  private MembersInjector<BaseActivity> baseActivityInjector;
  private Provider<HistoryStore> historyStoreProvider;
  private MembersInjector<LinkMenuDialog> linkMenuDialogInjector;
  /**
   * Unlike the three scoped providers, this one is not wrapped in ScopedProvider, so this class
   * adds no caching for dialogs handed to BrowserActivity and Tab.
   */
  private Provider<LinkMenuDialog> linkMenuDialogProvider;
  private MembersInjector<ActivityLifecycleHandler> handlerInjector;
  private Provider<ActivityLifecycleHandler> handlerProvider;
  private MembersInjector<BrowserActivity> browserActivityInjector;
  /**
   * No inject overload exists for BaseChildActivity. This injector serves only as the parent step
   * for the activities that extend it.
   */
  private MembersInjector<BaseChildActivity> baseChildActivityInjector;
  private MembersInjector<HistoryActivity> historyActivityInjector;
  private MembersInjector<BookmarkActivity> bookmarkActivityInjector;
  private MembersInjector<SettingActivity> settingActivityInjector;
  private MembersInjector<SettingAdvancedActivity> settingAdvancedActivityInjector;
  private MembersInjector<SettingTranslateActivity> settingTranslateActivityInjector;
  private MembersInjector<SettingStorageActivity> settingStorageActivityInjector;
  private MembersInjector<SettingUserDataActivity> settingUserDataActivityInjector;
  private MembersInjector<DownloadActivity> downloadActivityInjector;
  private MembersInjector<ChooseSaveDownloadActivity> chooseSaveDownloadActivityInjector;
  private MembersInjector<AdblockActivity> adblockActivityInjector;
  private MembersInjector<TTextView> textViewInjector;
  private MembersInjector<TLinearLayout> linearLayoutInjector;
  private MembersInjector<TRelatedLayout> relatedLayoutInjector;
  private MembersInjector<DynamicGridView> dynamicGridViewInjector;
  private MembersInjector<TButton> buttonInjector;
  private MembersInjector<DownloadService> downloadServiceInjector;
  private MembersInjector<OfflineActivity> offlineActivityInjector;
  private MembersInjector<GroupDetailActivity> groupDetailActivityInjector;
  private MembersInjector<BaseFragment> baseFragmentInjector;
  private MembersInjector<Tab> tabInjector;
  private MembersInjector<BrowserApp> browserAppInjector;
  private MembersInjector<TabService> tabServiceInjector;
  private MembersInjector<DownloadStartListener> downloadStartListenerInjector;
  private MembersInjector<TabController> tabControllerInjector;
  private MembersInjector<TabManager> tabManagerInjector;

  /**
   * The only caller is Builder.build, which has already rejected a missing AppModule. The assert
   * therefore matters only when Java assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }


  /**
   * Order matters: each create call captures the provider objects it is handed at that moment.
   * Moving a line above the one that assigns a provider it uses would pass null and leave the
   * injector permanently broken.
   */
  private void initialize(final Builder builder) {
    // The Bus and Context factories come first because nearly every later provider or injector
    // depends on one of them.
    this.busProvider = BusFactory.create(builder.appModule);
    this.contextProvider = ContextFactory.create(builder.appModule);
    // ScopedProvider calls the factory on the first get() and returns the cached AppPreferences
    // afterwards. Ten activities, the services, the tabs and the app therefore all share one
    // preferences object.
    this.appPreferencesProvider = ScopedProvider.create(AppPreferencesFactory.create(contextProvider));
    // noOp() as the first argument means no supertype of SplashActivity contributes injected
    // fields. Only the Bus and preferences are set.
    this.splashActivityInjector = SplashActivityMembersInjector.create(MembersInjectors.noOp(), busProvider, appPreferencesProvider);
    // This injector does double duty: it serves inject(BaseActivity) directly and is the parent
    // for BrowserActivity, the settings screens and, via delegation, the child activities, so
    // BaseActivity's fields are filled for all of them.
    this.baseActivityInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), appPreferencesProvider, busProvider);
    // Cached like the preferences, so BrowserActivity, LinkMenuDialog, Tab and TabManager all see
    // one HistoryStore.
    this.historyStoreProvider = ScopedProvider.create(HistoryStoreFactory.create(contextProvider));
    this.linkMenuDialogInjector = LinkMenuDialogMembersInjector.create(historyStoreProvider, appPreferencesProvider, busProvider);
    // The dialog factory is built from the same injector that inject(LinkMenuDialog) uses, so
    // dialogs obtained from the provider and dialogs created elsewhere receive identical fields.
    this.linkMenuDialogProvider = LinkMenuDialogFactory.create(linkMenuDialogInjector);
    this.handlerInjector = HandlerMembersInjector.create(appPreferencesProvider, busProvider);
    // The handler is both created through this provider and injected by handlerInjector. Scoping
    // means BrowserActivity, Tab and TabService share a single handler.
    this.handlerProvider = ScopedProvider.create(HandlerFactory.create(handlerInjector));
    // Takes baseActivityInjector as its parent, then supplies BrowserActivity's own five
    // dependencies, including the dialog provider rather than a single dialog.
    this.browserActivityInjector = ActivityMembersInjector.create(baseActivityInjector, historyStoreProvider, busProvider, linkMenuDialogProvider, appPreferencesProvider, handlerProvider);
    // delegatingTo passes a BaseChildActivity straight to BaseActivity's injector and adds
    // nothing. History, bookmark, download, save-location, adblock, offline and group screens
    // inherit BaseActivity's fields through it.
    this.baseChildActivityInjector = MembersInjectors.delegatingTo(baseActivityInjector);
    this.historyActivityInjector = HistoryActivity_MembersInjector.create(baseChildActivityInjector, busProvider);
    this.bookmarkActivityInjector = BookmarkActivity_MembersInjector.create(baseChildActivityInjector, busProvider);
    // The settings screens chain to baseActivityInjector directly rather than through the
    // BaseChildActivity delegate. Either path fills the same BaseActivity fields.
    this.settingActivityInjector = SettingActivityMembersInjector.create(baseActivityInjector, appPreferencesProvider);
    this.settingAdvancedActivityInjector = SettingAdvancedActivityMembersInjector.create(baseActivityInjector, appPreferencesProvider, busProvider);
    this.settingTranslateActivityInjector = SettingTranslateActivityMembersInjector.create(baseActivityInjector, appPreferencesProvider);
    this.settingStorageActivityInjector = SettingStorageActivityMembersInjector.create(baseActivityInjector, appPreferencesProvider);
    this.settingUserDataActivityInjector = SettingUserDataActivityMembersInjector.create(baseActivityInjector, appPreferencesProvider);
    this.downloadActivityInjector = DownloadActivityMembersInjector.create(baseChildActivityInjector, busProvider);
    this.chooseSaveDownloadActivityInjector = ChooseSaveDownloadActivityMembersInjector.create(baseChildActivityInjector, appPreferencesProvider);
    this.adblockActivityInjector = AdblockActivity_MembersInjector.create(baseChildActivityInjector, appPreferencesProvider);
    // The views depend only on the Bus binding, and their supertypes add no injected fields.
    this.textViewInjector = TTextView_MembersInjector.create(MembersInjectors.noOp(), busProvider);
    this.linearLayoutInjector = TLinearLayout_MembersInjector.create(MembersInjectors.noOp(), busProvider);
    this.relatedLayoutInjector = TRelatedLayout_MembersInjector.create(MembersInjectors.noOp(), busProvider);
    this.dynamicGridViewInjector = DynamicGridViewMembersInjector.create(MembersInjectors.noOp(), busProvider);
    this.buttonInjector = TButton_MembersInjector.create(MembersInjectors.noOp(), busProvider);
    // DownloadService gets only the shared preferences. Its noOp parent means no Bus or other
    // supertype fields are set.
    this.downloadServiceInjector = DownloadServiceMembersInjector.create(MembersInjectors.noOp(), appPreferencesProvider);
    this.offlineActivityInjector = OfflineActivityMembersInjector.create(baseChildActivityInjector, busProvider);
    this.groupDetailActivityInjector = GroupDetailActivity_MembersInjector.create(baseChildActivityInjector, busProvider);
    // Fragments deriving from BaseFragment are injected through this one injector, which sets only
    // the Bus.
    this.baseFragmentInjector = BaseFragmentInjector.create(MembersInjectors.noOp(), busProvider);
    // Tab has no parent injector argument and takes all five bindings itself. The scoped handler,
    // history store and preferences are therefore the same objects BrowserActivity holds.
    this.tabInjector = TabMembersInjector.create(busProvider, appPreferencesProvider, linkMenuDialogProvider, handlerProvider, historyStoreProvider);
    this.browserAppInjector = BrowserAppMembersInjector.create(MembersInjectors.noOp(), busProvider, appPreferencesProvider);
    // TabService shares the scoped lifecycle handler and preferences, not copies of them.
    this.tabServiceInjector = TabServiceMembersInjector.create(MembersInjectors.noOp(), handlerProvider, appPreferencesProvider);
    this.downloadStartListenerInjector = DownloadStartListenerMembersInjector.create(appPreferencesProvider);
    this.tabControllerInjector = TabControllerMembersInjector.create(appPreferencesProvider, busProvider);
    this.applicationProvider = ApplicationFactory.create(builder.appModule);
    this.tabManagerInjector = BrowserMembersInjector.create(appPreferencesProvider, historyStoreProvider, busProvider, applicationProvider);
  }

  @Override
  public void inject(SplashActivity target) {
    // Each overload only forwards to the injector prepared in initialize. That injector is
    // guaranteed to exist because the constructor always runs initialize first.
    splashActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(BrowserActivity target) {
    browserActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(BaseActivity target) {
    baseActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(HistoryActivity target) {
    historyActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(BookmarkActivity target) {
    bookmarkActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(SettingActivity target) {
    settingActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(SettingAdvancedActivity target) {
    settingAdvancedActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(SettingTranslateActivity target) {
    settingTranslateActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(SettingStorageActivity target) {
    settingStorageActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(SettingUserDataActivity target) {
    settingUserDataActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(DownloadActivity target) {
    downloadActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(ChooseSaveDownloadActivity target) {
    chooseSaveDownloadActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(AdblockActivity target) {
    adblockActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(TTextView target) {
    textViewInjector.injectMembers(target);
  }

  @Override
  public void inject(TLinearLayout target) {
    linearLayoutInjector.injectMembers(target);
  }

  @Override
  public void inject(TRelatedLayout target) {
    relatedLayoutInjector.injectMembers(target);
  }

  @Override
  public void inject(DynamicGridView target) {
    dynamicGridViewInjector.injectMembers(target);
  }

  @Override
  public void inject(TButton target) {
    buttonInjector.injectMembers(target);
  }

  @Override
  public void inject(DownloadService target) {
    downloadServiceInjector.injectMembers(target);
  }

  @Override
  public void inject(OfflineActivity target) {
    offlineActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(GroupDetailActivity target) {
    groupDetailActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(BaseFragment target) {
    baseFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(LinkMenuDialog target) {
    // Dialogs created outside the provider get the same history store, preferences and Bus as
    // provider-made ones.
    linkMenuDialogInjector.injectMembers(target);
  }

  @Override
  public void inject(Tab target) {
    tabInjector.injectMembers(target);
  }

  @Override
  public void inject(BrowserApp target) {
    browserAppInjector.injectMembers(target);
  }

  @Override
  public void inject(ActivityLifecycleHandler target) {
    // Injecting a handler built elsewhere fills that object's fields but does not replace the
    // cached instance that handlerProvider returns.
    handlerInjector.injectMembers(target);
  }

  @Override
  public void inject(TabService target) {
    tabServiceInjector.injectMembers(target);
  }

  @Override
  public void inject(DownloadStartListener target) {
    downloadStartListenerInjector.injectMembers(target);
  }

  @Override
  public void inject(ErrorPage target) {
    // ErrorPage has no injector field, so this overload sets no fields on the target.
    MembersInjectors.<ErrorPage>noOp().injectMembers(target);
  }

  @Override
  public void inject(TabController target) {
    tabControllerInjector.injectMembers(target);
  }

  @Override
  public void inject(TabManager target) {
    // The injector field is named tabManagerInjector but is built by BrowserMembersInjector. It is
    // the one consumer of applicationProvider.
    tabManagerInjector.injectMembers(target);
  }

  /**
   * Collects the single required module before construction so that initialize never runs without
   * one.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // A build() call that was never preceded by appModule(...) fails here rather than later
      // inside a factory.
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected immediately, so build() can only see either a real module or
      // none at all.
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      // Calling appModule twice keeps the last module passed.
      this.appModule = appModule;
      return this;
    }
  }
}
