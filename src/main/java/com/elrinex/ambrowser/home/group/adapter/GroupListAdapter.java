/*
 * Binds a list of ChannelItem groups into RecyclerView rows that show an avatar, a title, a
 * description and a follow toggle. onCreateViewHolder inflates the adapter's layout into a
 * GroupViewHolder, and onBindViewHolder fills it from the item at that position. A tap on the
 * follow button first notifies the registered GroupClickListener. It then toggles the stored
 * follow state through FirestoreData, repaints the button from AppConfig and asks the RecyclerView
 * to rebind the row. The button's look always comes from AppConfig.isFollowing, keyed by the item
 * id as a string, so binding and clicking read the same state.
 */
package com.elrinex.ambrowser.home.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.ChannelItem;
import com.elrinex.ambrowser.utils.ImageLoader;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;

import java.util.List;

public class GroupListAdapter extends BaseListAdapter {

    /**
     * Optional; when null, follow taps still toggle and repaint the button, but no one else is
     * told.
     */
    private GroupClickListener followClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter makes holders.
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The listener set here fires only from the follow button, not from a tap on the row itself.
     */
    public void setOnItemClickListener(GroupClickListener listener) {
        this.followClickListener = listener;
    }
    public interface GroupClickListener {
        void onFollowClick(ChannelItem item, int position);
    }

    public GroupListAdapter(Context context, List items) {
        super(context, items, R.layout.group_list_item);
    }

    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindHolder(final GroupViewHolder holder, final int position) {
        final ChannelItem item = (ChannelItem) getItem(position);
        holder.titleView.setText(item.title);
        holder.descView.setText(item.desc);

        // The ic_empty_user drawable is the placeholder for the avatar image.
        ImageLoader.loadImageWithPlaceholder(holder.avatar, item.imageSrc, R.drawable.ic_empty_user);

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followClickListener != null) {
                    // Called before the toggle, so the listener sees the item while its stored
                    // state is still the old one.
                    followClickListener.onFollowClick(item, position);
                }

                FirestoreData.UserDataStore.toggleFollowing(item);

                // Refreshes the button at once from the stored state, looked up by group id.
                updateFollowButton(holder.followButton, AppConfig.isFollowing(String.valueOf(item.id)));

                // Rebinds this row, which runs bindHolder again and reapplies the button state and
                // the theme colors.
                notifyItemChanged(position);
            }
        });

        // The button is set on every bind because a recycled holder still shows whatever state the
        // previous row left on it.
        updateFollowButton(holder.followButton, AppConfig.isFollowing(String.valueOf(item.id)));

        // Night mode: lighter text on the dark background
        if (Events.currentTheme.isNightMode()) {
            if (holder.titleView != null) holder.titleView.setTextColor(0xFFCCCCCC);
            if (holder.descView != null) holder.descView.setTextColor(0xFFCCCCCC);
        }
    }

    /**
     * Maps the follow flag onto one of two fixed looks, "Following" or "Follow", each with its own
     * background selector and text color.
     */
    private void updateFollowButton(TextView button, boolean isFollowing) {
        if (isFollowing) {
            button.setText("Following");
            button.setBackgroundResource(R.drawable.selector_group_following_button);
            button.setTextColor(0xFF888888);
        } else {
            button.setText("Follow");
            button.setBackgroundResource(R.drawable.selector_group_follow_button);
            button.setTextColor(0xFFFFFFFF);
        }
        button.invalidate();
    }

    class GroupViewHolder extends ItemHolder {

        private ImageView avatar;
        private TextView titleView;
        private TextView descView;
        private TextView followButton;

        GroupViewHolder(Context context, View itemView) {
            super(context, itemView);

            avatar = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.textTitle);
            descView = (TextView) itemView.findViewById(R.id.textDesc);
            followButton = (TextView) itemView.findViewById(R.id.buttonFollowing);
        }
    }
}
