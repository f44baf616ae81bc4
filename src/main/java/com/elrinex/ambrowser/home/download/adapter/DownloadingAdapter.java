/*
 * Binds in-progress downloads into rows with a name, size and speed text, a progress bar, a failed
 * label and a control button. The button's image and click action depend on the item's status. A
 * click reports a pause or start request to itemClickListener with an action code and swaps the
 * button image at once, without waiting for the status to change. A status of 6 calls
 * actionListener while the row is being bound rather than on a click. Selection mode works as in
 * the finished list: a checkbox replaces the control button.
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

import com.anthonycr.progress.AnimatedProgressBar;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.galdanix.browser.R;

import java.util.List;

public class DownloadingAdapter extends DownloadBaseAdapter<DownloadingAdapter.DownloadingViewHolder> {

    /**
     * Kept to resolve the gray and red colors on each bind.
     */
    private Context mContext;

    public void setActionListener(DownloadingActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Separate from the base listeners; only rows with status 6 call it.
     */
    DownloadingActionListener actionListener;

    public interface DownloadingActionListener {
        void onActionClick(DownloadData item);
    }

    public DownloadingAdapter(Context context, List data) {
        super(context, data, R.layout.downloading_item);
        // These assignments run after the field initializers declared below, so the false given
        // there does not overwrite the value read here.
        nightMode = Events.NightMode.isNightMode();
        nightColor = BrowserUtils.getColor(context, R.color.night_item_list);
        mContext = context;
    }

    @Override
    public DownloadingViewHolder createItemHolder(ViewGroup parent, int type) {
        return new DownloadingViewHolder(
                getContext(), inflateDefaultView(parent)
        );
    }


    private boolean nightMode = false;
    private int nightColor;

    @Override
    public void bindItemHolder(final DownloadingViewHolder holder, final int position) {
        // Every themed property is reset here because views are recycled; the name color may be
        // set again below once the progress is known.
        if (nightMode) {
            holder.rootView.setBackgroundColor(nightColor);
            holder.nameView.setTextColor(Color.LTGRAY);
            holder.urlView.setTextColor(Color.LTGRAY);
            holder.failedView.setTextColor(Color.LTGRAY);
        } else {
            holder.rootView.setBackgroundColor(Color.WHITE);
            holder.nameView.setTextColor(nightColor);
            holder.urlView.setTextColor(BrowserUtils.getColor(mContext, R.color.gray));
            holder.failedView.setTextColor(BrowserUtils.getColor(mContext, R.color.red_200));

        }

        final DownloadData item = (DownloadData) getItem(position);

        // A missing name shows "Unknown" here, while setFileIcon gives a null name the other-files
        // icon.
        if (item.getName() == null) {
            holder.nameView.setText("Unknown");
        } else {
            holder.nameView.setText(item.getName());
        }

        // status 5 marks a failed download
        if (item.getProgress() == 0) {
            // With no progress yet, a failed item blanks the URL line and shows the failed label,
            // and any other status shows the placeholder text; the bar is reset to 0 either way,
            // so a recycled row drops its old progress.
            if (item.getStatus() != 5) {
                holder.urlView.setText("Speeding up your download");
                holder.failedView.setVisibility(View.GONE);
            } else {
                holder.urlView.setText("");
                holder.failedView.setVisibility(View.VISIBLE);

            }
            holder.progressBar.setProgress(0);
        } else {
            String content = item.getDownloadPerSize();
            if (item.getStatus() != 5) {
                // The speed is formatted with one decimal in the default locale; for example a
                // speed of 12.34 gives "12.3KB/s", appended after three spaces.
                content = content + "   " + String.format("%.1fKB/s", item.getSpeed());
                holder.failedView.setVisibility(View.GONE);
                if (nightMode)
                    holder.nameView.setTextColor(Color.LTGRAY);
                else
                    holder.nameView.setTextColor(Color.DKGRAY);
            } else {
                holder.failedView.setVisibility(View.VISIBLE);
                // A failed item with some progress turns the name red; in the zero-progress case
                // above, the name keeps the theme color set at the top.
                holder.nameView.setTextColor(Color.RED);
                holder.failedView.setTextColor(BrowserUtils.getColor(mContext, R.color.red_200));

            }

            holder.urlView.setText(content);
            holder.progressBar.setProgress(item.getProgress());
        }

        // Status 1 or 3 shows pause and sends action 4; status 4 shows start and sends 3; status 5
        // shows restart and also sends 3. Status 6 drops the listener a recycled row had; it and
        // any other value leave the button image as it was.
        switch (item.getStatus()) {
            case 1:
            case 3:
                holder.controlButton.setImageResource(nightMode ? R.drawable.ic_download_pause_night : R.drawable.ic_download_pause);
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item, 4);
                            // The image flips to start before any status change arrives, and only
                            // when a listener exists; the next bind sets it again from the item's
                            // real status.
                            holder.controlButton.setImageResource(nightMode ? R.drawable.ic_download_start_night : R.drawable.ic_download_start);
                        }
                    }
                });
                break;
            case 4:
                holder.controlButton.setImageResource(nightMode ? R.drawable.ic_download_start_night : R.drawable.ic_download_start);

                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Start and restart both send 3, so the listener cannot tell them
                            // apart by the code alone.
                            itemClickListener.onItemClick(item, 3);
                            holder.controlButton.setImageResource(nightMode ? R.drawable.ic_download_pause_night : R.drawable.ic_download_pause);
                        }
                    }
                });
                break;
            case 5:
                holder.controlButton.setImageResource(nightMode ? R.drawable.ic_download_restart_night : R.drawable.ic_download_restart);
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item, 3);
                            holder.controlButton.setImageResource(nightMode ? R.drawable.ic_download_pause_night : R.drawable.ic_download_pause);
                        }
                    }
                });
                break;
            case 6:
                // actionListener runs each time this row is bound, such as after
                // notifyDataSetChanged or when the row scrolls back into view, so it can run more
                // than once for the same item.
                holder.controlButton.setOnClickListener(null);
                if (actionListener != null) {
                    actionListener.onActionClick(item);
                }
                break;
        }

        setFileIcon(holder.iconView, item);
        // As in the finished list, the checkbox replaces the control button, and its click toggles
        // the selection for the position captured at bind time.
        if (isSelectionMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(isSelected(position));
            holder.controlButton.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.controlButton.setVisibility(View.VISIBLE);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });
    }

    class DownloadingViewHolder extends BaseListAdapter.ItemHolder {

        private TextView nameView;
        private TextView urlView;
        private TextView failedView;
        private AnimatedProgressBar progressBar;
        private ImageView iconView;
        private ImageView controlButton;
        private CheckBox checkBox;
        private LinearLayout rootView;

        /**
         * Views are found once per holder; binding reuses these references.
         */
        DownloadingViewHolder(Context context, View itemView) {
            super(context, itemView);
            nameView = (TextView) itemView.findViewById(R.id.textName);
            urlView = (TextView) itemView.findViewById(R.id.textUrl);
            failedView = (TextView) itemView.findViewById(R.id.textFailed);
            progressBar = (AnimatedProgressBar) itemView.findViewById(R.id.progress);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            controlButton = (ImageView) itemView.findViewById(R.id.buttonControl);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
        }

    }
}
