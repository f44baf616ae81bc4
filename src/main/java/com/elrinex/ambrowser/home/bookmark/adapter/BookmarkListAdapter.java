/*
 * Recycler adapter for a bookmark list that mixes folders and plain bookmarks. getItemViewType
 * maps each Bookmark to type 0 for a folder and type 1 for a link. createItemViewHolder and
 * bindItem use that type to pick the layout and to decide whether a URL and favicon are shown.
 * Each row's "more" button reports its current position to an optional OnItemMoreListener, set
 * through setOnItemMoreListener.
 */
package com.elrinex.ambrowser.home.bookmark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.galdanix.browser.R;

import java.util.List;

public class BookmarkListAdapter extends BaseListAdapter {
    /**
     * Optional; the click handler checks it for null, so rows work with no listener set.
     */
    OnItemMoreListener itemListener;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnItemMoreListener {
        void onMoreClick(int position);
    }

    public void setOnItemMoreListener(OnItemMoreListener itemClickListener) {
        this.itemListener = itemClickListener;
    }

    public BookmarkListAdapter(Context context, List bookmarks) {
        super(context, bookmarks, R.layout.bookmark_view_item);
        this.context = context;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // Type 0 (folder) uses the folder layout; any other value gets the bookmark layout.
        int layout = type == 0 ? R.layout.bookmark_view_item_folder : R.layout.bookmark_view_item;
        View view = inflateViewWithLayout(parent, layout);
        return new ItemViewHolder(getContext(), view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // Text turns light gray only while night mode is on; otherwise the layout's colours are
        // left as inflated.
        if (Events.NightMode.isNightMode()) {
            // The null checks allow a layout that lacks one of these text views.
            if (holder.nameView!=null)
                holder.nameView.setTextColor(Color.LTGRAY);
            if (holder.urlView!=null)
            holder.urlView.setTextColor(Color.LTGRAY);
        }
        Bookmark bookmark = (Bookmark) getItem(position);
        holder.nameView.setText(bookmark.getName());
        // Only link rows (type 1) get a URL and a favicon; folder rows show just the name.
        if (getItemViewType(position) == 1) {
            holder.urlView.setText(bookmark.getUrl());
            BrowserApp.getImageLoader().loadFavicon(holder.icon, bookmark.getUrl());
        }
    }

    @Override
    public int getItemViewType(int position) {
        Bookmark bookmark = (Bookmark) getItem(position);
        // Values must match the layout choice in createItemViewHolder: 0 for folders, 1 for links.
        return (bookmark.isFolder() ? 0 : 1);
    }

    class ItemViewHolder extends ItemHolder {
        private ImageView icon;
        private ImageView moreButton;
        private TextView nameView;
        private TextView urlView;

        ItemViewHolder(Context context, View view) {
            super(context, view);
            // A lookup or listener failure is printed, and every field assigned after the failing
            // line stays null.
            try {
                icon = (ImageView) view.findViewById(R.id.imageIcon);
                moreButton = (ImageView) view.findViewById(R.id.buttonMore);
                nameView = (TextView) view.findViewById(R.id.textName);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so it follows the row's current
                        // place in the list and not the one it had when bound.
                        int position = getLayoutPosition();
                        if (itemListener != null)
                            itemListener.onMoreClick(position);
                    }

                });
                urlView = (TextView) view.findViewById(R.id.textUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
