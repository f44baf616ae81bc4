/*
 * Lists bookmark folders so the user can pick a target, for example when moving a bookmark.
 * createIntent puts the bookmark being moved and the result listener into static fields instead of
 * the intent, so it must be called before the activity starts. setupFolderList loads every folder,
 * drops the moving bookmark and its whole subtree, and shows the rest. A row tap hands that folder
 * to the listener and closes the activity.
 */
package com.elrinex.ambrowser.home.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.custom.adapter.BaseListAdapter;
import com.elrinex.ambrowser.home.bookmark.adapter.FolderListAdapter;
import com.elrinex.ambrowser.sugar_model.Bookmark;
import com.galdanix.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for choosing a bookmark folder.
 */

public class BookmarkSelectFolderActivity extends BaseChildActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    private FolderListAdapter adapter;

    /**
     * Static, so both values outlive this activity and are shared by every instance until the next
     * createIntent call.
     */
    private static Bookmark movingBookmark = null;
    private static BookmarkSelectFolderActivity.FolderSelectListener listener = null;

    /**
     * The returned intent carries no extras; the bookmark and listener reach onCreate only through
     * the static fields.
     */
    public static Intent createIntent(Context context, Bookmark bookmark, FolderSelectListener l) {
        Intent intent = new Intent(context, BookmarkSelectFolderActivity.class);
        movingBookmark = bookmark;
        listener = l;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Firebase Performance start-trace hooks record when each lifecycle step runs for this
        // class name.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.bookmark.BookmarkSelectFolderActivity");
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_simple_list);
        setToolbarTitle("Select folder");
        setupFolderList();
    }

    private void setupFolderList() {
        recyclerView = initRecyclerView(R.id.recyclerView);
        List<Bookmark> folders = Bookmark.getAllFolder();
        // leave out the given bookmark and every folder inside it
        List<Bookmark> removed = new ArrayList<>();
        List<Long> removedIds = new ArrayList<>();
        // A null movingBookmark keeps all folders, which suits picking a folder with nothing being
        // moved.
        if (movingBookmark != null)
        for (Bookmark bo : folders) {
            // Drops the bookmark itself, matched by reference or by equal id, and folders whose
            // parent was dropped; the list is depth-first, so a parent comes before its
            // children. movingBookmark must have a non-null id here.
            if (bo.getId() == movingBookmark.getId()
                    || (bo.getId() != null && bo.getId().equals(movingBookmark.getId()))
                    || removedIds.contains(bo.getParentId())) {
                // Example: folders A(id 1), B(id 2, parent 1), C(id 3, parent 2), D(id 4, no
                // parent) with A moving. A matches by id, then B and C match through removedIds
                // [1] and [1, 2], and only D is left.
                removed.add(bo);
                removedIds.add(bo.getId());
            }
        }
        // Removal is collected first and applied after the loop, because changing the list during
        // the for-each would throw.
        folders.removeAll(removed);
        adapter = new FolderListAdapter(context, folders);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener runs before finish(), so it sees the chosen folder while this
                // activity still exists.
                Bookmark folder = (Bookmark) adapter.getItem(position);
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Callback that receives the folder the user tapped.
     */
    public interface FolderSelectListener {
        void onFolderSelected(Bookmark folder);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.bookmark.BookmarkSelectFolderActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.bookmark.BookmarkSelectFolderActivity");
        super.onStart();
    }
}
