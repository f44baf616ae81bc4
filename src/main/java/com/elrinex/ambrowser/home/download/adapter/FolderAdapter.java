/*
 * Backs a ListView of folder choices from a list of ChooseSaveDownloadActivity.FolderItem entries,
 * which setFolders replaces as a whole. Until a list is set the count is 0, so no rows are
 * requested.
 */
package com.elrinex.ambrowser.home.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrinex.ambrowser.home.download.ChooseSaveDownloadActivity;
import com.galdanix.browser.R;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    List folders;
    Context context;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    public void setFolders(List folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders != null ? folders.size() : 0;
    }

    public ChooseSaveDownloadActivity.FolderItem getFolder(int position){
        // Each element is cast to FolderItem, so the list must hold only FolderItem entries; a
        // position out of range throws from List.get.
        return folders != null ? (ChooseSaveDownloadActivity.FolderItem) folders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is and only its name text is reset; a new row is
        // inflated without a parent.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.download_choose_item, null);
        }
        TextView name = (TextView) v.findViewById(R.id.folder_name);

        name.setText(getFolder(position).getName());

        return v;
    }
}
