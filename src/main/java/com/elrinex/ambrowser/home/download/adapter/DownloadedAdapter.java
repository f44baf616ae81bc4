/*
 * Binds finished downloads into rows that show the name, a size text and a type icon, with a more
 * button that reports the row to buttonListener. The theme is fixed when the adapter is built. In
 * selection mode a checkbox replaces the more button and toggles the row's selection.
 */
package com.elrinex.ambrowser.home.download.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.galdanix.browser.R;

import java.util.List;

public class DownloadedAdapter extends DownloadBaseAdapter<DownloadedAdapter.DownloadedViewHolder> {


    /**
     * Read once in the constructor, so a theme switch shows only after a new adapter is created.
     */
    boolean nightMode = false;
    int nightColor;

    public DownloadedAdapter(Context context, List data) {
        super(context, data, R.layout.downloaded_item);
        nightMode = Events.NightMode.isNightMode();
        // nightColor serves as the row background at night and as the text color by day.
        nightColor = BrowserUtils.getColor(context, R.color.night_item_list);
    }

    @Override
    public DownloadedViewHolder createItemHolder(ViewGroup parent, int type) {
        return new DownloadedViewHolder(
                getContext(), inflateDefaultView(parent)
        );
    }

    @Override
    public void bindItemHolder(DownloadedViewHolder holder, final int position) {
        // Both branches set every themed property, since a recycled row may still carry colors
        // from an earlier bind.
        if (nightMode) {
            holder.rootView.setBackgroundColor(nightColor);
            holder.titleView.setTextColor(Color.LTGRAY);
            holder.infoView.setTextColor(Color.LTGRAY);
            holder.moreButton.setImageResource(R.drawable.bookmark_more_night);
        } else {
            holder.rootView.setBackgroundColor(Color.WHITE);
            holder.titleView.setTextColor(nightColor);
            holder.infoView.setTextColor(nightColor);
            holder.moreButton.setImageResource(R.drawable.bookmark_more);
        }
        final DownloadData item = (DownloadData) getItem(position);
        holder.titleView.setText(item.getName());
        holder.infoView.setText(item.getDownloadPerSize());

        setFileIcon(holder.iconView, item);

        // The listeners are replaced on every bind so that they hold this row's position and item,
        // not those of the row the view was recycled from.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onButtonClick(position, item);
                }
            }
        });


        // The checkbox and the more button never show together; the checked state comes from the
        // base class's selection record for this position.
        if (isSelectionMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(isSelected(position));
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });
    }

    class DownloadedViewHolder extends BaseListAdapter.ItemHolder {

        private TextView titleView;
        private TextView infoView;
        private final ImageView iconView;
        private ImageView moreButton;
        private CheckBox checkBox;
        private LinearLayout rootView;

        /**
         * Views are looked up once per holder, so binding reuses these references instead of
         * searching again.
         */
        DownloadedViewHolder(Context context, View itemView) {
            super(context, itemView);
            titleView = (TextView) itemView.findViewById(R.id.textName);
            infoView = (TextView) itemView.findViewById(R.id.textInfo);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            moreButton = (ImageView) itemView.findViewById(R.id.buttonControl);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
        }
    }


}
