/*
 * Feeds a grid of TopSite tiles, each with a round-cornered icon, a name, and a close mark that
 * shows only in edit mode. getView reuses converted views through a holder stored in the view's
 * tag. bind picks the icon source: a bundled drawable for the entry named "New", the site url when
 * no icon is stored, and otherwise the stored icon through the shared image loader. Switching edit
 * mode redraws every tile so the close marks follow the flag.
 */
package com.elrinex.ambrowser.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.custom.view.dynamicgrid.DynamicGridAdapter;
import com.elrinex.ambrowser.sugar_model.TopSite;
import com.galdanix.browser.R;

import java.util.List;

public class TopSiteAdapter extends DynamicGridAdapter {
    private boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The redraw is needed because the close mark's visibility is set only while a tile is
        // bound; without it the visible tiles would keep their old state.
        notifyDataSetChanged();
    }

    public TopSiteAdapter(Context context, List<TopSite> list, int columnCount) {
        super(context, list, columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopSiteViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater applies no layout params from the grid
            // to the item root.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_browser_topsite_item, null);
            holder = new TopSiteViewHolder(convertView);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (TopSiteViewHolder) convertView.getTag();
        }
        TopSite topSite = (TopSite) getItem(position);
        holder.bind(topSite);
        return convertView;
    }

    private class TopSiteViewHolder {
        private View itemView;
        private TextView nameView;
        private SimpleDraweeView iconView;
        private ImageView closeView;

        private TopSiteViewHolder(View itemView) {
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.textName);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
            closeView = (ImageView) itemView.findViewById(R.id.imageClose);
            // The same 15 dp radius on all four corners, converted to pixels once per holder.
            RoundingParams roundingParams = RoundingParams.fromCornersRadii(
                    BrowserUtils.dpToPx(15.0F),
                    BrowserUtils.dpToPx(15.0F),
                    BrowserUtils.dpToPx(15.0F),
                    BrowserUtils.dpToPx(15.0F));
            iconView.getHierarchy().setRoundingParams(roundingParams);

        }

        void bind(TopSite topSite) {
            Log.i("+++", "build: refresh???");
            if (topSite.getName().equals("New")) {
                // Builds a res: uri whose path is the drawable's resource id, so the bundled image
                // loads through the same setImageURI call as remote icons.
                Uri path = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_topsite_new)).build();
                iconView.setImageURI(path);
                updateViews(topSite);
            } else if (TextUtils.isEmpty(topSite.getIcon())) {
                // With no stored icon, the site url itself is given to the view as the image uri.
                iconView.setImageURI(topSite.getUrl());
                updateViews(topSite);
            } else {
                BrowserApp.getImageLoader().loadImage(iconView, topSite.getIcon());
                updateViews(topSite);

            }
        }

        private void updateViews(TopSite topSite) {
            nameView.setText(topSite.getName());
            // The "New" tile never gets a close mark, even in edit mode.
            if (isEditMode() && !topSite.getName().equals("New")) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }
        }
    }
}
