/*
 * LinearLayout whose background follows the app's day or night theme, driven by events on the
 * shared bus. Each instance registers its subscriber during construction and stays registered
 * until a DestroyEvent arrives. SearchEngine posts are passed to the onSearchEngineChanged hook,
 * which is empty here for subclasses to override.
 */
package com.elrinex.ambrowser.core.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.data.SearchEngine;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TLinearLayout extends LinearLayout {
    @Inject Bus bus;

    private Object subscriber = new Object() {
        @Subscribe
        public void changeTheme(Events.ThemeEvent event) {
            applyTheme(event.isNightMode());
        }

        @Subscribe
        public void onDestroy(Events.DestroyEvent event) {
            bus.unregister(subscriber);
        }

        @Subscribe
        public void changeSearchEngine(SearchEngine event) {
            onSearchEngineChanged(event);
        }
    };

    public TLinearLayout(Context context) {
        super(context);
        initialize();
    }

    public TLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Injection must succeed before register. If it throws, the view is neither registered nor
     * themed, and bus stays null. applyTheme runs inside the constructor, so a subclass override
     * runs before that subclass's own field initializers.
     */
    private void initialize() {
        try {
            BrowserApp.getAppComponent().inject(this);
            bus.register(subscriber);
            applyTheme(Events.currentTheme.isNightMode());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridden by TSearchLinearLayout to take both colors from resources.
     */
    public void applyTheme(boolean dark) {
        if (dark) {
            setBackgroundColor(Color.rgb(20, 24, 30));
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Called for each SearchEngine posted on the bus, such as the one BaseActivity posts after the
     * picker is tapped.
     */
    public void onSearchEngineChanged(SearchEngine event) {
    }
}
