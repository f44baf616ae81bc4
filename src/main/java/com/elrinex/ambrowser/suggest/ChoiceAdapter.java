/*
 * Shows a list of strings as checkable rows and checks the row whose text equals the selected
 * item. The framework's create and bind callbacks forward to newViewHolder and bindView, which
 * inflate the layout given to the base class and fill each holder. setSelectedItem only stores the
 * value, so rows already shown keep their check until they are bound again.
 */
package com.elrinex.ambrowser.suggest;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.galdanix.browser.R;

import java.util.List;

public class ChoiceAdapter extends BaseListAdapter<String, ChoiceAdapter.ChoiceViewHolder> {
    private Context context;
    /**
     * Stays null until setSelectedItem is called; equals(null) is false, so no row is checked
     * before then.
     */
    private String selectedItem;

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public ChoiceAdapter(Context context, List<String> list) {
        super(context, list, R.layout.dialog_choice_item);
        this.context = context;
    }

    public ChoiceViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(getContext(), inflateDefaultView(parent));
    }

    public void setSelectedItem(String item){
        this.selectedItem = item;
    }

    public void bindView(ChoiceViewHolder viewHolder, int position) {
        String item = getItem(position);
        viewHolder.nameView.setText(item);
        // Both branches set the state, so a holder bound earlier to the selected item does not
        // stay checked when it shows another string.
        if(item.equals(selectedItem))
            viewHolder.nameView.setChecked(true);
        else
            viewHolder.nameView.setChecked(false);
        // Night mode is read on each bind; outside it no color is set, so the layout's own colors
        // stay as inflated.
        if(Events.NightMode.isNightMode()){
            viewHolder.rootView.setBackgroundColor(BrowserUtils.getColor(context,R.color
                    .night_item_list));
            viewHolder.nameView.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * Keeps the checkable name view and the row's root layout, found once by id when the holder is
     * made.
     */
    class ChoiceViewHolder extends BaseListAdapter.ItemHolder{
        private CheckedTextView nameView;
        private LinearLayout rootView;
        ChoiceViewHolder(Context context, View view) {
            super(context, view);
            nameView = (CheckedTextView) view.findViewById(R.id.textName);
            rootView = (LinearLayout) view.findViewById(R.id.rootViewItem);
        }
    }
}
