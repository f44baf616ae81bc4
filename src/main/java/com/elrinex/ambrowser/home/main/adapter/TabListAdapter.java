/*
 * Shows Channel tabs from the main_browser_add_tab_activity_list_item layout and makes rows
 * draggable while editing. For a channel with tabs, bindHolder tags the row container with its
 * position, starts a system drag on touch-down with that container as local state, and attaches a
 * TabDragListener that reads the tags. Outside editing, or for a channel with no tabs, both
 * listeners are removed. setEditing rebinds all rows so the change shows at once, while
 * setDragLocked only takes effect at the next bind. Item storage comes from BaseListAdapter, and
 * TabDragListener edits that list through getItems and setItems.
 */
package com.elrinex.ambrowser.home.main.adapter;

import android.content.ClipData;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.data.Channel;
import com.galdanix.browser.R;

import java.util.List;

public class TabListAdapter extends BaseListAdapter {

    /**
     * Controls the close icon and drag setup in bindHolder, and the result of canDragAt.
     */
    boolean editing = false;

    private boolean dragLocked = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TabListAdapter.TabListHolder menuHolder = (TabListAdapter.TabListHolder) holder;
        bindHolder(menuHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TabListAdapter(Context context, List list) {
        super(context, list, R.layout.main_browser_add_tab_activity_list_item);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    /**
     * Nothing is refreshed here, so rows already on screen keep their close icon state until they
     * are rebound.
     */
    public void setDragLocked(boolean dragLocked) {
        this.dragLocked = dragLocked;
    }

    public boolean canDragAt(int position) {
        // With editing on, positions 0 and 1 return false and position 2 returns true. With
        // editing off, every position returns false.
        return editing && (position >= 2);
    }

    public TabListHolder createHolder(ViewGroup parent, int viewType) {
        return new TabListHolder(getContext(), inflateDefaultView(parent));
    }

    public void bindHolder(TabListHolder view, int position) {
        Channel channel = (Channel) getItem(position);

        view.nameView.setText(channel.getName());

        // A channel with a tab count of zero gets no close icon and no drag, even while editing.
        if (channel.getTabCount() > 0) {
            //close button and background
            if (!editing || dragLocked) {
                view.closeIcon.setVisibility(View.GONE);
            } else {
                view.closeIcon.setVisibility(View.VISIBLE);
            }

            //editing and dragging
            if (editing) {
                //Setup Drag
                view.container.setTag(position);
                // The tag set just above is the index TabDragListener reads. It is rewritten on
                // every bind, so it follows each notifyDataSetChanged.
                view.container.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The container serves as both the drag shadow and the local
                                // state, which is how TabDragListener finds the dragged row. The
                                // empty ClipData carries nothing. Falling through to default is
                                // harmless, and returning false lets the touch reach other
                                // handlers.
                                v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), v, 0);
                            default:
                                break;
                        }
                        return false;
                    }
                });

                // A new listener is made on every bind, so each container's dragging flag starts
                // out false.
                TabDragListener dragListener = new TabDragListener(null);
                view.container.setOnDragListener(dragListener);
            } else {
                // Both listeners are cleared because a recycled holder may still carry them from
                // an earlier editing bind.
                view.container.setOnDragListener(null);
                view.container.setOnTouchListener(null);
            }
        } else {
            view.closeIcon.setVisibility(View.GONE);
            view.container.setOnDragListener(null);
            view.container.setOnTouchListener(null);
        }
    }

    class TabListHolder extends BaseListAdapter.ItemHolder {

        private LinearLayout container;
        private TextView nameView;
        private ImageView closeIcon;

        TabListHolder(Context context, View view) {
            super(context, view);
            container = (LinearLayout) view.findViewById(R.id.layoutContainer);
            nameView = (TextView) view.findViewById(R.id.textName);
            closeIcon = (ImageView) view.findViewById(R.id.imageClose);
            // Hidden at creation; bindHolder decides its visibility on each bind.
            closeIcon.setVisibility(View.GONE);
        }
    }
}
