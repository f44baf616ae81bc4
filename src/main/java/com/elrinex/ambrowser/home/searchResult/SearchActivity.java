/*
 * Full-screen search screen that shows up to five suggestions from the current search engine while
 * the user types, and passes the chosen text to a static TitleCallback. launch() stores the caller
 * and the first query in static fields and starts the activity. onCreate builds the views and puts
 * that query into the search bar. Each text change starts a network fetch whose answer fills the
 * SearchAdapter list, and clearing the text empties the list. Submitting, tapping a suggestion, or
 * pressing the button while it reads "Search" reports text, and dismiss() closes the screen after
 * a delay.
 */
package com.elrinex.ambrowser.home.searchResult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.core.KSearchBar;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.base.TSearchLinearLayout;
import com.elrinex.ambrowser.core.callback.TitleCallback;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.suggest.SearchAdapter;
import com.elrinex.ambrowser.utils.DensityUtil;
import com.elrinex.ambrowser.utils.Logger;
import com.elrinex.ambrowser.utils.UrlUtils;
import com.galdanix.browser.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so a callback set once is used by every later instance of this screen until
     * setSearchCallback replaces it. Each path checks it for null before reporting, so with no
     * callback the screen just closes.
     */
    private static TitleCallback titleCallback;
    private RecyclerView recyclerView;
    protected Button cancelButton;
    protected KSearchBar searchBar;
    private TSearchLinearLayout addressContainer;
    private SearchAdapter adapter;
    /**
     * launch() fills these static fields before launching, because the Intent carries no extras.
     * Starting the screen without launch() leaves query as the last value stored, or null.
     */
    private static BrowserActivity homeActivity;
    private static String query;

    /**
     * Besides loading suggestions, this listener keeps the button label, which onClick reads as
     * state: typing sets it to "Search" and clearing sets it back to "Cancel".
     */
    private KSearchBar.SearchListener searchBarListener = new KSearchBar.SearchListener() {
        @Override
        public void onTextChanged(String query) {
            cancelButton.setText("Search");
            // Created for each keystroke and captured by its own response callback, so answers to
            // different requests never fill a shared list.
            final ArrayList<String> results = new ArrayList<>();
            String searchUrl = getEngine().getSuggestUrl(query);

            String cleanUrl = UrlUtils.normalizeUrl(searchUrl);
            // Inside the callback, query is the onTextChanged parameter, which shadows the static
            // field of the same name. That is the value compared with the bar's text when the
            // answer arrives.
            BrowserApp.getInstance().fetchUrl(cleanUrl, new BrowserApp.StringResponseListener() {
                @Override
                public void onResponse(String response) {
                    Logger.info("SearchLayout", "onSuccess: " + response);
                    // An answer for text that has since changed is dropped.
                    if (!query.equals(searchBar.getText())) {
                        return;
                    }
                    try {
                        // The second element holds the suggestions; at most five are shown.
                        JSONArray array = new JSONArray(response);
                        if (array.length() >= 2) {
                            JSONArray suggestions = array.getJSONArray(1);
                            int count = suggestions.length();
                            // For example, an answer holding seven suggestions gives count 7,
                            // which is capped to 5, so only items 0 to 4 are added.
                            count = count > 5 ? 5 : count;
                            for (int i = 0; i < count; i++) {
                                results.add(suggestions.getString(i));
                            }
                        }

                        // Runs even when fewer than two elements were found, which clears the
                        // list. A JSONException skips it, so the earlier suggestions stay on
                        // screen.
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
            if (titleCallback != null) {
                titleCallback.onTitleChanged(searchBar.getText());
            }

            dismiss();
        }

        @Override
        public void onClear() {
            cancelButton.setText("Cancel");
            adapter.setItems(new ArrayList<String>());
        }
    };

    public static void setSearchCallback(TitleCallback callback) {
        titleCallback = callback;
    }

    public static void launch(final BrowserActivity activity, String q) {
        homeActivity = activity;
        query = q;
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        initViews();
        // Must come after initViews, because setQuery uses searchBar and addressContainer, which
        // are only assigned there.
        setQuery(query);
    }

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        searchBar = (KSearchBar) findViewById(R.id.searchBar);
        searchBar.setAnimSize(DensityUtil.dpToPx(56));
        searchBar.setAutoUpdate(false);
        adapter = new SearchAdapter(this, new ArrayList<String>(), R.layout.search_layout_list_item);
        recyclerView = initRecyclerViewWithDecoration(R.id.recyclerView, buildDivider(0));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // dismiss() only schedules finish(), so the callback below still runs before the
                // activity closes.
                String suggestion = adapter.getItem(position);
                dismiss();
                if (titleCallback != null) {
                    titleCallback.onTitleChanged(suggestion);
                }
            }
        });
        // Attached after the adapter is created, since onTextChanged and onClear both call
        // adapter.setItems.
        searchBar.setOnTextChangedListener(searchBarListener);
        addressContainer = (TSearchLinearLayout) findViewById(R.id.layoutContainerAddress);
        updateTheme();
    }

    private void updateTheme() {
        // Called only from initViews, so the background follows the night-mode setting as it was
        // when the screen opened.
        if(Events.NightMode.isNightMode()) {
            recyclerView.setBackgroundColor(BrowserUtils.getColor(context, R.color.black));
        } else {
            recyclerView.setBackgroundColor(BrowserUtils.getColor(context, R.color.white));
        }
    }

    public void setQuery(String query) {
        searchBar.setActivity(this);
        searchBar.initialize();
        searchBar.setText(query);
        // The night-mode flag is used as the incognito flag, so the address container and search
        // bar take the incognito look whenever night mode is on.
        boolean isIncognito = Events.NightMode.isNightMode();
        setIncognitoMode(isIncognito);
    }

    /**
     * Hides the keyboard and starts the search bar's hide at once, then calls finish() 500 ms
     * later through a Handler on the current thread's looper. Each call posts its own finish.
     */
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        searchBar.hide();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonCancel) {
            // "Search" means text was typed since the last clear, so the bar's text is reported
            // before closing. "Cancel" closes without reporting. The label is compared literally,
            // so changing it in onTextChanged or onClear means changing this check as well.
            if (cancelButton.getText().toString().equals("Search") && titleCallback != null) {
                titleCallback.onTitleChanged(searchBar.getText());
            }
            dismiss();
        }
    }

    public void setIncognitoMode(boolean isIncognito) {
        addressContainer.applyTheme(isIncognito);
        searchBar.setIncognitoMode(isIncognito);
    }
}
