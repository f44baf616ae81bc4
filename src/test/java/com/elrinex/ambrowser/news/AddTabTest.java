/*
 * Drives the add-tab screen and checks both its lists and the saved channels, read back with
 * NewsTabs.load(false), after each step. The steps are: recommended channels taken into mine, a
 * reorder through the ItemTouchHelper callback, a removal in edit mode, and the English radio,
 * whose effect is also awaited in the remote user document. A second test reorders by feeding
 * drag-entered events to TabDragListener and checks that the data and the drawn rows stay in step
 * and that pausing saves the order.
 */
package com.elrinex.ambrowser.news;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.Channel;
import com.elrinex.ambrowser.data.NewsTabs;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.AddTabActivity;
import com.elrinex.ambrowser.home.main.adapter.TabDragListener;
import com.elrinex.ambrowser.home.main.adapter.TabListAdapter;
import com.galdanix.browser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AddTabTest extends NewsTestCase {

    /**
     * Names in list order, so whole lists can be compared with assertEquals.
     */
    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel c : channels) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * The idle before the tap lets a list that has just changed bind its rows. A position that is
     * not laid out gives null, and the tap then throws.
     */
    private static void tap(RecyclerView list, int position) {
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    @Test
    public void channelsMoveAndReorderAndTheLanguageRadiosSetTheFlag() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.buttonAddTab).performClick();
        AddTabActivity add = follow(main, AddTabActivity.class);
        RecyclerView mine = add.findViewById(R.id.recyclerViewMyChannel);
        RecyclerView recommended = add.findViewById(R.id.recyclerViewRecommendChannel);
        // The two lists together hold every channel of getAllChannels and two more.
        int mineAtFirst = mine.getAdapter().getItemCount(), all = AppConfig.getAllChannels().getChannels().size();
        assertEquals(all + 2, mineAtFirst + recommended.getAdapter().getItemCount());

        // two recommended channels become mine, in that order, and are saved
        String first = ((TextView) recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textName)).getText().toString();
        tap(recommended, 0);
        // Position 0 is read again because the first tapped row has left the recommended list and
        // the next one has moved up.
        String second = ((TextView) recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textName)).getText().toString();
        tap(recommended, 0);
        // Taken channels are added at the end, in tap order, so first and second are the last two
        // saved.
        List<String> saved = names(NewsTabs.load(false).getChannels());
        assertEquals(mineAtFirst + 2, mine.getAdapter().getItemCount());
        assertEquals(first, saved.get(saved.size() - 2));
        assertEquals(second, saved.get(saved.size() - 1));

        // the drag callback is attached to my channels: a move is saved
        ItemTouchHelper helper = null;
        // The helper is attached as an item decoration. The loop keeps the last one found; if
        // there is none, helper stays null and reading the field below throws.
        for (int i = 0; i < mine.getItemDecorationCount(); i++) {
            if (mine.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) mine.getItemDecorationAt(i);
            }
        }
        // The callback is read by its field name through reflection. If the support library has no
        // such field, getDeclaredField throws NoSuchFieldException.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // Moving the next-to-last row onto the last row swaps them: [.., first, second] becomes
        // [.., second, first], and the new order is saved without any further step.
        int last = mine.getAdapter().getItemCount() - 1;
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(mine,
                mine.findViewHolderForAdapterPosition(last - 1), mine.findViewHolderForAdapterPosition(last));
        saved = names(NewsTabs.load(false).getChannels());
        assertEquals(second, saved.get(saved.size() - 2));
        assertEquals(first, saved.get(saved.size() - 1));

        // in edit mode a tap on one of mine gives it back to the recommended list
        tapText(add, "Edit");
        // After the swap, the last row holds first, so this tap gives first back.
        tap(mine, mine.getAdapter().getItemCount() - 1);
        assertEquals(mineAtFirst + 1, mine.getAdapter().getItemCount());
        assertFalse(names(NewsTabs.load(false).getChannels()).contains(first));

        // the English radio clears the one language flag and tells the user document
        add.findViewById(R.id.radioEnglish).performClick();
        assertFalse(AppConfig.isHindi());
        String user = BrowserApp.getInstance().appDatabase.getUserId();
        idleUntil("the language in Firestore", () -> "english".equals(NewsPageTest.field(user, "language")));
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drag of {@code dragged} enters row {@code over}, as the system tells that row's listener (a TabDragListener). */
    private static void dragEnters(View over, View dragged) {
        // Only onDrag is used, so the listener is built with null. The local state carries the
        // dragged row's view, as the system passes it during a drag.
        new TabDragListener(null).onDrag(over, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENTERED).setLocalState(dragged).build());
        idle(1000);
    }

    @Test
    public void aRowDraggedOverRowsStaysInStepWithTheListAndIsSavedOnLeaving() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.buttonAddTab).performClick();
        ActivityController<AddTabActivity> screen = Robolectric.buildActivity(AddTabActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView mine = screen.get().findViewById(R.id.recyclerViewMyChannel);
        RecyclerView recommended = screen.get().findViewById(R.id.recyclerViewRecommendChannel);
        for (int i = 0; i < 3; i++) {
            // The recommended list rebinds after each tap, so each round waits for a row at
            // position 0.
            idleUntil("a recommended channel", () -> recommended.findViewHolderForAdapterPosition(0) != null);
            tap(recommended, 0);
        }
        tapText(screen.get(), "Edit");
        // The adapter's live list, so later reads see the reorder made by the drags.
        List<Channel> data = ((TabListAdapter) mine.getAdapter()).getItems();
        Channel moved = data.get(2);
        // over the row two places on, then back over the next one
        View dragged = row(mine, 2);
        // Example: [a, b, X, c, d] with X at 2 becomes [a, b, c, d, X] over row 4, then [a, b, c,
        // X, d] back over row 3, which the assert checks.
        dragEnters(row(mine, 4), dragged);
        dragEnters(row(mine, 3), dragged);
        assertEquals(moved, data.get(3));
        // Each drawn row must show the name at the same index of the data, so the moves have been
        // passed on to the views.
        for (int i = 0; i < data.size(); i++) {
            assertEquals(data.get(i).getName(), ((TextView) row(mine, i).findViewById(R.id.textName)).getText().toString());
        }
        // Pausing the screen saves. What is saved equals the adapter's items from index 2 on, so
        // the first two rows are not among the saved channels.
        screen.pause();
        assertEquals(names(data.subList(2, data.size())), names(NewsTabs.load(false).getChannels()));
    }

    private static void tapText(AddTabActivity add, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        // The first view with matching text is clicked. If none matches, get(0) throws.
        add.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(100);
    }
}
