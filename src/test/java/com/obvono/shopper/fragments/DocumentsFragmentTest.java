/*
 * Drives the documents grid on MainActivity through Robolectric by storing Task records before the
 * activity starts, then checking both the stored records and the texts the grid shows. Each test
 * must call start first: it signs in, writes the documents, builds the activity and sets the
 * activity and grid fields that every other helper reads. Selection actions reach the fragment's
 * private actionMode field by reflection. Dialogs are answered through the latest shadow alert
 * dialog.
 */
package com.obvono.shopper.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import app.database.FirebaseDbHelper;
import app.model.Task;

import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.EditDocumentActivity;
import com.obvono.shopper.activities.MainActivity;
import com.obvono.shopper.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DocumentsFragmentTest extends AppTestCase {
    private MainActivity activity;
    private GridView grid;

    /** Stores the named documents under keys d0, d1... (the grid's order), then opens MainActivity. */
    private void start(String... names) {
        signInAnonymously();
        for (int i = 0; i < names.length; i++) {
            // Keys "d" + i make key order match argument order, so position 1 is key d1, as
            // tapOpensTheDocument expects. Keys sort as strings, so this only holds up to ten
            // names, since "d10" sorts before "d2".
            FirebaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDocumentRef(null)
                    .child("d" + i).setValue(new Task(names[i], names[i] + " note", "me", 0, 0, false));
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending work before the grid is looked up, so its children exist when tests call
        // getChildAt.
        idleFor(100);
        grid = activity.findViewById(R.id.gridView);
    }

    /** The stored documents' names, in key order. */
    private List<Object> stored() {
        List<Object> names = new ArrayList<>();
        Map<String, Map<String, Object>> documents = read(FirebaseDbHelper.getInstance(activity).getDocumentRef(null));
        // A null map means nothing is stored under the documents ref. Swapping in an empty list
        // gives an empty result rather than a NullPointerException, which anEmptyNameStoresNothing
        // relies on.
        for (Map<String, Object> document : documents == null ? new ArrayList<Map<String, Object>>() : documents.values()) {
            names.add(document.get("name"));
        }
        return names;
    }

    private ActionMode mode() throws Exception {
        // actionMode is private, so it is read by reflection from the fragment tagged
        // "DocumentsGridFragment". A null result means no selection mode is active, which
        // deleteRemovesTheCheckedDocuments checks.
        java.lang.reflect.Field field = DocumentsFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(activity.getFragmentManager().findFragmentByTag("DocumentsGridFragment"));
    }

    private void act(int menuItem) throws Exception {
        // Runs the item straight on the action mode's menu. It throws a NullPointerException when
        // no mode is active, so a test must check an item before calling it.
        mode().getMenu().performIdentifierAction(menuItem, 0);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both the current uptime and metaState is 0. The gesture
        // tests pace their events with idleFor between calls rather than through the event times.
        grid.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * idle comes first so the dialog opened by the preceding click is showing. The dialog is
     * returned so callers can check its title text.
     */
    private AlertDialog answerDialog(String name, String description) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.etName)).setText(name);
        ((TextView) dialog.findViewById(R.id.etDescription)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        return dialog;
    }

    @Test
    public void emptyTextThenAddStoresANewDocumentAndTheGridShowsIt() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = answerDialog("Food", "weekly");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("New document"));
        assertEquals(Arrays.asList("Food"), stored());
        // Each cell yields three texts. A document added through the dialog shows an empty third
        // text, where documents written by start show "me".
        assertEquals(Arrays.asList("Food", "weekly", ""), texts(grid));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void aHostWithoutTheListenerStillShowsTheDocuments() {
        start("A");
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // SettingsActivity hosts the fragment here in place of MainActivity. The fragment must
        // still set the title and fill the grid in that host.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DocumentsFragment()).commit();
        idle();
        assertEquals("My documents", host.getActionBar().getTitle());
        assertEquals(List.of("A", "A note", "me"), texts(host.findViewById(R.id.gridView)));
    }

    @Test
    public void anEmptyNameStoresNothing() {
        start();
        activity.findViewById(R.id.fab).performClick();
        answerDialog("", "weekly");
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), stored());
    }

    @Test
    public void tapOpensTheDocument() {
        start("A", "B");
        // With no selection active, tapping position 1 opens the editor for key d1 and passes its
        // Task as a parcelable extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditDocumentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d1", intent.getStringExtra("EXTRA_KEY"));
        assertEquals("B", ((Task) intent.getParcelableExtra("EXTRA_DOCUMENT")).getName());
    }

    @Test
    public void longPressStartsSelectionModeWithItsCount() throws Exception {
        start("A", "B");
        View cell = grid.getChildAt(0);
        touch(MotionEvent.ACTION_DOWN, cell.getLeft() + 10, cell.getTop() + 10);
        // Holding the press for the tap timeout plus the long-press timeout, with 50 ms to spare,
        // makes it a long press. That starts selection mode with the touched cell checked.
        idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50);
        touch(MotionEvent.ACTION_UP, cell.getLeft() + 10, cell.getTop() + 10);
        idle();
        assertEquals("1 selected", mode().getSubtitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // While the mode is active a tap toggles the check instead of opening the editor, so no
        // activity is started.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("2 selected", mode().getSubtitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void editChangesNameAndDescription() throws Exception {
        start("A", "B");
        // Checking an item is enough to start the selection mode that act then looks up.
        grid.setItemChecked(1, true);
        act(R.id.action_edit);
        AlertDialog dialog = answerDialog("B2", "new note");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Edit"));
        assertEquals(Arrays.asList("A", "B2"), stored());
        assertEquals(Arrays.asList("A", "A note", "me", "B2", "new note", "me"), texts(grid));
    }

    @Test
    public void deleteRemovesTheCheckedDocuments() throws Exception {
        start("A", "B", "C");
        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        act(R.id.action_delete);
        // Deleting positions 0 and 2 of A, B, C leaves only B, and the mode is gone afterwards.
        assertEquals(Arrays.asList("B"), stored());
        assertEquals(Arrays.asList("B", "B note", "me"), texts(grid));
        assertNull(mode());
    }

    @Test
    public void moveDownAndUpSwapWithTheNeighbour() throws Exception {
        start("A", "B", "C");
        grid.setItemChecked(0, true);
        // Two moves down carry A from position 0 past B and then past C to position 2, and the
        // check follows it. Between the moves, idleFor lets the first swap land before the second
        // move reads the checked position.
        act(R.id.action_movedown);
        idleFor(100);
        act(R.id.action_movedown);
        idleFor(100);
        assertEquals(Arrays.asList("B", "C", "A"), stored());
        assertTrue(grid.isItemChecked(2));
        act(R.id.action_moveup);
        // No idle runs before this read, so the move-up swap is already stored when the action
        // returns.
        assertEquals(Arrays.asList("B", "A", "C"), stored());
        assertTrue(grid.isItemChecked(1));
    }

    @Test
    public void selectAllAndClearSelection() throws Exception {
        start("A", "B", "C");
        grid.setItemChecked(0, true);
        ActionMode mode = mode();
        // Edit is visible with one checked item and hidden with three. With none checked, delete
        // is hidden as well.
        assertTrue(mode.getMenu().findItem(R.id.action_edit).isVisible());
        act(R.id.action_select_all);
        assertEquals(3, grid.getCheckedItemCount());
        assertEquals("3 selected", mode.getSubtitle().toString());
        assertFalse(mode.getMenu().findItem(R.id.action_edit).isVisible());
        act(R.id.action_clear_selection);
        assertEquals(0, grid.getCheckedItemCount());
        assertEquals("Nothing selected", mode.getSubtitle().toString());
        assertFalse(mode.getMenu().findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void swipeRemovesADocument() {
        start("A", "B");
        View cell = grid.getChildAt(1);
        float y = cell.getTop() + 10;
        touch(MotionEvent.ACTION_DOWN, cell.getLeft() + 10, y);
        // A first 30 px move starts the horizontal drag, and the second carries the cell a full
        // width across. Only the swiped document B is removed once the delay has passed.
        touch(MotionEvent.ACTION_MOVE, cell.getLeft() + 40, y);
        touch(MotionEvent.ACTION_MOVE, cell.getLeft() + 10 + cell.getWidth(), y);
        touch(MotionEvent.ACTION_UP, cell.getLeft() + 10 + cell.getWidth(), y);
        idleFor(500);
        assertEquals(Arrays.asList("A"), stored());
        assertEquals(Arrays.asList("A", "A note", "me"), texts(grid));
    }
}
