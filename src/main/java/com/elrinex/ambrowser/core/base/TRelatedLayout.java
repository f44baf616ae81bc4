/*
 * RelativeLayout whose background follows the app's day or night theme, driven by events on the
 * shared bus. Each instance registers during construction and unregisters when a DestroyEvent
 * arrives. StatusEvent posts reach the onStatusChanged hook, which is empty here for subclasses to
 * override.
 */
package com.elrinex.ambrowser.core.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.event.Events;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TRelatedLayout extends RelativeLayout {
    @Inject Bus bus;

    private Object subscriber = new Object() {
        @Subscribe
        public void changeTheme(Events.ThemeEvent event) {
            applyTheme(event.isNightMode());
        }

        // Passes the event's status and progress unchanged to onStatusChanged.
        @Subscribe
        public void findStatus(Events.StatusEvent event) {
            onStatusChanged(event.getStatus(), event.getProgress());
        }

        @Subscribe
        public void onDestroy(Events.DestroyEvent event) {
            bus.unregister(subscriber);
        }
    };

    public TRelatedLayout(Context context) {
        super(context);
        initialize();
    }

    public TRelatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TRelatedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Injection must succeed before register. If it throws, nothing is registered or themed, and
     * bus stays null. Overrides of applyTheme run here, before subclass field initializers.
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

    public void applyTheme(boolean dark) {
        if (dark) {
            setBackgroundColor(Color.rgb(20, 24, 30));
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Returns null if injection failed in initialize.
     */
    public Bus getEventBus() {
        return bus;
    }

    public void onStatusChanged(int status, int progress) {
    }
}
