/*
 * Recycler adapter that shows bookmark folders as an indented tree for the folder picker. Every
 * row uses one holder type, built from the default layout the base class inflates. bindFolder sets
 * the folder name and sets the icon's left margin from the row position and the folder's level, so
 * the nesting is visible.
 */
package com.elrinex.ambrowser.home.bookmark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.galdanix.browser.R;

import java.util.List;

public class FolderListAdapter extends BaseListAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns FolderViewHolder.
        bindFolder((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    public FolderListAdapter(Context context, List folders) {
        super(context, folders, R.layout.bookmark_select_folder_item);
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int type) {
        View view = inflateDefaultView(parent);
        return new FolderViewHolder(getContext(), view);
    }

    public void bindFolder(FolderViewHolder holder, int position) {
        Bookmark folder = (Bookmark) getItem(position);
        holder.nameView.setText(folder.getName());
        // Row 0 gets the layout's 16dp margin back. Other rows get a left margin of
        // 16dp × (folderLevel + 1); for example, level 1 gives 32dp.
        if (position != 0) {
            //indent the sub folder
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
            int basePadding = BrowserUtils.dpToPx(16.0F);
            int level = folder.getFolderLevel() + 1;
            params.setMargins(basePadding * level, 0, 0, 0);
            holder.iconView.setLayoutParams(params);
        } else {
            // Recycled holders keep their old layout params, so row 0 must set its margin back
            // explicitly or it could keep a deeper indent from an earlier row.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
            params.setMargins(BrowserUtils.dpToPx(16.0F), 0, 0, 0);
            holder.iconView.setLayoutParams(params);
        }
    }

    class FolderViewHolder extends ItemHolder {
        private ImageView iconView;
        private TextView nameView;

        FolderViewHolder(Context context, View view) {
            super(context, view);
            // A failed lookup is printed, which leaves a holder field null for bindFolder.
            try {
                nameView = (TextView) view.findViewById(R.id.textName);
                iconView = (ImageView) view.findViewById(R.id.imageIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
