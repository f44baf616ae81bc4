/*
 * A view-based form of the search screen: it inflates the same search layout into itself and shows
 * up to five engine suggestions while the user types. Submitted text, a tapped suggestion, or the
 * bar's text when the button reads "Search" goes to the TitleCallback set through
 * setOnSearchListener. hide() then closes the view. Unlike the activity, it keeps its callback per
 * instance and does not check suggestion answers against the current text. When hiding, it asks
 * the hosting BrowserActivity to show its home view and sets itself GONE after 400 ms.
 */
package com.elrinex.ambrowser.home.searchResult;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.KSearchBar;
import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.core.base.TSearchLinearLayout;
import com.elrinex.ambrowser.core.callback.TitleCallback;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.suggest.SearchAdapter;
import com.elrinex.ambrowser.utils.DensityUtil;
import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchLayout extends KRelateLayout implements View.OnClickListener{
    protected View rootView;
    protected Button cancelButton;
    protected KSearchBar searchBar;
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private TitleCallback searchListener;
    private TSearchLinearLayout addressContainer;

    /**
     * Each keystroke starts a fetch, and answers are applied in the order they arrive, whatever
     * the bar shows at that moment.
     */
    private KSearchBar.SearchListener searchBarListener = new KSearchBar.SearchListener() {
        @Override
        public void onTextChanged(String query) {
            cancelButton.setText("Search");
            // A new list for each request, captured by that request's response callback.
            final ArrayList<String> results = new ArrayList<>();
            BrowserApp.getInstance().fetchUrl(getEngine().getSuggestUrl(query), new BrowserApp.StringResponseListener() {
                @Override
                public void onResponse(String response) {
                    Logger.info("SearchLayout", "onSuccess: " + response);
                    try {
                        // The second element holds the suggestions; at most five are shown.
                        JSONArray array = new JSONArray(response);
                        if (array.length() >= 2) {
                            JSONArray suggestions = array.getJSONArray(1);
                            int count = suggestions.length();
                            // For example, an answer with eight suggestions is cut to the first
                            // five.
                            count = count > 5 ? 5 : count;
                            for (int i = 0; i < count; i++) {
                                results.add(suggestions.getString(i));
                            }
                        }

                        // Runs even when the answer has fewer than two elements, which empties the
                        // list. A JSONException skips it and leaves the earlier suggestions in
                        // place.
                        adapter.setItems(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new BrowserApp.ErrorResponseListener() {
                @Override
                public void onError(VolleyError error) {

                }
            });
        }

        @Override
        public void onSubmit(String url) {
            if (searchListener != null) {
                searchListener.onTitleChanged(searchBar.getText());
            }

            hide();
        }

        @Override
        public void onClear() {
            cancelButton.setText("Cancel");
            adapter.setItems(new ArrayList<String>());
        }
    };

    /**
     * The two-argument constructor lets the view be declared in XML. Inflating and binding here
     * means every view field is set once the view has been constructed.
     */
    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing this as the root attaches the layout's views as children of this view, which is
        // where bindViews looks them up.
        rootView = inflate(context, R.layout.search_layout, this);
        bindViews(rootView);
    }

    public void setOnSearchListener(TitleCallback listener) {
        this.searchListener = listener;
    }

    private void bindViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        searchBar = (KSearchBar) view.findViewById(R.id.searchBar);
        searchBar.setAnimSize(DensityUtil.dpToPx(56));
        searchBar.setAutoUpdate(false);
        adapter = new SearchAdapter(getContext(), new ArrayList<String>(), R.layout.search_layout_list_item);
        recyclerView = initRecyclerView(R.id.recyclerView, createDivider(0));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // hide() only schedules the visibility change, so the listener is called before
                // the view disappears.
                String suggestion = adapter.getItem(position);
                hide();
                if (searchListener != null) {
                    searchListener.onTitleChanged(suggestion);
                }
            }
        });
        // Attached after the adapter exists, since onTextChanged and onClear call
        // adapter.setItems.
        searchBar.setOnTextChangedListener(searchBarListener);
        addressContainer = (TSearchLinearLayout) view.findViewById(R.id.layoutContainerAddress);
    }

    /**
     * The delayed step casts getActivity() to BrowserActivity. The view must therefore be hosted
     * by a BrowserActivity, or the cast fails when the runnable runs 400 ms later. The keyboard is
     * closed at once, before that delay.
     */
    public void hide() {
        searchBar.hide();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BrowserActivity) getActivity()).showHomeView();
                SearchLayout.this.setVisibility(GONE);
            }
        }, 400);
        toggleKeyboard(SearchLayout.this, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonCancel) {
            // The button label acts as state. "Search" reports the bar's text and then hides,
            // while "Cancel" only hides.
            if (cancelButton.getText().toString().equals("Search") && searchListener != null) {
                searchListener.onTitleChanged(searchBar.getText());
            }
            hide();
        }
    }

    /**
     * Only the address container is themed here. The search bar's own incognito mode is left
     * unchanged.
     */
    public void setIncognitoMode(boolean isIncognito) {
        addressContainer.applyTheme(isIncognito);
    }
}
