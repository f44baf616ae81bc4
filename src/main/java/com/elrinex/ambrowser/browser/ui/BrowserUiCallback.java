/*
 * Callbacks the browser screen implements; wherever an incognito flag appears, it chooses between
 * the normal and the incognito tab set for that call.
 */
package com.elrinex.ambrowser.browser.ui;

import android.os.Message;
import android.view.View;

import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.injection2.TabManager;

/**
 * What the tab switcher and the tab controller ask of the browser screen.
 */
public interface BrowserUiCallback {

    /**
     * position is an index within the tab set chosen by incognito.
     */
    void selectTab(int position, boolean incognito);

    void removeTab(int position, boolean incognito);

    void createNewTab(boolean incognito);

    void closeAllTabs(boolean incognito);

    void showHomeForMode(boolean incognito);

    void setCurrentTabIndex(int position, boolean isCreated);

    void setTabFlag(boolean isCreated);

    void addTab(Tab tab);

    TabManager getTabManager();

    void setTabView(View view);

    void showHomeView();

    void hideHomeView();

    void expandAppBar();

    void onVideoAdded();

    void showMessage(int msgId);

    void onHandleMessage(Message msg);

    void resumeBanner();

    void pauseBanner();
}
