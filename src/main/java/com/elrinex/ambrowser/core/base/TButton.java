package com.elrinex.ambrowser.core.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.event.Events;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Button whose text colour follows the current theme.
 */
public class TButton extends Button {
    @Inject Bus bus;

    private Object subscriber = new Object() {
        @Subscribe
        public void changeTheme(Events.ThemeEvent event) {
            applyTheme(event.isNightMode());
        }
    };

    public TButton(Context context) {
        super(context);
        initialize();
    }

    public TButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Injection must come before register in onAttachedToWindow, because bus is null until then.
     * If any step throws, the remaining steps are skipped.
     */
    private void initialize() {
        try {
            BrowserApp.getAppComponent().inject(this);
            // Views created after a theme change still pick up the theme, since they read
            // currentTheme rather than waiting for an event.
            applyTheme(Events.currentTheme.isNightMode());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The app-wide bus holds the subscriber, and through it this view, only while it is attached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bus.register(subscriber);
        applyTheme(Events.currentTheme.isNightMode());
    }

    @Override
    protected void onDetachedFromWindow() {
        bus.unregister(subscriber);
        super.onDetachedFromWindow();
    }

    public void applyTheme(boolean dark) {
        if (dark) {
            setTextColor(Color.rgb(200,200,200));
        } else {
            setTextColor(Color.rgb(50,50,50));
        }
    }
}
