/*
 * Lets the user add their own site to the recommend list from a title and address form. A valid
 * entry is saved as a Recommend row with a fixed icon path under RemoteApi.baseUrl. When a
 * listener was set through RecommendActivity.createIntent, the entry is also handed to it. A title
 * that is already stored is refused instead.
 */
package com.elrinex.ambrowser.home.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elrinex.ambrowser.custom.base.BaseFragment;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.sugar_model.Recommend;
import com.galdanix.browser.R;

public class AddRecommendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set by newInstance and shared by every instance; onClick only checks it for null.
     */
    private static RecommendActivity activity;
    protected EditText titleInput;
    protected EditText urlInput;
    protected Button addButton;
    public static AddRecommendFragment newInstance(RecommendActivity recommendActivity){
        AddRecommendFragment fragment = new AddRecommendFragment();
        activity = recommendActivity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container, R.layout.recommend_custom_add);
        bindViews();
        return getRootView();
    }

    private void bindViews() {
        titleInput = (EditText) rootView.findViewById(R.id.textTitle);
        urlInput = (EditText) rootView.findViewById(R.id.textAddress);
        addButton = (Button) rootView.findViewById(R.id.buttonAdd);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonAdd) {
            String title = titleInput.getText().toString();
            String url = urlInput.getText().toString();
            // The title is checked first, so with both fields empty only the name prompt shows and
            // the title field takes focus.
            if (TextUtils.isEmpty(title)) {
                showToast("Please add name");
                titleInput.requestFocus();
            } else if (TextUtils.isEmpty(url)) {
                showToast("Please add URL");
                urlInput.requestFocus();
            } else {
                if (!url.contains("http")) {
                    url = "http://" + url;
                }
                Recommend recommend = new Recommend(title, url, RemoteApi.baseUrl + "recommend/Twitter.png");
                // Duplicates are judged by name only: a second entry named News is refused even
                // with a different address.
                if (Recommend.count(Recommend.class, "name=?", new String[]{title}) == 0) {
                    recommend.save();
                    if (activity!=null&&RecommendActivity.listener!=null){
                        RecommendActivity.listener.onRecommendSelected(recommend);
                    }
                    showToast("Adding top site successfully");
                } else {
                    showToast("The site was added already.");
                }
            }
        }
    }
}
