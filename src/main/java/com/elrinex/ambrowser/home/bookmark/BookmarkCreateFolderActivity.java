/*
 * Creates a new folder, or edits an existing bookmark or folder, using a title field, a url field
 * shown only for non-folder items, and a folder picker. createIntent with a bookmark sets up an
 * edit; the plain variant sets up a new folder. onCreate reads the parent from "PARAM" and, when
 * the static handoff is empty, recovers the edited item by its "ID". It then builds the views and
 * fills them from that item. Save checks the fields, either saves the item or adds a folder under
 * parentId, and finishes.
 */
package com.elrinex.ambrowser.home.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.galdanix.browser.R;

public class BookmarkCreateFolderActivity extends BaseChildActivity implements View.OnClickListener {
    protected ImageView clearTitleButton;
    protected EditText titleEdit;
    protected ImageView clearUrlButton;
    protected EditText urlEdit;
    protected RelativeLayout urlLayout;
    protected TextView folderText;
    private LinearLayout saveButton;

    /**
     * The folder shown by the caller (extra "PARAM"), or the edited item's own parent, unless a
     * folder is picked. Saving an edit also writes this value as the parent.
     */
    private long parentId = 0;

    /**
     * Static handoff from createIntent to onCreate; the intent carries only the id, read again
     * after a restart of the process. Whichever createIntent ran last decides what the next
     * screen edits.
     */
    private static Bookmark editingBookmark = null;

    public static Intent createIntent(Context context, Bookmark bookmark) {
        Intent intent = new Intent(context, BookmarkCreateFolderActivity.class);
        editingBookmark = bookmark;
        // The bookmark must already have an id, because the cast unboxes it.
        return intent.putExtra("ID", (long) bookmark.getId());
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BookmarkCreateFolderActivity.class);
        // Clearing the handoff makes the next screen create a folder instead of editing an item
        // left from an earlier call.
        editingBookmark = null;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.bookmark.BookmarkCreateFolderActivity");
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.bookmark_activiy_create_folder);

        setToolbarTitle("Bookmarks");
        // Only the new-folder caller sets "PARAM". Edit intents leave it at 0 until
        // loadEditingBookmark replaces it with the item's parent.
        parentId = getIntent().getLongExtra("PARAM", 0);
        if (editingBookmark == null && getIntent().hasExtra("ID")) {
            editingBookmark = Bookmark.findById(Bookmark.class, getIntent().getLongExtra("ID", 0));
        }
        // The views must exist before loadEditingBookmark writes into them.
        initViews();
        loadEditingBookmark();
    }

    private void initViews() {
        // The returned layout serves as the save control; setClickable makes it respond to taps.
        saveButton = addIconText(R.drawable.dialog_choice_checked, "Save");
        saveButton.setClickable(true);

        clearTitleButton = (ImageView) findViewById(R.id.buttonTitleClear);
        titleEdit = (EditText) findViewById(R.id.editTitle);
        clearUrlButton = (ImageView) findViewById(R.id.buttonUrlClear);
        urlEdit = (EditText) findViewById(R.id.editUrl);
        urlLayout = (RelativeLayout) findViewById(R.id.layoutUrl);
        folderText = (TextView) findViewById(R.id.textFolder);
        folderText.setOnClickListener(this);
        bindClearButton(titleEdit, clearTitleButton);
        bindClearButton(urlEdit, clearUrlButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString();
                // The title is checked first. An empty url counts as an error only while the url
                // row is visible.
                if (TextUtils.isEmpty(title)) {
                    showToast("Folder name can not be empty");
                } else {
                    String url = "";
                    if (urlLayout.getVisibility() != View.GONE) {
                        url = urlEdit.getText().toString();
                        if (TextUtils.isEmpty(url)) {
                            showToast("Url can not be empty");
                            return;
                        }
                    }
                    if (editingBookmark != null) {
                        editingBookmark.setParent(parentId);
                        editingBookmark.setName(title);
                        // Folders reach this point with url "", so their stored url is left as it
                        // was.
                        if (!TextUtils.isEmpty(url)) {
                            editingBookmark.setUrl(url);
                        }
                        editingBookmark.save();
                    } else {
                        // With no item being edited, the title becomes a new folder under the
                        // chosen parent.
                        Bookmark.addFolder(parentId, title);
                    }
                    finish();
                }
            }
        });
    }

    private void loadEditingBookmark() {
        if (editingBookmark != null) {
            // Replaces the "PARAM" value with the item's own parent, so a save leaves the item
            // where it is unless another folder is picked.
            parentId = editingBookmark.getParentId();
            if (editingBookmark.isFolder()) {
                // Hiding the url row for folders also turns off the url check when saving.
                urlLayout.setVisibility(View.GONE);
            } else {
                urlLayout.setVisibility(View.VISIBLE);
                urlEdit.setText(editingBookmark.getUrl());
            }
            titleEdit.setText(editingBookmark.getName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textFolder) {
            // A folder being edited is passed as the exception argument; a plain bookmark or a new
            // folder passes null.
            Bookmark exception = editingBookmark != null && editingBookmark.isFolder() ? editingBookmark : null;
            startActivity(BookmarkSelectFolderActivity.createIntent(context, exception,
                    new BookmarkSelectFolderActivity.FolderSelectListener() {
                        @Override
                        public void onFolderSelected(Bookmark bookmark) {
                            // Any failure while applying the choice is logged and otherwise
                            // ignored. The root entry has no id and stands for parent 0.
                            try {
                                parentId = bookmark.getId() != null ? bookmark.getId() : 0;
                                folderText.setText(bookmark.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        }
    }

    private void bindClearButton(final EditText editText, final ImageView button) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds text.
                if (!TextUtils.isEmpty(String.valueOf(s))) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers onTextChanged above, which hides this button again.
                editText.setText("");
            }
        });
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.bookmark.BookmarkCreateFolderActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.bookmark.BookmarkCreateFolderActivity");
        super.onStart();
    }
}
