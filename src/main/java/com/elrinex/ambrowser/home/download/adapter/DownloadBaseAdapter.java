/*
 * Shared base for the two download list adapters. It routes RecyclerView's create and bind calls
 * to the typed hooks createItemHolder and bindItemHolder, which subclasses override. It also holds
 * the listeners and the selection-mode flag that those subclasses read while binding. Turning
 * selection mode on or off redraws every row so each row can show or hide its checkbox.
 * setFileIcon maps a file name to one of seven icons through getFileType, which tests substrings
 * in a fixed order.
 */
package com.elrinex.ambrowser.home.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.galdanix.browser.R;

import java.util.List;

public class DownloadBaseAdapter<T extends BaseListAdapter.ItemHolder> extends BaseListAdapter {

    /**
     * Subclass click handlers read this field when the click happens, so a listener set after
     * binding still takes effect on the next click; while it is null, clicks are ignored.
     */
    public OnItemButtonListener buttonListener;
    public OnItemClickListener itemClickListener;
    private boolean selectionMode = false;

    public interface OnItemButtonListener {
        void onButtonClick(int pos, DownloadData item);
    }

    public interface OnItemClickListener {
        void onItemClick(DownloadData item, int action);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * notifyDataSetChanged is needed because rows already bound keep their old checkbox visibility
     * until they are bound again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setButtonListener(OnItemButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked; it holds because each subclass creates and binds the same holder
        // type.
        bindItemHolder((T) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public DownloadBaseAdapter(Context context, List data, int layoutRes) {
        super(context, data, layoutRes);
    }

    /**
     * The base version returns null; each subclass overrides it with its own holder, which
     * onCreateViewHolder passes to RecyclerView.
     */
    public T createItemHolder(ViewGroup parent, int type) {
        return null;
    }

    public void bindItemHolder(T holder, int position) {
    }


    // Selects every item in the list
    public void selectAll() {
        // Each position from 0 to count-1 is passed to select once; an empty list leaves nothing
        // to do.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            select(i);
        }
    }

    public void setFileIcon(ImageView view, DownloadData item) {
        String name = item.getName();
        // getFileType only returns values 0 to 6, so each call sets an image; for example
        // "clip.mp4" gives 3 and the video icon.
        int types = getFileType(name);

        switch (types) {
            case 0:
                view.setImageResource(R.drawable.icon_apk);
                break;
            case 1:
                view.setImageResource(R.drawable.icon_doc);
                break;
            case 2:
                view.setImageResource(R.drawable.icon_music);
                break;
            case 3:
                view.setImageResource(R.drawable.icon_video);
                break;
            case 4:
                view.setImageResource(R.drawable.icon_pic);
                break;
            case 5:
                view.setImageResource(R.drawable.icon_zip);
                break;
            case 6:
                view.setImageResource(R.drawable.icon_other);
                break;

        }
    }

    // Guesses the icon category from substrings of the file name
    private int getFileType(String name) {
        if (name == null) {
            return 6;
        }
        // The order matters because the substrings are found anywhere in the name, not only in the
        // extension: "report.pdf.zip" matches zip first and gets 5, and "notes.docx" matches doc
        // and gets 1. contains is case-sensitive, so "PHOTO.JPG" falls through to 6.
        if (name.contains("zip") ||
                name.contains("rar") ||
                name.contains("7z") ||
                name.contains("bz") ||
                name.contains("tar")) {
            return 5;
        } else if (name.contains("mp4") ||
                name.contains("3gp") ||
                name.contains("mpg")) {
            return 3;
        } else if (name.contains("jpg") ||
                name.contains("gif") ||
                name.contains("png") ||
                name.contains("jpeg") ||
                name.contains("bmp")) {
            return 4;
        } else if (name.contains("doc") ||
                name.contains("pdf")) {
            return 1;
        } else if (name.contains("mp3") ||
                name.contains("wav")) {
            return 2;
        } else if (name.contains("apk")) {
            return 0;
        } else {
            return 6;
        }
    }

}
