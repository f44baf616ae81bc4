/*
 * Shows saved feed items in a list where each row contains two layouts. One shows a saved article
 * (name, size, date) and the other a news item (title, site name, time, image, site icon).
 * bindHolder shows one layout and hides the other according to FeedItem.isArticle(). Item storage,
 * inflation of offline_item_new and selection state come from BaseListAdapter through getItem,
 * inflateDefaultView and isSelected. onCreateViewHolder and onBindViewHolder simply route to
 * createHolder and bindHolder.
 */
package com.elrinex.ambrowser.home.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.custom.view.SelectorRelativeLayout;
import com.elrinex.ambrowser.data.Article;
import com.elrinex.ambrowser.data.FeedItem;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.galdanix.browser.R;

import java.util.List;

public class OfflineAdapter extends BaseListAdapter {

    /**
     * Kept so that bindHolder can resolve the gray color resource.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder in this class returns only OfflineHolder
        // instances from createHolder.
        OfflineHolder menuHolder = (OfflineHolder) holder;
        bindHolder(menuHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OfflineAdapter(Context context, List list) {
        super(context, list, R.layout.offline_item_new);
        this.context = context;
    }

    public OfflineHolder createHolder(ViewGroup parent, int viewType) {
        return new OfflineHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindHolder(OfflineHolder view, int position) {
        // The color is set on every bind because rows are recycled, and a row first bound in the
        // other mode would keep its old color. Only the article title is recolored here.
        if(Events.NightMode.isNightMode())
            view.mhtTitle.setTextColor(Color.LTGRAY);
        else
            view.mhtTitle.setTextColor(BrowserUtils.getColor(context,R.color.gray));

        // The list must hold FeedItem objects; anything else throws ClassCastException here.
        FeedItem item = (FeedItem) getItem(position);

        if (item.isArticle()) {
            Article article = item.getArticle();

            // Both layouts are set on every bind because a recycled row may have shown the other
            // kind of item last.
            view.mhtLayout.setVisibility(View.VISIBLE);
            view.modelLayout.setVisibility(View.GONE);

            // Html.fromHtml renders markup and entities in the stored text, so tags do not show up
            // as literal characters.
            view.mhtTitle.setText(Html.fromHtml(article.name));
            view.mhtSize.setText(article.size);
            view.mhtTime.setText(article.date);

            // The mask marks rows that BaseListAdapter reports as selected. It is set both ways so
            // a recycled row does not keep a stale mask.
            if (isSelected(position)) {
                view.mhtMask.setVisibility(View.VISIBLE);
            } else {
                view.mhtMask.setVisibility(View.GONE);
            }
        } else {
            NewsItem newsItem = item.getNewsItem();

            view.mhtLayout.setVisibility(View.GONE);
            view.modelLayout.setVisibility(View.VISIBLE);

            view.title.setText(Html.fromHtml(newsItem.title));
            view.siteName.setText(Html.fromHtml(newsItem.siteName));
            view.time.setText(newsItem.time);

            // The image and the site icon are loaded from the news item's sources through the
            // app-wide image loader.
            BrowserApp.getImageLoader().loadImage(view.image, newsItem.srcImage);
            BrowserApp.getImageLoader().loadImage(view.siteIcon, newsItem.siteIcon);

            if (isSelected(position)) {
                view.mask.setVisibility(View.VISIBLE);
            } else {
                view.mask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the views of both row layouts once per holder, so bindHolder can switch between them
     * without further lookups.
     */
    class OfflineHolder extends BaseListAdapter.ItemHolder {

        // MHT
        private ImageView mhtImage;
        private TextView mhtTitle;
        private TextView mhtSize;
        private TextView mhtTime;
        private View mhtMask;

        /**
         * These two layouts are the alternative row bodies that bindHolder toggles between.
         */
        private SelectorRelativeLayout mhtLayout;
        private SelectorRelativeLayout modelLayout;

        // MODEL
        private ImageView image;
        private ImageView siteIcon;
        private TextView title;
        private TextView siteName;
        private TextView time;
        private View mask;

        OfflineHolder(Context context, View view) {
            super(context, view);

            mhtImage = (ImageView) view.findViewById(R.id.imageViewMht);
            mhtTitle = (TextView) view.findViewById(R.id.textTitleMht);
            mhtSize = (TextView) view.findViewById(R.id.textSizeMht);
            mhtTime = (TextView) view.findViewById(R.id.textTimeMht);
            mhtMask = view.findViewById(R.id.maskMht);

            mhtLayout = (SelectorRelativeLayout) view.findViewById(R.id.mht_layout);
            modelLayout = (SelectorRelativeLayout) view.findViewById(R.id.model_layout);

            image = (ImageView) view.findViewById(R.id.imageView);
            siteIcon = (ImageView) view.findViewById(R.id.imageSiteIcon);
            title = (TextView) view.findViewById(R.id.textTitle);
            siteName = (TextView) view.findViewById(R.id.textSiteName);
            time = (TextView) view.findViewById(R.id.textTime);
            mask = view.findViewById(R.id.mask);
        }
    }
}
