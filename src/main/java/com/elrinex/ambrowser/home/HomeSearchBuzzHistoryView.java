/*
 * Home-screen card that shows a two-column grid of either recent history entries or trending
 * search words, under a title and one action button. setMode stores the mode and rebuilds the
 * adapter, click handlers and button through initialize. Tapping a trending word sends it to the
 * TitleCallback, and tapping a history entry sends its URL to the QueryCallback. In history mode
 * the button clears history after a confirmation dialog, with an animation around it. In trending
 * mode the button asks the OnSearchBuzzHistoryListener to refresh, and a layout listener sizes the
 * grid to fit its rows.
 */
package com.elrinex.ambrowser.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.base.KLinearLayout;
import com.elrinex.ambrowser.core.base.TTextView;
import com.elrinex.ambrowser.core.callback.QueryCallback;
import com.elrinex.ambrowser.core.callback.TitleCallback;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.custom.view.SpaceItemDecoration;
import com.elrinex.ambrowser.home.adapter.ColorTagAdapter;
import com.elrinex.ambrowser.home.adapter.SearchBuzzAdapter;
import com.elrinex.ambrowser.sugar_model.History;
import com.elrinex.ambrowser.utils.ObjectUtils;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchBuzzHistoryView extends KLinearLayout {

    protected RecyclerView recyclerView;
    protected TTextView titleView;
    protected ImageButton actionButton;

    TitleCallback searchListener;
    QueryCallback urlListener;
    OnSearchBuzzHistoryListener searchBuzzHistoryListener;
    /**
     * The constructors never call initialize, so no list or title is set until setMode is first
     * called.
     */
    private int mode = 0;
    /**
     * Mirrors the highlighted flag. While it is true, the action button is tinted gray.
     */
    boolean dimmed;
    /**
     * Held so the next initialize can detach it, which keeps at most one height listener attached
     * at a time.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public HomeSearchBuzzHistoryView(Context context) {
        super(context);
        initView(context);
    }

    public HomeSearchBuzzHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void setHighlighted(boolean isHighlighted) {
        super.setHighlighted(isHighlighted);
        // Errors while tinting are swallowed, so a highlight change never throws out of this view.
        try {
            dimmed = isHighlighted;
            if (actionButton != null) {
                if (dimmed)
                    actionButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
                else
                    actionButton.setColorFilter(null);
            }
        }catch (Exception e){}
    }

    public void setOnSearchListener(TitleCallback searchListener) {
        this.searchListener = searchListener;
    }

    public void setOnURLListener(QueryCallback urlListener) {
        this.urlListener = urlListener;
    }

    private void initView(Context context) {
        // The layout is inflated with this view as root, so its children become children of this
        // card.
        final View initView = inflate(context, R.layout.widget_home_search_buzz_view, this);
        bindViews(initView);
    }

    public void setOnSearchBuzzHistoryListener(OnSearchBuzzHistoryListener historyListener) {
        this.searchBuzzHistoryListener = historyListener;
    }

    private void bindViews(View view) {
        titleView = (TTextView) view.findViewById(R.id.textTitle);
        actionButton = (ImageButton) view.findViewById(R.id.button);
        // inflate with this as root returns this view, so this lookup and the ones on view search
        // the same tree.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns, which matches the divide-by-2 row count in updateRecyclerHeight.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(BrowserUtils.dpToPx(4.0F)));
        // With nested scrolling off, an enclosing scroll view moves the grid along with the rest
        // of the page.
        recyclerView.setNestedScrollingEnabled( false );
    }

    public void initialize() {
        String title = "History";
        // The previous call's height listener goes, so only the current list sizes the grid.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // mode 0 shows the history, mode 3 shows no list, any other mode shows trending searches
        if(mode != 0 && mode != 3) {
            title = "Trending";
            // Trending words come from the preferences store, so a refresh handled elsewhere must
            // update that store before setMode or initialize runs again.
            final ArrayList<String> trendingArr = BrowserApp.getPreferencesStore().getBuzzWords();
            final ColorTagAdapter colorTagAdapter = new ColorTagAdapter(getContext(), trendingArr);
            recyclerView.setAdapter(colorTagAdapter);
            colorTagAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    String query = (String)colorTagAdapter.getItem(index);
                    if (searchListener != null) {
                        searchListener.onTitleChanged(query);
                    }
                }
            });
            setButtonImageResource(R.drawable.address_bar_refresh_btn);
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchBuzzHistoryListener != null) {
                        searchBuzzHistoryListener.onRefresh();
                    }
                }
            });
            // Runs after each layout pass, when the grid's children have real heights. Measuring
            // before layout would read heights of zero.
            layoutListener = () -> updateRecyclerHeight(trendingArr);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else if (mode != 3) {
            // Loads history entries through History.getAll with a limit of 6.
            final List<History> items = History.getAll(6);
            final SearchBuzzAdapter searchBuzzAdapter = new SearchBuzzAdapter(getContext(), items);
            recyclerView.setAdapter(searchBuzzAdapter);
            searchBuzzAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    History item = (History) searchBuzzAdapter.getItem(index);
                    if (urlListener != null) {
                        urlListener.onQuery(item.getUrl());
                    }
                }
            });
            // An empty history shows the clear_6 image and disables the button, the same state
            // endClearAnimation leaves after a clear.
            if (ObjectUtils.isEmpty(items)) {
                actionButton.setImageResource(R.drawable.clear_6);
                actionButton.setEnabled(false);
            } else {
                actionButton.setImageResource(R.drawable.clear_0);
                actionButton.setEnabled(true);
            }
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clear animation starts before the dialog opens, and endClearAnimation
                    // plays its closing half on either answer.
                    startClearAnimation();
                    new MaterialDialog.Builder(getContext())
                            .backgroundColorRes(Events.NightMode.isNightMode() ? R.color.material_grey_600 : R.color.white)
                            .content("Clear all history?")
                            .positiveText("Clear")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    endClearAnimation(true);
                                    // Each entry held by the adapter is deleted from storage
                                    // before the adapter is emptied, so the grid and the stored
                                    // history empty together.
                                    for (History item : (List<History>) searchBuzzAdapter.getItems()) {
                                        item.delete();
                                    }
                                    searchBuzzAdapter.clearItems();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    endClearAnimation(false);
                                }
                            })
                            .show();
                }
            });
        }

        // Trending mode has replaced the title with "Trending". History mode and mode 3 keep
        // "History".
        setTitle(title);
    }

    /**
     * Rows are the item count halved and rounded up. For example, 5 words give 5 / 2 = 2 with
     * remainder 1, so 3 rows.
     */
    void updateRecyclerHeight(List items) {
        int lineCount = items.size() / 2;
        if (items.size() % 2 > 0)
            lineCount++;
        setRecyclerHeight(recyclerView, lineCount, BrowserUtils.dpToPx(4.0F));
    }

    /**
     * Children that do not exist yet add nothing, so before the grid has laid out its items the
     * height falls back to 5 plus the margins.
     */
    private void setRecyclerHeight(RecyclerView recyclerView, int lineCount, int lineMargin) {
        if (recyclerView != null) {
            int totalHeight = 5;
            for (int line = 0; line < lineCount; line++) {
                View view = recyclerView.getChildAt(line);
                if (view != null)
                    totalHeight += view.getHeight();
            }

            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Example: 3 rows of 40 px with an 8 px margin give 5 + 120 + 24 = 149 px.
            // Set only when it changes: setting the params lays the view out again, which would
            // run the global layout listener again, without end.
            int height = totalHeight + lineMargin * lineCount;
            if (params.height != height) {
                params.height = height;
                recyclerView.setLayoutParams(params);
            }
        }
    }

    public void setMode(final int val) {
        mode = val;
        initialize();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setButtonImageResource(int resId) {
        actionButton.setImageResource(resId);
    }

    private void startClearAnimation() {
        actionButton.setImageResource(R.drawable.clear_animation_start);
        AnimationDrawable mClearAnimation = (AnimationDrawable) actionButton.getDrawable();
        mClearAnimation.start();
    }

    /**
     * Delays the final image by the total of all frame durations, so it replaces the animation
     * only after it ends. For example, 4 frames of 50 ms give a 200 ms delay. After a clear the
     * button ends disabled on clear_6; after a cancel it returns to clear_0.
     */
    private void endClearAnimation(final boolean clear) {
        actionButton.setImageResource(R.drawable.clear_animation_end);
        AnimationDrawable mClearAnimation = (AnimationDrawable) actionButton.getDrawable();
        mClearAnimation.start();
        int mDuration = 0;
        for (int i = 0; i < mClearAnimation.getNumberOfFrames(); i++) {
            mDuration += mClearAnimation.getDuration(i);
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                if(clear) {
                    actionButton.setImageResource(R.drawable.clear_6);
                    actionButton.setEnabled(false);
                } else {
                    actionButton.setImageResource(R.drawable.clear_0);
                }
            }
        }, mDuration);
    }

    /**
     * Called when the refresh button is tapped in trending mode. Only mode values other than 0 and
     * 3 wire that button to it.
     */
    public interface OnSearchBuzzHistoryListener {

        public void onRefresh();

    }

}
