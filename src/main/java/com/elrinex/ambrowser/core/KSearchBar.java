/*
 * Builds a search/address bar from the search_address_bar layout and sends what the user does to a
 * single SearchListener. Text edits become onClear or onTextChanged, the keyboard search action
 * becomes onSubmit, and the delete button clears the field. initialize makes the bar visible, runs
 * a width animation once the view has a measured width, refreshes the engine icon and focuses the
 * field after 400 ms; hide runs the reverse animation. Colours follow the incognito field, which
 * bindViews takes from the night-mode flag and applyTheme overwrites while autoUpdate is true.
 */
package com.elrinex.ambrowser.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.KLinearLayout;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.data.SearchEngine;
import com.elrinex.ambrowser.home.searchResult.animation.WidthAnimation;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.galdanix.browser.R;

public class KSearchBar extends KLinearLayout implements View.OnClickListener {
    /**
     * Kept from init so that setIncognitoMode can resolve colours through BrowserUtils.
     */
    private Context context;

    private SearchListener listener;
    protected EditText addressEdit;
    protected ImageButton deleteButton;
    protected LinearLayout engineLayout;
    protected ImageView engineIcon;
    private LinearLayout searchLayout;
    /**
     * Recorded in the global layout callback of initialize; animateWidth treats it as the full
     * width of the bar.
     */
    private int searchWidth;
    /**
     * Decides the colour scheme in setIncognitoMode; bindViews sets it from the night-mode flag
     * and applyTheme sets it afterwards.
     */
    boolean incognito;

    /**
     * Pixels subtracted from searchWidth when the bar animates in; 0 means the bar animates to its
     * full measured width.
     */
    int animSize = 0;
    boolean defaultIncognito = false;

    /**
     * When false, applyTheme leaves the current colours alone, so the bar keeps its look while the
     * rest of the app changes theme.
     */
    boolean autoUpdate = true;

    public KSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void applyTheme(boolean incognito) {
        try {
            if (autoUpdate) {
                this.incognito = incognito;
                setIncognitoMode(defaultIncognito);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setOnTextChangedListener(SearchListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated into this view itself, so the returned root is this bar and
        // bindViews finds the children inside it.
        bindViews(inflate(context, R.layout.search_address_bar, this));
    }

    private void bindViews(View parentView) {
        // Every lookup and listener sits in one try block, so a missing child id stops the binding
        // at that point and the exception is only printed.
        try {
            searchLayout = parentView.findViewById(R.id.searchLayout);
            engineLayout = parentView.findViewById(R.id.layoutSearchEngine);
            engineLayout.setOnClickListener(this);
            addressEdit = parentView.findViewById(R.id.editAddress);
            deleteButton = (ImageButton) parentView.findViewById(R.id.buttonDelete);
            engineIcon = parentView.findViewById(R.id.imageSearchEngine);
            addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
            addressEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // This also fires for programmatic setText calls. Empty text means onClear and
                    // a hidden delete button. Any other text goes to listener.onTextChanged.
                    String s = String.valueOf(charSequence);
                    if (TextUtils.isEmpty(s)) {
                        if (listener != null) {
                            listener.onClear();
                        }
                        deleteButton.setVisibility(GONE);
                    } else {
                        if (listener != null) {
                            listener.onTextChanged(s);
                        }
                        deleteButton.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the search action submits the text. Returning false leaves every action
                    // unconsumed, so the default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String s = addressEdit.getText().toString();
                        if (listener != null) {
                            listener.onSubmit(s);
                        }
                    }
                    return false;
                }
            });
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    addressEdit.setText("");
                    if (listener != null) {
                        listener.onClear();
                    }
                    deleteButton.setVisibility(GONE);
                }
            });
            // Sets the colour scheme from the global night-mode flag before any theme pass has
            // reached the bar.
            incognito = Events.NightMode.isNightMode();
            setIncognitoMode(defaultIncognito);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setAnimSize(int size) {
        animSize = size;
    }

    public void initialize() {
        //由於widget尺寸要等畫面都出來後才能知道
        setVisibility(VISIBLE);
        // Before the first layout pass getWidth returns 0, so the animation waits for the global
        // layout callback. That callback removes itself, so it stores the width and animates only
        // once.
        int width = getWidth();
        if (width == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeGlobalOnLayoutListener is deprecated;
                    // removeOnGlobalLayoutListener is its replacement from API 16 on.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    searchWidth = getWidth();
                    animateWidth(true);
                }
            });
        } else {
            animateWidth(true);
        }
        updateEngineIcon();

        // The 400 ms delay equals the width animation's duration, so the field takes focus once
        // the bar has reached its size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addressEdit.requestFocus();
            }
        }, 400);
    }

    public void updateEngineIcon() {
        // With no activity or no engine, the icon is left as it is.
        if (getActivity() != null && getEngine() != null) {
            BrowserApp.getImageLoader().loadImage(engineIcon, getEngine().getIcon());
        }
    }

    public void hide() {
        animateWidth(false);
    }

    private void animateWidth(boolean pullOut) {
        // Pulling out targets searchWidth minus animSize, e.g. 600 − 120 = 480 px; hiding targets
        // the full searchWidth. The engine area slides in from the right when showing and out to
        // the left when hiding.
        int target = searchWidth;
        // Drops any width animation still attached, so two of them never run on the view at once.
        clearAnimation();
        if (pullOut) {
            target -= animSize;
            ViewAnimUtil.animateIn(getContext(), engineLayout, ViewAnimUtil.Direction.RIGHT);
        } else {
            ViewAnimUtil.animateOut(getContext(), engineLayout, ViewAnimUtil.Direction.LEFT);
        }
        WidthAnimation animation = new WidthAnimation(this, target);
        animation.setDuration(400);
        // setAnimation only attaches the animation; it runs when the view is next drawn, not
        // through startAnimation.
        setAnimation(animation);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layoutSearchEngine) {
            getActivity().showSearchEngineDialog();
        }
    }

    public String getText() {
        return addressEdit.getText().toString();
    }

    public void setText(String text) {
        // Null or empty input leaves the field unchanged. Any text containing data:text/html or
        // file: is shown as an empty field, which through the text watcher reaches onClear and
        // hides delete. Non-empty text is fully selected, so the next keystroke replaces the whole
        // address.
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("data:text/html") || text.contains("file:")) {
                text = "";
            }
            addressEdit.setText(text);
            if (!TextUtils.isEmpty(text)) {
                addressEdit.selectAll();
            }
        }
    }

    public EditText getEditAddress() {
        return addressEdit;
    }

    /**
     * onClear fires on empty text or when delete is tapped. onTextChanged only receives non-empty
     * text. onSubmit receives the field's text on the search action.
     */
    public interface SearchListener {
        void onClear();
        void onTextChanged(String s);
        void onSubmit(String s);
    }

    public void setIncognitoMode(boolean incognito) {
        // 調整搜尋bar模式
        if (this.incognito) {
            // Colours are chosen from the incognito field. When it is set, the bar gets a grey
            // background with white text; otherwise it gets the day shape drawable with grey text
            // and a white hint.
            searchLayout.setBackgroundColor(BrowserUtils.getColor(context, R.color.gray));
            addressEdit.setHintTextColor(getContext().getResources().getColor(R.color.grey_200));
            addressEdit.setTextColor(Color.WHITE);
            addressEdit.setHintTextColor(BrowserUtils.getColor(context, R.color.gray_light));
        } else {
            searchLayout.setBackgroundResource(R.drawable.shape_search_bar_day);
            addressEdit.setHintTextColor(BrowserUtils.getColor(context, R.color.white));
            addressEdit.setTextColor(BrowserUtils.getColor(context, R.color.gray));
        }

    }

    @Override
    public void onSearchEngineChanged(SearchEngine engine) {
        super.onSearchEngineChanged(engine);
        updateEngineIcon();
    }

}
