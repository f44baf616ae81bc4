/*
 * Holds the views of one channel row and fills them from a Channel. create looks up the
 * interest_parent_ln layout inside the inflated row, and the constructor finds the detail area,
 * name, logo and check box within that layout, so those ids must sit under it. bind copies the
 * name, image URI and selected flag; its context argument is not used.
 */
package com.elrinex.ambrowser.home.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elrinex.ambrowser.data.Channel;
import com.galdanix.browser.R;

public class ChannelHolder extends RecyclerView.ViewHolder {

    /**
     * These fields are public so that ChannelAdapter can attach click listeners to detail and
     * checkBox.
     */
    public RelativeLayout detail;
    public CheckBox checkBox;
    public SimpleDraweeView logo;
    private TextView nameView;

    private ChannelHolder(View view, LinearLayout layout) {
        super(view);
        detail = layout.findViewById(R.id.detail_ln);
        nameView = layout.findViewById(R.id.name_tv);
        logo = layout.findViewById(R.id.imgLogo);
        checkBox = layout.findViewById(R.id.chkCheck);
    }

    public static ChannelHolder create(View view) {
        LinearLayout layout = view.findViewById(R.id.interest_parent_ln);
        return new ChannelHolder(view, layout);
    }


    public void bind(Channel item, Context context) {
        nameView.setText(item.getName());
        logo.setImageURI(item.getImageSrc());
        // This holder does not write the check box state back to the Channel, so a tap changes
        // only the box until the row is bound again.
        checkBox.setChecked(item.isSelected());
    }
}
