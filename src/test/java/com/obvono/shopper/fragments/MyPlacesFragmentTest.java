/*
 * Tests the places list that MainActivity shows after the drawer's location entry is chosen, with
 * places stored under my_places before the activity starts. Each test must call openPlaces first:
 * it stores the places and sets controller, main and grid for the other helpers. Tests add, edit,
 * reorder, delete and swipe away places, and pick one. Editing runs in MyPlacesActivity, and its
 * result is handed back to main by hand. The chosen place is then checked on an item ticked in
 * EditDocumentActivity.
 */
package com.obvono.shopper.fragments;

import static android.app.Activity.RESULT_OK;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import app.database.FirebaseDbHelper;
import app.model.*;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.*;
import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class MyPlacesFragmentTest extends AppTestCase {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private GridView grid;

    private void openPlaces(String... names) {
        signInAnonymously();
        for (String name : names) {
            MyPlace place = new MyPlace();
            place.setName(name);
            place.setPlaceId("id-" + name);
            root().child("my_places").push().setValue(place);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_location, 0);
        idle();
        grid = main.findViewById(R.id.gridView);
    }

    private static DatabaseReference root() {
        return FirebaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getRootRef();
    }


    private List<String> names() {
        List<String> texts = texts(grid);
        // Dropping empty texts leaves the names, plus an address where one was stored, so tests
        // can compare plain lists.
        texts.removeIf(String::isEmpty);
        return texts;
    }

    private ActionMode select(int... positions) {
        for (int position : positions) {
            grid.setItemChecked(position, true);
        }
        // With no positions given, this just returns the current mode, which is how tests act
        // again on the same selection.
        return ReflectionHelpers.getField(main.getFragmentManager().findFragmentById(R.id.container), "actionMode");
    }

    private static void act(ActionMode mode, int id) {
        mode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private void tap(int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    // Saves the editor with the name and hands its result back to the places screen.
    private void save(MyPlacesActivity editor, String name) {
        ((TextView) editor.findViewById(R.id.etName)).setText(name);
        editor.findViewById(R.id.fab_save).performClick();
        // The result goes back to main against the intent main itself started, so the places
        // screen receives it as an ordinary activity result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
    }

    @Test
    public void addOpensTheEditorAndTheSavedPlaceShowsInTheGrid() {
        openPlaces();
        main.findViewById(R.id.fab).performClick();
        MyPlacesActivity editor = openStarted(main, MyPlacesActivity.class);
        editor.findViewById(R.id.fab_pick).performClick();
        // Answers the editor's picker request with a place id and an address. The address then
        // shows in the grid after the name.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_PLACE_ID, "p9").putExtra(PlacePicker.EXTRA_PLACE_ADDRESS, "1 Main St"));
        save(editor, "Bakery");
        assertEquals(List.of("Bakery", "1 Main St"), names());
    }

    @Test
    public void editSavesThePlaceUnderItsKey() {
        openPlaces("Market", "Bakery");
        act(select(1), R.id.action_edit);
        MyPlacesActivity editor = openStarted(main, MyPlacesActivity.class);
        assertEquals("Bakery", ((TextView) editor.findViewById(R.id.etName)).getText().toString());
        save(editor, "Baker's");
        assertEquals(List.of("Market", "Baker's"), names());
    }

    @Test
    public void moveAndDeleteActOnTheCheckedPlaces() {
        openPlaces("A", "B", "C");
        // C moves up from position 2 to 1 to 0, and a third move-up at the top changes nothing, so
        // the order is C, A, B. One move down then gives A, C, B.
        act(select(2), R.id.action_moveup);
        act(select(), R.id.action_moveup);
        act(select(), R.id.action_moveup);
        assertEquals(List.of("C", "A", "B"), names());
        act(select(), R.id.action_movedown);
        assertEquals(List.of("A", "C", "B"), names());
        // Finishing the mode clears the checks, so only positions 0 and 2 are deleted, leaving C.
        select().finish();
        act(select(0, 2), R.id.action_delete);
        assertEquals(List.of("C"), names());
    }

    @Test
    public void selectAllClearAndTheEndOfSelection() {
        openPlaces("A", "B", "C");
        ActionMode mode = select(0);
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
        act(mode, R.id.action_select_all);
        assertEquals(3, grid.getCheckedItemCount());
        act(mode, R.id.action_clear_selection);
        assertEquals(0, grid.getCheckedItemCount());
        assertFalse(mode.getMenu().findItem(R.id.action_delete).isVisible());
        mode.finish();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        // With no mode active, a tap picks the place and returns to the documents screen titled My
        // documents.
        tap(1);
        assertEquals("My documents", main.getActionBar().getTitle());
    }

    @Test
    public void swipingAPlaceAwayDeletesIt() {
        openPlaces("A", "B");
        View cell = grid.getChildAt(0);
        int y = cell.getHeight() / 2, w = cell.getWidth();
        // Event times 0, 10 and 20 ms carry the touch from x=5 to two cell widths in 20 ms. This
        // quick horizontal fling removes A once the idle has passed.
        grid.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 5, y, 0));
        grid.dispatchTouchEvent(obtain(0, 10, ACTION_MOVE, w, y, 0));
        grid.dispatchTouchEvent(obtain(0, 20, ACTION_UP, 2 * w, y, 0));
        idleFor(1000);
        assertEquals(List.of("B"), names());
    }

    @Test
    public void aChosenPlaceIsShownAndGoesWithTickedItems() {
        openPlaces("Market");
        tap(0);
        assertEquals("My location: Market", ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_location).getTitle().toString());
        assertTrue(texts(main.getWindow().getDecorView()).contains("My location: Market"));
        assertEquals(DocumentsFragment.class, main.getFragmentManager().findFragmentById(R.id.container).getClass());

        // An item ticked in an editor opened afterwards takes the chosen place. Its placeId is
        // id-Market, Market shows in its grid, and completition_history gets an entry under the
        // item's key with id id-Market.
        Task week = new Task("Week", "", "me", 1, 1, false);
        DatabaseReference doc = root().child("documents").push(), item = doc.child("items").push();
        doc.setValue(week);
        item.setValue(new Item(item.getKey(), "Milk", "", "food", 0));
        grid = Robolectric.buildActivity(EditDocumentActivity.class, new Intent(main, EditDocumentActivity.class)
                .putExtra("EXTRA_KEY", doc.getKey()).putExtra("EXTRA_DOCUMENT", week)).setup().get().findViewById(R.id.gridView);
        idle();
        tap(0);
        assertEquals("id-Market", read(doc.child("items")).get(item.getKey()).get("placeId"));
        assertTrue(names().contains("Market"));
        assertEquals("id-Market", read(root().child("completition_history")).get(item.getKey()).get("id"));
        // After a pause and resume, the container still holds DocumentsFragment.
        controller.pause().resume();
        idle();
        assertEquals(DocumentsFragment.class, main.getFragmentManager().findFragmentById(R.id.container).getClass());
    }
}
