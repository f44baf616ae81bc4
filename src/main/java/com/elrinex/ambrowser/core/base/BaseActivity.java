/*
 * Base screen class that adds a title bar, a row of buttons built in code, a search engine picker
 * and a full-screen tint layer on top of the inherited activity. setContentView(int) must run
 * before applyOverlay, because it creates the tint view. onCreate must run before
 * showSearchEngineDialog, because the dialog reads preferences and posts on the bus. The engine
 * the user picks is posted on the bus as a SearchEngine, which TLinearLayout subscribers receive,
 * and its name is saved in preferences. The engine behind getEngine and setEngine is static, so
 * every instance shares one value.
 */
package com.elrinex.ambrowser.core.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.KActionBar;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.SearchEngine;
import com.elrinex.ambrowser.suggest.EngineAdapter;
import com.galdanix.browser.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Extends the same-named activity class from the custom package; the full name is needed because
 * the two simple names clash.
 */
public class BaseActivity extends com.elrinex.ambrowser.custom.activity.BaseActivity {
    /**
     * Looked up again on each showTitle call, so it holds whichever bar the last call found.
     */
    private KActionBar titleBar;
    /**
     * The open engine picker; the click listener reads this field at click time, so it must hold
     * the dialog built in showSearchEngineDialog.
     */
    private MaterialDialog dialog;
    @Inject AppPreferences preferences;
    @Inject Bus bus;
    /**
     * Static, so setEngine on one activity changes what getEngine returns in all of them,
     * including layouts that reach it through KLinearLayout and KRelateLayout.
     */
    private static SearchEngine engine;
    /**
     * Null until setContentView(int) runs.
     */
    private View overlay;
    public static boolean flag = false;

    /**
     * With dark true the whole content gets a semi-transparent black tint; otherwise the layer is
     * fully transparent and shows nothing. The overlay must already exist.
     */
    public void applyOverlay(boolean dark) {
       if (dark) {
           int color = Color.parseColor("#50000000");
           overlay.setBackgroundColor(color);
       } else {
           int color = Color.parseColor("#00000000");
           overlay.setBackgroundColor(color);
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection follows super.onCreate, so preferences and bus are null until then.
        BrowserApp.getAppComponent().inject(this);
    }

    /**
     * Needs the current layout to contain R.id.titleBar; tapping the title closes the activity.
     */
    public void showTitle(String title) {
        titleBar = (KActionBar) findViewById(R.id.titleBar);
        titleBar.setTitle(title);
        titleBar.setOnActionBarListener(new KActionBar.OnActionBarListener() {
            @Override
            public void onTitleClicked() {
                finish();
            }
        });
    }

    /**
     * Same lookup as showTitle, but the caller decides what a title tap does.
     */
    public void showTitleWithListener(String title, KActionBar.OnActionBarListener onActionBarListener) {
        titleBar = (KActionBar) findViewById(R.id.titleBar);
        titleBar.setTitle(title);
        titleBar.setOnActionBarListener(onActionBarListener);
    }

    /**
     * Each call appends one more 53 dp wide, full-height, transparent button to the end of
     * R.id.layoutButtonContainer; the caller sets its image and click listener on the returned
     * view.
     */
    public ImageButton addIconButton() {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layoutButtonContainer);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BrowserUtils.dpToPx(53.0F), LinearLayout.LayoutParams.MATCH_PARENT);
        ImageButton imageButton = new ImageButton(this);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(imageButton);

        return imageButton;
    }

    /**
     * Appends a button as wide as its text, keeping the text's case exactly as given.
     */
    public Button addTextButton(String text) {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layoutButtonContainer);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setLayoutParams(layoutParams);
        button.setBackgroundResource(R.drawable.selector_button_rect_trans);
        linearLayout.addView(button);

        return button;
    }

    /**
     * Appends a horizontal group holding a 20 dp icon padded 4 dp on each side, followed by the
     * text with 8 dp of right padding. The group itself is returned, so a click listener can be
     * set on it as one unit.
     */
    public LinearLayout addIconText(int imageId, String text) {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layoutButtonContainer);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(layoutParams);
        buttonLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(buttonLayout);
        {
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(BrowserUtils.dpToPx(20.0F), LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageId);
            imageView.setPadding(BrowserUtils.dpToPx(4.0F), BrowserUtils.dpToPx(4.0F), BrowserUtils.dpToPx(4.0F), BrowserUtils.dpToPx(4.0F));
            imageView.setLayoutParams(iconParams);
            buttonLayout.addView(imageView);
        }
        {
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(textParams);
            textView.setText(text);
            textView.setPadding(BrowserUtils.dpToPx(0.0F), BrowserUtils.dpToPx(0.0F), BrowserUtils.dpToPx(8.0F), BrowserUtils.dpToPx(0.0F));
            buttonLayout.addView(textView);
        }
        return buttonLayout;
    }

    public SearchEngine getEngine() {
        return engine;
    }

    public void setEngine(SearchEngine searchEngine) {
        engine = searchEngine;
    }

    /**
     * Lists every engine and marks the one whose name is stored in preferences. A tap posts the
     * chosen SearchEngine on the bus, stores its name and closes the dialog.
     */
    public void showSearchEngineDialog() {
        final EngineAdapter adapter = new EngineAdapter(context, SearchEngine.getEngines());
        adapter.setSelectedEngine(SearchEngine.findByName(preferences.getSearchEngine()));
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bus.post(adapter.getItem(position));

                preferences.setSearchEngine(adapter.getItem(position).getName());
                dialog.dismiss();
            }
        });

        // The background is chosen once from the theme at the moment the dialog opens; a theme
        // change while it is open does not recolor it.
        dialog = new MaterialDialog.Builder(context).backgroundColorRes(Events.currentTheme.isNightMode() ? R.color.material_grey_600 :
                R.color.white).adapter(adapter, null).build();

        dialog.getRecyclerView().addItemDecoration(buildDivider(16));
        dialog.show();
    }

    /**
     * The overlay is added after the layout, so it sits above all of it and spans the full content
     * area. Only this overload creates it.
     */
    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        overlay = new View(this);
        addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts the layer with the tint for the current theme.
        applyOverlay(Events.currentTheme.isNightMode());
    }

    /**
     * Clears the opposite flag before adding one, so this method leaves only one of the two flags
     * set.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
