/*
 * Backs a list of storage locations, one row each showing the location's label, a used-space
 * progress bar and its free and total size. getView recycles rows through a ViewHolder kept in the
 * view tag and picks a rounded background by the row's place in the list. It reads sizes with
 * StatFs through the static helpers availableBytes, totalBytes and usedPercent, and formatSize
 * turns their byte counts into short text. A null list behaves as empty, and each element is cast
 * to StorageLocation when drawn. Night mode switches icons and colors to light variants.
 */
package com.elrinex.ambrowser.home.setting.storage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.files.StorageLocation;
import com.elrinex.ambrowser.core.event.Events;
import com.galdanix.browser.R;

import java.io.File;
import java.util.List;

public class StorageAdapter extends BaseAdapter
{
    /**
     * Untyped list; getView casts each element to StorageLocation, so other element types fail
     * there with a ClassCastException.
     */
    private List items;
    private Context context;
    private LayoutInflater inflater;

    public StorageAdapter(Context context, List list)
    {
        this.context = context;
        items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        if (items != null) {
            // With a non-null list, an out-of-range position is left to List.get, which throws
            // IndexOutOfBoundsException.
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        ViewHolder viewholder;
        // A null list or a position past the end yields null instead of a row.
        if (items == null || items.size() <= position) {
            return null;
        }
        // A null view means no recycled row is available, so a new one is inflated, its child
        // views are found once and kept in a ViewHolder stored as the tag; a recycled row gets its
        // holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.setting_storage_item, null);
            viewholder = new ViewHolder();
            viewholder.itemLayout = (LinearLayout) view.findViewById(R.id.relative_lyt);
            viewholder.typeText = (TextView) view.findViewById(R.id.storage_type);
            viewholder.progressBar = (ProgressBar) view.findViewById(R.id.storage_pb);
            viewholder.spaceText = (TextView) view.findViewById(R.id.storage_space);
            viewholder.storageLayout = (LinearLayout) view.findViewById(R.id.itemStorage);
            viewholder.forwardButton = (ImageView) view.findViewById(R.id.download_storage_btn_forward);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }


        // The background depends on the row's place: a sole row gets the fully rounded rectangle,
        // the first of several gets the top shape, the last gets the bottom shape and the rest get
        // the middle shape. With three items, rows 0, 1 and 2 get top, middle and bottom. Before
        // API 16, setBackgroundDrawable applies the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if(position == 0) {
                if (getCount() == 1) {
                    StateListDrawable listDrawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.selector_button_rect_white);
                    viewholder.itemLayout.setBackground(listDrawable);
                }else{
                    StateListDrawable listDrawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.setting_item_top_selector);
                    viewholder.itemLayout.setBackground(listDrawable);
                }
            }else if(position == items.size() - 1 ){
                StateListDrawable listDrawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.setting_item_bottom_selector);
                viewholder.itemLayout.setBackground(listDrawable);
            }else {
                StateListDrawable listDrawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.setting_item_middle_selector);
                viewholder.itemLayout.setBackground(listDrawable);
            }
        } else {
            if(position == 0) {
                if (getCount() == 1) {
                    StateListDrawable listDrawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.selector_button_rect_white);
                    viewholder.itemLayout.setBackgroundDrawable(listDrawable);
                }else{
                    StateListDrawable listDrawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.setting_item_top_selector);
                    viewholder.itemLayout.setBackgroundDrawable(listDrawable);
                }
            }else if(position == items.size() - 1 ){
                StateListDrawable listDrawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.setting_item_bottom_selector);
                viewholder.itemLayout.setBackgroundDrawable(listDrawable);
            }else {
                StateListDrawable listDrawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.setting_item_middle_selector);
                viewholder.itemLayout.setBackgroundDrawable(listDrawable);
            }
        }

        StorageLocation storage = (StorageLocation) items.get(position);

        // A null element skips all text, icon and progress updates, leaving only the background
        // set above.
        if (storage != null) {
            String path = storage.getPath();
            String availableHint = context.getString(R.string.s_download_text_availableSpace);
            String availableSize = formatSize(availableBytes(path));
            String totalHint = context.getString(R.string.s_total_available);
            String totalSize = formatSize(totalBytes(path));

            int usedPercent = usedPercent(path);

            // Clamps the value to 0 through 100 before it reaches the progress bar.
            if (usedPercent < 0) {
                usedPercent = 0;
            } else if (usedPercent > 100) {
                usedPercent = 100;
            }

            boolean isThemeDark = Events.currentTheme.isNightMode();
            //Validating whether sdcard is Internal or External
            if (storage.getLabel(context).equals(context.getString(R.string.s_download_innerSDCard))) {
                if(isThemeDark) {
                    setLeftDrawable(viewholder.typeText,R.drawable.download_internal_storage_white);
                }else{
                    setLeftDrawable(viewholder.typeText,R.drawable.download_internal_storage);
                }
               } else {
                if(isThemeDark) {
                    setLeftDrawable(viewholder.typeText,R.drawable.download_extra_storage_white);
                }else{
                    setLeftDrawable(viewholder.typeText,R.drawable.download_extra_storage);
                }
            }

            viewholder.typeText.setText(storage.getLabel(context));
            viewholder.progressBar.setProgress(usedPercent);
            viewholder.spaceText.setText(String.format("%s %s , %s %s", availableHint, availableSize, totalHint, totalSize));

            if(isThemeDark) {
                viewholder.typeText.setTextColor(BrowserUtils.getColor(context,R.color.white));
                viewholder.spaceText.setTextColor(Color.LTGRAY);
                viewholder.storageLayout.setBackgroundResource(R.drawable.shape_round_black);
                viewholder.forwardButton.setImageResource(R.drawable.ic_setting_arrow_light);
            }
        }

        return view;
    }

    void setLeftDrawable(TextView textView, int drawableId){
        Drawable leftDrawable = context.getResources().getDrawable(drawableId);
        // setCompoundDrawables draws the drawable at its current bounds, so the bounds are set to
        // its minimum size first; without them it would have no area to draw in.
        leftDrawable.setBounds(0,0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(leftDrawable, null, null, null);
    }

    public class ViewHolder
    {
        private LinearLayout storageLayout;
        private ImageView forwardButton;
        public LinearLayout itemLayout;
        public ProgressBar progressBar;
        public TextView spaceText;
        public TextView typeText;
        public ViewHolder() {

        }
    }

    /**
     * Picks the largest unit the size reaches, with 1024 as the step. Bytes and kilobytes are
     * whole numbers cut down by integer division, and megabytes and gigabytes keep one decimal.
     * For example 1023 gives "1023B", 1536 gives "1K", 5242880 gives "5.0M" and 3221225472 gives
     * "3.0G". The decimal separator follows the default locale.
     */
    public static String formatSize(long size) {
        if (size < 1024)
            return String.format("%dB", size);
        if (size < 1024 * 1024) {
            return String.format("%dK", size / 1024);
        }
        if (size < 1024 * 1024 * 1024) {
            return String.format("%.1fM", size / (1024.0 * 1024));
        }
        return String.format("%.1fG", size / (1024.0 * 1024 * 1024));
    }

    public static long availableBytes(String path) {
        try {
            StatFs statFs = new StatFs(new File(path).getPath());
            // The block count is an int, so one factor is widened to long before multiplying;
            // 2000000 blocks of 4096 bytes make 8192000000, past the int range. Any failure,
            // including a null path making new File throw, returns 0.
            return statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
        } catch (Throwable ignore) {
            return 0;
        }
    }

    public static long totalBytes(String path) {
        // A null or empty path gives 0 without touching StatFs.
        if (!TextUtils.isEmpty(path)) {
            try {
                StatFs statFs = new StatFs(new File(path).getPath());
                return statFs.getBlockCount() * (long) statFs.getBlockSize();
            } catch (Throwable ignore) {
                return 0;
            }
        }
        return 0;
    }

    public static int usedPercent(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                StatFs statFs = new StatFs(new File(path).getPath());
                long totalBlocks = statFs.getBlockCount();
                // Used space is the total less the available blocks. The percentage is computed in
                // long and cut down by integer division, so 1000 total and 250 available blocks
                // give 750 used and 75. No used blocks, a zero total or any failure give 0.
                long usedBlocks = totalBlocks - statFs.getAvailableBlocks();
                if (usedBlocks > 0 && totalBlocks > 0) {
                    return (int) (usedBlocks * 100 / totalBlocks);
                }
            } catch (Throwable ignore) {

            }
        }
        return 0;
    }
}
