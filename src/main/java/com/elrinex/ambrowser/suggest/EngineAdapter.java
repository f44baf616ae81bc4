/*
 * Lists search engines, each row showing the engine's name and icon, and marks the one that
 * matches the selected engine. The create and bind callbacks forward to newViewHolder and
 * bindView; the holder finds the three views once. setSelectedEngine only stores the engine, so
 * the mark moves on a row's next bind.
 */
package com.elrinex.ambrowser.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.SearchEngine;
import com.galdanix.browser.R;

import java.util.List;

public class EngineAdapter extends BaseListAdapter<SearchEngine, EngineAdapter.EngineViewHolder> {
    /**
     * Null means no row is marked.
     */
    private SearchEngine selectedEngine = null;
    private final Context context;

    @Override
    public void onBindViewHolder(EngineViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public EngineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public EngineAdapter(Context context, List<SearchEngine> list) {
        super(context, list, R.layout.main_browser_engine_item);
        this.context = context;
    }

    public void setSelectedEngine(SearchEngine searchEngine){
        this.selectedEngine = searchEngine;
    }

    public EngineViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new EngineViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindView(EngineViewHolder viewHolder, int position) {
        SearchEngine engine = getItem(position);
        viewHolder.nameView.setText(engine.getName());
        // The icon is requested from the app-wide image loader on every bind.
        BrowserApp.getImageLoader().loadImage(viewHolder.iconView,engine.getIcon());
        // Engines match by name, not by object, so a different instance with the same name is
        // marked too. For example, a selected engine named "Web" marks every row whose engine is
        // also named "Web".
        if(selectedEngine != null && TextUtils.equals(selectedEngine.getName(),engine.getName())){
            viewHolder.markView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the mark's space in the row, so names stay aligned whether or not a
            // row is marked.
            viewHolder.markView.setVisibility(View.INVISIBLE);
        }
    }

    class EngineViewHolder extends BaseListAdapter.ItemHolder{
        TextView nameView;
        ImageView markView, iconView;
        EngineViewHolder(Context context, View view) {
            super(context, view);
            // If a lookup throws, the trace is printed and the fields after it stay null.
            try {
                nameView = (TextView) view.findViewById(R.id.textName);
                markView = (ImageView) view.findViewById(R.id.imageMark);
                iconView = (ImageView) view.findViewById(R.id.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
