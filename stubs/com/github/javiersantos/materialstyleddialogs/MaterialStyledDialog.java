// Stand-in for MaterialStyledDialog (com.github.javiersantos): a plain dialog showing a custom view.
package com.github.javiersantos.materialstyleddialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class MaterialStyledDialog extends Dialog {

    MaterialStyledDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private View customView;
        private int left, top, right, bottom;

        public Builder(Context context) {
            this.context = context;
        }

        /** The view is shown inside the given padding, in pixels. */
        public Builder setCustomView(View view, int left, int top, int right, int bottom) {
            this.customView = view;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        public MaterialStyledDialog build() {
            MaterialStyledDialog dialog = new MaterialStyledDialog(context);
            FrameLayout frame = new FrameLayout(context);
            frame.setPadding(left, top, right, bottom);
            if (customView != null) {
                frame.addView(customView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(frame);
            return dialog;
        }

        public MaterialStyledDialog show() {
            MaterialStyledDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
