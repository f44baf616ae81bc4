/*
 * Inflates a find-in-page bar and forwards its input to the current Tab: typed text starts a
 * search, the two arrow areas step to the next or previous match, and the close button asks the
 * hosting BrowserActivity to close the bar. The Tab comes from setTab and may be null, in which
 * case typing and arrow clicks do nothing. show and hide slide the bar in and out and toggle the
 * keyboard, and onStatusChanged writes the match counter.
 */
package com.elrinex.ambrowser.home.find;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.core.callback.TitleCallback;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.galdanix.browser.R;

public class FindLayout extends KRelateLayout implements View.OnClickListener{

    /**
     * Target of every search call; it is null until setTab runs, and each use checks for null
     * first.
     */
    private Tab tab;

    protected View root;
    protected TextView closeButton;
    protected ImageView nextIcon;
    protected RelativeLayout nextLayout;
    protected ImageView lastIcon;
    protected RelativeLayout lastLayout;
    protected TextView countText;
    protected EditText searchInput;
    protected RelativeLayout searchLayout;
    protected RelativeLayout findView;
    private TitleCallback searchListener;

    public void setOnSearchListener(TitleCallback listener){
        this.searchListener = listener;
    }

    public FindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context){
        // With this view passed as parent, the layout is attached to this view and inflate returns
        // this view itself, so root and this are the same object.
        root = inflate(context, R.layout.browser_find_layout, this);
        bindViews(root);
    }

    private void bindViews(final View view){
        closeButton = (TextView) view.findViewById(R.id.webpage_find_close);
        closeButton.setOnClickListener(this);
        nextIcon = (ImageView) view.findViewById(R.id.webpage_find_next);
        nextLayout = (RelativeLayout) view.findViewById(R.id.webpage_find_next_layout);
        nextLayout.setOnClickListener(this);
        lastIcon = (ImageView) view.findViewById(R.id.webpage_find_last);
        lastLayout = (RelativeLayout) view.findViewById(R.id.webpage_find_last_layout);
        lastLayout.setOnClickListener(this);
        countText = (TextView) view.findViewById(R.id.webpage_search_item);
        searchInput = (EditText) view.findViewById(R.id.webpage_search_input);
        searchLayout = (RelativeLayout) view.findViewById(R.id.webpage_search_layout);
        findView = (RelativeLayout) view.findViewById(R.id.webpage_find_view);
        // Both onTextChanged and afterTextChanged pass the current non-empty text to findInPage,
        // so a single edit sends the query from each callback; clearing the field sends nothing.
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String s = String.valueOf(text);
                if (!TextUtils.isEmpty(s)) {
                    if (tab != null) {
                        tab.findInPage(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchInput != null) {
                    String text = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        if (tab != null) {
                            tab.findInPage(text);
                        }
                    }
                }
            }
        });
    }

    public void setTab(Tab tab){
        this.tab = tab;
    }

    /**
     * Focusing the input after showing the keyboard sends typing straight to the search field.
     */
    public void show(){
        ViewAnimUtil.animateIn(getContext(), this, ViewAnimUtil.Direction.BOTTOM);
        toggleKeyboard(this, true);
        searchInput.requestFocus();
    }

    /**
     * The keyboard is hidden at once, while the slide-out to the top runs on the inherited handler
     * after a 400 ms delay.
     */
    public void hide(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.animateOut(getContext(), FindLayout.this, ViewAnimUtil.Direction.TOP);
            }
        }, 400);
        toggleKeyboard(FindLayout.this, false);
    }

    @Override
    public void onClick(View v) {
        // Closing goes through BrowserActivity instead of hide, so this view must be hosted by
        // that activity or the cast fails.
        if(v.getId() == R.id.webpage_find_close){
            ((BrowserActivity)getActivity()).closeFindLayout();
        }else if(v.getId() == R.id.webpage_find_next_layout){
            // Next and previous are ignored until a tab is set.
            if(tab != null){
                tab.findNext();
            }
        }else if(v.getId() == R.id.webpage_find_last_layout){
            if(tab != null){
                tab.findPrevious();
            }
        }
    }

    @Override
    public void onStatusChanged(int current, int total){
        // current is zero-based. For example, current 0 with total 5 shows "1/5"; no match shows "0/0".
        countText.setText((total == 0 ? 0 : current + 1) + "/" + total);
    }
}
