/*
 * GridView that keeps an edit-mode flag and the position that started it; startEditMode and
 * exitEditMode are the only writers, and every constructor field-injects the bus.
 */
package com.elrinex.ambrowser.custom.view.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.elrinex.ambrowser.BrowserApp;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Grid with an edit mode: startEditMode enters it (usually on a long press), exitEditMode leaves
 * it. Subclasses decide what a tap does while editing.
 */
public class DynamicGridView extends GridView {
    @Inject Bus bus;

    private boolean editMode = false;
    private int editPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
        inject();
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inject();
    }

    /**
     * Any failure, such as a null component before BrowserApp.onCreate has run, is printed and
     * swallowed, which leaves bus null.
     */
    private void inject() {
        try {
            BrowserApp.getAppComponent().inject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters edit mode from the item at position (INVALID_POSITION when none).
     */
    public void startEditMode(int position) {
        // The position is stored unchecked; a second call replaces it without an exit in between.
        editMode = true;
        editPosition = position;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Position of the item that started edit mode, or INVALID_POSITION outside edit mode.
     */
    public int getEditPosition() {
        return editPosition;
    }

    public void exitEditMode() {
        editMode = false;
        // Resetting to INVALID_POSITION keeps getEditPosition in step with the flag after leaving
        // edit mode.
        editPosition = INVALID_POSITION;
    }
}
