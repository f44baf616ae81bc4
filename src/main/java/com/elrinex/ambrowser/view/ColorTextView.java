/*
 * Renders its text as HTML in which chosen substrings are wrapped in font color tags. When
 * inflated from XML, two pipe-separated attributes give target strings and colors that are paired
 * by position and applied once to the initial text. Afterwards, setText(String, String, String) or
 * chained highlight calls color further targets. The source string with its inserted tags is kept
 * in sourceText, and each change is shown by parsing it with Html.fromHtml.
 */
package com.elrinex.ambrowser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that colors inline text.
 */
public class ColorTextView extends AppCompatTextView {

    private List<String> targets = new ArrayList<>();
    private List<String> colors = new ArrayList<>();

    private int count;
    private String sourceText;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ColorTextView, 0, 0);
        // Index 0 holds the targets list and index 1 the colors list; either may be null when the
        // attribute is absent.
        String targetsString = attributes.getString(0);
        String colorsString = attributes.getString(1);
        attributes.recycle();

        splitLists(targetsString, colorsString);
        applyColors();
    }

    private void splitLists(String targets, String colors) {
        try {
            if (targets != null && !targets.equals("")) {
                // split takes a regex, so the pipe must be escaped: "Go|Stop" becomes ["Go",
                // "Stop"].
                String[] targetsArray = targets.split("\\|");
                for (int i = 0; i < targetsArray.length; i++) {
                    this.targets.add(targetsArray[i]);
                }
            }

            if (colors != null && !colors.equals("")) {
                String[] colorsArray = colors.split("\\|");
                for (int i = 0; i < colorsArray.length; i++) {
                    this.colors.add(colorsArray[i]);
                }
            }

            // Unpaired entries are ignored: three targets with two colors gives count 2, so the
            // third target stays uncolored.
            this.count = Math.min(this.colors.size(), this.targets.size());
            sourceText = getText().toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void applyColors() {
        try {
            if (sourceText != null && !sourceText.equals("")) {
                for (int i = 0; i < count; i++) {
                    // String.replace colors every occurrence of each target, and the targets are
                    // applied in list order.
                    sourceText = sourceText.replace(targets.get(i),
                            wrapColor(colors.get(i), targets.get(i)));
                }
            }

            if (sourceText != null && !sourceText.equals("")) {
                setText(Html.fromHtml(sourceText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored source, so highlights from earlier calls are dropped before this one
     * target is colored.
     */
    public void setText(String sourceText, String target, String color) {
        this.sourceText = sourceText;
        highlight(target, color);
    }

    public ColorTextView highlight(String target, String color) {
        try {
            if (sourceText != null && !sourceText.equals("")) {
                // The target is matched as plain text; repeated calls build on earlier highlights.
                sourceText = sourceText.replace(target, wrapColor(color, target));
            }

            if (sourceText != null && !sourceText.equals("")) {
                setText(Html.fromHtml(sourceText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * For example, wrapColor("#ff0000", "Go") returns <font color="#ff0000">Go</font>.
     */
    public String wrapColor(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }
}
