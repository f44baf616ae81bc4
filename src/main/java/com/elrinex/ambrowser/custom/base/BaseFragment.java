/*
 * Base fragment that connects each instance to the app-wide Otto event bus and offers helpers for
 * building views and lists. onCreate injects the bus through the app component and registers a
 * private subscriber object, whose handlers turn theme, like and refresh events into calls to
 * onNightModeChanged, onLikeChanged and onLoadNewAd. onDestroy unregisters that object. initView
 * must run before the view helpers, since it sets the context and rootView fields they read.
 */
package com.elrinex.ambrowser.custom.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.view.SpaceItemDecoration;
import com.elrinex.ambrowser.utils.DensityUtil;
import com.galdanix.browser.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment {

    public View rootView = null;
    public Context context;
    @Inject
    com.squareup.otto.Bus bus;

    /**
     * Each handler forwards one event type to an overridable hook. changedLike passes
     * event.channelId to onLikeChanged.
     */
    private Object busSubscriber = new Object() {
        @Subscribe
        public void changeTheme(Events.ThemeEvent event) {
            onNightModeChanged(event.isNightMode());
        }
        @Subscribe
        public void changedLike(Events.LikeEvent event) {
            onLikeChanged(event.channelId);
        }
        @Subscribe
        public void loadNewAd(Events.RefreshEvent event) {
            onLoadNewAd();
        }
    };

    protected void onLikeChanged(int channelId) {
        //for subclasses
    }
    protected void onLoadNewAd() {
        //for subclasses
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Injection must come before register, because bus stays null until the app component
        // fills it in.
        BrowserApp.getAppComponent().inject(this);
        // Registering a separate anonymous object means the bus looks for @Subscribe methods only
        // on that object, and the same object must be passed to unregister in onDestroy.
        bus.register(busSubscriber);
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so onCreate and onDestroy, and with
        // them the bus registration, don't repeat on rotation.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        bus.unregister(busSubscriber);
        super.onDestroy();
    }


    /**
     * Inflates without attaching to container (attachToRoot is false), so rootView becomes part of
     * the screen only once the caller returns or adds it.
     */
    public void initView(LayoutInflater inflater, ViewGroup container, int resource) {
        context = getContext();
        rootView = inflater.inflate(resource, container, false);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Throws if initView hasn't run, because rootView is then still null.
     */
    public final View findView(int resId) {
        return rootView.findViewById(resId);
    }
    public abstract void onNightModeChanged(boolean isNightMode);

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public RecyclerView initRecyclerViewWithDecoration(int id, RecyclerView.ItemDecoration itemDecoration) {
        RecyclerView recyclerView = (RecyclerView) findView(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);
        return recyclerView;
    }

    /**
     * Unlike the decorated variant, this one doesn't mark the list as fixed size.
     */
    public RecyclerView initRecyclerView(int id) {
        RecyclerView recyclerView = (RecyclerView) findView(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }


    public com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration buildDivider(int margin) {
        return new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.divider_primary)
                .size(1)
                .margin(DensityUtil.dpToPx(margin), DensityUtil.dpToPx(margin))
                .build();
    }

    /**
     * spacing is in dp: at a display density of 2.0, spacing 8 becomes a 16 px gap passed to
     * SpaceItemDecoration.
     */
    public RecyclerView initGridRecyclerView(int id, int columns, int spacing) {
        RecyclerView recyclerView = (RecyclerView) findView(id);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) dpToPx(spacing)));
        return recyclerView;
    }

    /**
     * Scales dp by the display density and returns a float that callers truncate to int. For
     * example, 5 dp at density 1.5 gives 7.5, which is cast to 7.
     */
    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void onVisible() {
        //for subclasses
    }

    public void onInvisible() {
        //for subclasses
    }

    public void onRefresh() {
        //for subclasses
    }

    public void onScrolling() {
        //for subclasses
    }
}
