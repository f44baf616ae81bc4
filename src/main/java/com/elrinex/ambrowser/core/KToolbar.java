/*
 * Builds a toolbar from widget_tool_bar whose eight buttons report clicks by view id to one
 * ToolbarListener. setMainMode picks which optional buttons show for three modes, the enable
 * setters let the owner switch navigation buttons on, and setTabCount writes the tab number onto
 * the multi-window button. applyTheme stores the incognito flag, then setIncognitoMode recolours
 * the background and passes that flag to each button. bindViews must have run before any of these
 * setters, since they all use the button fields.
 */
package com.elrinex.ambrowser.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.custom.view.ToolbarButton;
import com.elrinex.ambrowser.custom.view.ToolbarTextButton;
import com.galdanix.browser.R;

public class KToolbar extends KRelateLayout implements View.OnClickListener {

    /**
     * The only receiver: a later setOnToolbarItemListener replaces it, and with none set, clicks
     * are dropped.
     */
    private ToolbarListener listener;
    protected ToolbarButton backButton;
    protected ToolbarButton forwardButton;
    protected ToolbarButton homeButton;
    protected ToolbarButton menuButton;
    protected ToolbarButton refreshButton;
    protected ToolbarButton groupButton;
    protected ToolbarButton newsButton;

    /**
     * Read by setIncognitoMode to pick colours; written by applyTheme.
     */
    boolean incognito;
    private boolean defaultIncognito = false;

    protected ToolbarTextButton multiWindowButton;

    /**
     * 0, 1 or any other value selects one of the three button sets in setMainMode.
     */
    int mainMode = 0;

    public KToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only forward, multi-window, refresh, group and news change; back, home and menu keep their
     * visibility. Mode 0 shows forward and multi-window, mode 1 shows refresh and group, and any
     * other value, e.g. 2, shows refresh and news.
     */
    public void setMainMode(int mode) {
        mainMode = mode;
        if (mainMode == 0) {
            forwardButton.setVisibility(VISIBLE);
            multiWindowButton.setVisibility(VISIBLE);
            refreshButton.setVisibility(GONE);
            groupButton.setVisibility(GONE);
            newsButton.setVisibility(GONE);
        } else if (mainMode == 1) {
            forwardButton.setVisibility(GONE);
            multiWindowButton.setVisibility(GONE);
            newsButton.setVisibility(GONE);
            refreshButton.setVisibility(VISIBLE);
            groupButton.setVisibility(VISIBLE);
        } else {
            forwardButton.setVisibility(GONE);
            multiWindowButton.setVisibility(GONE);
            newsButton.setVisibility(VISIBLE);
            refreshButton.setVisibility(VISIBLE);
            groupButton.setVisibility(GONE);
        }
    }

    @Override
    public void applyTheme(boolean incognito) {
        try {
            this.incognito = incognito;
            // setIncognitoMode reads the field stored on the line above to choose colours.
            setIncognitoMode(defaultIncognito);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnToolbarItemListener(ToolbarListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        bindViews(inflate(context, R.layout.widget_tool_bar, this));
    }

    private void bindViews(View parentView) {
        // One try block covers all lookups, so a missing id stops binding there and leaves the
        // later buttons null, with no click listener.
        try {
            backButton = parentView.findViewById(R.id.buttonBackward);
            backButton.setOnClickListener(this);

            forwardButton = parentView.findViewById(R.id.buttonForward);
            forwardButton.setOnClickListener(this);

            homeButton = parentView.findViewById(R.id.buttonHome);
            homeButton.setOnClickListener(this);

            menuButton = parentView.findViewById(R.id.buttonMenu);
            menuButton.setOnClickListener(this);

            refreshButton = parentView.findViewById(R.id.buttonRefresh);
            refreshButton.setOnClickListener(this);

            groupButton = parentView.findViewById(R.id.buttonGroup);
            groupButton.setOnClickListener(this);

            newsButton = parentView.findViewById(R.id.buttonNews);
            newsButton.setOnClickListener(this);

            multiWindowButton = parentView.findViewById(R.id.buttonMultiWindow);
            multiWindowButton.setOnClickListener(this);

            // Back and forward start disabled and are only enabled through setBackwardEnabled and
            // setForwardEnabled.
            backButton.setEnabled(false);
            forwardButton.setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // With no listener, every click is ignored; ids not matched in the chain also fall through
        // without effect.
        if (listener != null) {
            if (view.getId() == R.id.buttonBackward) {
                listener.onBackward();
            } else if (view.getId() == R.id.buttonForward) {
                listener.onForward();
            } else if (view.getId() == R.id.buttonHome) {
                listener.onHome();
            } else if (view.getId() == R.id.buttonMenu) {
                listener.onMenu();
            } else if (view.getId() == R.id.buttonMultiWindow) {
                listener.onMultiWindow();
            } else if (view.getId() == R.id.buttonRefresh) {
                listener.onRefresh();
            } else if (view.getId() == R.id.buttonGroup) {
                listener.onGroup();
            } else if (view.getId() == R.id.buttonNews) {
                listener.onNews();
            }
        }
    }

    public interface ToolbarListener {
        public void onBackward();
        public void onForward();
        public void onMenu();
        public void onHome();
        public void onMultiWindow();
        public void onRefresh();
        public void onGroup();
        public void onNews();
    }

    /**
     * Shows the raw count, e.g. 12 appears as "12", with no cap or formatting.
     */
    public void setTabCount(int count) {
        multiWindowButton.setText(String.valueOf(count));
    }


    public void setBackwardEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setForwardEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }

    public void setHomeEnabled(boolean enabled) {
        homeButton.setEnabled(enabled);
    }

    public void setIncognitoMode(boolean incognitoMode) {
        // Any exception here, such as one from an unbound button, is swallowed without logging.
        try {
            boolean current = incognito;
            // Dark mode uses tool_bar_bg_primary_dark and normal mode tool_bar_bg_primary; each
            // button then receives the same flag.
            if (current) {
                setBackgroundColor(getContext().getResources().getColor(R.color.tool_bar_bg_primary_dark));
            } else {
                setBackgroundColor(getContext().getResources().getColor(R.color.tool_bar_bg_primary));
            }
            backButton.setIncognitoMode(current);
            forwardButton.setIncognitoMode(current);
            homeButton.setIncognitoMode(current);
            menuButton.setIncognitoMode(current);
            refreshButton.setIncognitoMode(current);
            groupButton.setIncognitoMode(current);
            newsButton.setIncognitoMode(current);

            multiWindowButton.setIncognitoMode(current);

        } catch (Exception e) {
        }
    }

    /**
     * Sets only the multi-window button's incognito look, apart from the toolbar colours chosen in
     * setIncognitoMode.
     */
    public void setMultiWindowIncognito(boolean incognito) {
        multiWindowButton.setIncognito(incognito);
    }

}
