/*
 * Exercises the item grid inside EditDocumentActivity: adding with history suggestions, ticking
 * items with a chosen place, selection actions, moving items to another document, hiding or
 * deleting completed items, and sending. Each test stores a Task and its Item children directly in
 * the database, then opens the activity on that key, and checks read the database back as nested
 * maps. signIn runs before every test and sets the documents ref that the helpers use. Options go
 * through onMenuItemSelected, and selection actions go through the fragment's private actionMode
 * read by reflection.
 */
package com.obvono.shopper.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import app.database.FirebaseDbHelper;
import app.model.Item;
import app.model.Task;

import com.google.firebase.database.DatabaseReference;
import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.EditDocumentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@SuppressWarnings("unchecked")
public class ItemsGridFragmentTest extends AppTestCase {
    private DatabaseReference documents;

    @Before
    public void signIn() {
        signInAnonymously();
        documents = FirebaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDocumentRef(null);
    }

    private String storeDocument(String name, String... items) {
        // push makes a fresh key for every document. Pushed keys sort in creation order, which is
        // why Party, stored first, is entry 0 in the move-to dialog.
        DatabaseReference doc = documents.push();
        doc.setValue(new Task(name, "desc", "me", 1, 1, false));
        for (int i = 0; i < items.length; i++) {
            // Each item gets its own pushed key, stored inside the Item as well, and its argument
            // index as position. So Milk, Bread, Eggs get positions 0, 1, 2, and their key order
            // matches argument order.
            String key = doc.child("items").push().getKey();
            doc.child("items").child(key).setValue(new Item(key, items[i], "", "food", i));
        }
        idle();
        return doc.getKey();
    }

    private EditDocumentActivity open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDocumentActivity.class);
        intent.putExtra("EXTRA_KEY", key);
        // The intent carries a fixed Task named Week with description Food, whatever storeDocument
        // stored (it stores "desc"). The "Week;\nFood;" header in the send texts comes from this
        // Task.
        intent.putExtra("EXTRA_DOCUMENT", new Task("Week", "Food", "me", 1, 1, false));
        EditDocumentActivity activity = Robolectric.buildActivity(EditDocumentActivity.class, intent).setup().get();
        idle();
        return activity;
    }


    private static android.view.ActionMode select(EditDocumentActivity activity, int... positions) throws Exception {
        GridView grid = activity.findViewById(R.id.gridView);
        for (int position : positions) {
            grid.setItemChecked(position, true);
        }
        // Checking positions starts the fragment's action mode. The private field is read from the
        // fragment in R.id.container and stays the same mode until it is finished.
        java.lang.reflect.Field field = ItemsGridFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (android.view.ActionMode) field.get(activity.getFragmentManager().findFragmentById(R.id.container));
    }

    private static void clickOption(EditDocumentActivity activity, int id) {
        // Passes the options-panel feature id with the found item, the same way the platform
        // reports an options tap, then idles so the dialog or write it causes is in place.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id));
        idle();
    }

    private static void clickItem(EditDocumentActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void addingAnItemSuggestsFromHistoryAndStoresItAtTheEnd() {
        DatabaseReference root = FirebaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getRootRef();
        root.child("items_history").push().setValue(new app.model.CategoryEntry("Milk", "dairy"));
        root.child("categories_history").push().setValue(new app.model.Category("dairy"));
        String key = storeDocument("Week", "Bread");
        EditDocumentActivity activity = open(key);

        clickOption(activity, R.id.action_add);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New item", shadowOf(dialog).getTitle().toString());
        AutoCompleteTextView name = dialog.findViewById(R.id.etName);
        AutoCompleteTextView category = dialog.findViewById(R.id.etCategory);
        // With two letters no adapter is set on the name field yet. After a third letter and an
        // idle, the name list holds the one items_history entry and the category list holds the
        // one category.
        name.setText("Mi");
        assertNull(name.getAdapter());
        name.setText("Mil");
        idle();
        assertEquals(1, name.getAdapter().getCount());
        assertEquals(1, category.getAdapter().getCount());
        // Picking the Milk suggestion fills the category with dairy, the category stored with Milk
        // in the history.
        name.getAdapter().getView(0, null, null).performClick();
        assertEquals("dairy", category.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Map<String, Map<String, Object>> items = read(documents.child(key).child("items"));
        assertEquals(2, items.size());
        // The new item is the second key, after Bread. Its position 1 is one past Bread's 0, so
        // adding appends at the end.
        Map<String, Object> added = items.get(items.keySet().toArray()[1]);
        assertEquals("Milk", added.get("name"));
        assertEquals("dairy", added.get("category"));
        assertEquals(1L, added.get("position"));
        // Each history still has a single entry, so reusing a known name and category adds no
        // duplicate.
        assertEquals(1, read(root.child("items_history")).size());
        assertEquals(1, read(root.child("categories_history")).size());
    }

    @Test
    public void newNameAndCategoryGoIntoTheHistory() {
        DatabaseReference root = FirebaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getRootRef();
        EditDocumentActivity activity = open(storeDocument("Week"));
        clickOption(activity, R.id.action_add);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.etName)).setText("Eggs");
        ((AutoCompleteTextView) dialog.findViewById(R.id.etCategory)).setText("farm");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Map<String, Map<String, Object>> history = read(root.child("items_history"));
        assertEquals("farm", history.values().iterator().next().get("category"));
        Map<String, Map<String, Object>> categories = read(root.child("categories_history"));
        assertEquals("farm", categories.values().iterator().next().get("name"));
    }

    @Test
    public void tappingAnItemTicksItWithTheChosenPlaceAndTappingAgainClearsIt() {
        app.model.MyPlace place = new app.model.MyPlace();
        place.setName("Market");
        place.setPlaceId("p1");
        // The place held by LocationCache is the one a tick records on the item.
        app.location.LocationCache.getInstance(RuntimeEnvironment.getApplication()).setPlace(place);
        String key = storeDocument("Week", "Milk");
        EditDocumentActivity activity = open(key);

        clickItem(activity, 0);
        Map<String, Map<String, Object>> items = read(documents.child(key).child("items"));
        Map<String, Object> milk = items.values().iterator().next();
        // A tick writes completed true with the place's name and id. Ticking again writes
        // completed false and removes placeName.
        assertEquals(true, milk.get("completed"));
        assertEquals("Market", milk.get("placeName"));
        assertEquals("p1", milk.get("placeId"));
        assertTrue(texts(activity.findViewById(R.id.gridView)).contains("Market"));

        clickItem(activity, 0);
        milk = read(documents.child(key).child("items")).values().iterator().next();
        assertEquals(false, milk.get("completed"));
        assertFalse(milk.containsKey("placeName"));
    }

    @Test
    public void selectionActionsCompleteDeleteEditAndMove() throws Exception {
        String key = storeDocument("Week", "Milk", "Bread", "Eggs");
        EditDocumentActivity activity = open(key);
        DatabaseReference items = documents.child(key).child("items");

        // In order: tick Milk at 0, delete Eggs at 2, move Bread from 1 up above Milk, then edit
        // position 0, which is now Bread. The expected result needs complete and delete to clear
        // their checks, since select only adds checks. The move keeps its mode, so it is finished
        // explicitly before the edit.
        select(activity, 0).getMenu().performIdentifierAction(R.id.action_completed, 0);
        idle();
        select(activity, 2).getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        android.view.ActionMode mode = select(activity, 1);
        mode.getMenu().performIdentifierAction(R.id.action_moveup, 0);
        idle();
        mode.finish();
        select(activity, 0).getMenu().performIdentifierAction(R.id.action_edit, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The edit dialog opens with the item's current name filled in.
        assertEquals("Bread", ((AutoCompleteTextView) dialog.findViewById(R.id.etName)).getText().toString());
        ((AutoCompleteTextView) dialog.findViewById(R.id.etName)).setText("Rye bread");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        java.util.List<Object> names = new java.util.ArrayList<>();
        java.util.List<Object> completed = new java.util.ArrayList<>();
        for (Map<String, Object> item : read(items).values()) {
            names.add(item.get("name"));
            completed.add(item.get("completed"));
        }
        assertEquals(java.util.Arrays.asList("Rye bread", "Milk"), names);
        // Rye bread comes before Milk and Milk keeps its tick, so the move, the edit and the
        // earlier completion all reached the stored items.
        assertEquals(java.util.Arrays.asList(false, true), completed);
    }

    @Test
    public void moveToPutsTheCheckedItemsIntoTheChosenDocument() throws Exception {
        String other = storeDocument("Party");
        String key = storeDocument("Week", "Milk", "Bread");
        EditDocumentActivity activity = open(key);

        select(activity, 1).getMenu().performIdentifierAction(R.id.action_moveto, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The move-to list comes from a FirebaseArrayAdapter, and getModel(0) gives the first
        // stored document.
        assertEquals("Party", ((Task) ((app.firebase.adapter.FirebaseArrayAdapter<?>) dialog.getListView().getAdapter()).getModel(0)).getName());
        shadowOf(dialog).clickOnItem(0);
        idle();

        Map<String, Map<String, Object>> moved = read(documents.child(other).child("items"));
        assertEquals("Bread", moved.values().iterator().next().get("name"));
        // Bread now sits under Party and only Milk is left in Week, so the move removes the item
        // from the source.
        assertEquals(1, read(documents.child(key).child("items")).size());
    }

    @Test
    public void hideCompletedAndDeleteCompleted() {
        String key = storeDocument("Week", "Milk", "Bread");
        EditDocumentActivity activity = open(key);
        clickItem(activity, 0);
        GridView grid = activity.findViewById(R.id.gridView);

        // The option toggles: the first press drops the ticked Milk from the adapter and the
        // second brings it back.
        clickOption(activity, R.id.action_hide_completed);
        idle();
        assertEquals(1, grid.getAdapter().getCount());
        clickOption(activity, R.id.action_hide_completed);
        idle();
        assertEquals(2, grid.getAdapter().getCount());

        clickOption(activity, R.id.action_delete_completed);
        idle();
        Map<String, Map<String, Object>> items = read(documents.child(key).child("items"));
        // Deleting completed items removes the ticked Milk and keeps Bread.
        assertEquals("Bread", items.values().iterator().next().get("name"));
        assertEquals(1, items.size());
    }

    @Test
    public void sendOnlineSharesACopyAsALink() {
        String key = storeDocument("Week", "Milk", "Bread");
        // AsyncTask work runs inline so the send finishes within idle. The finally puts back the
        // default executor so later tests use the normal one.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(new org.robolectric.android.util.concurrent.InlineExecutorService());
        try {
            EditDocumentActivity activity = open(key);
            clickItem(activity, 0);
            clickOption(activity, R.id.action_send);
            idle();
            String text = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
            Map<String, Map<String, Object>> shared = read(FirebaseDbHelper.getInstance(activity).getSharedDataRef());
            String sharedId = shared.keySet().iterator().next();
            // The shared copy holds both items, the ticked Milk included, while the text lists
            // only Bread after the header.
            assertEquals(2, ((Map<?, ?>) shared.get(sharedId).get("items")).size());
            // Only the text up to and including "referer=" is compared, since nothing after it is
            // fixed by this test.
            assertEquals("Week;\nFood;\n\t\n\tBread\nhttps://shopper.obvono.com/document/" + sharedId + "?referer=", text.substring(0, text.indexOf("referer=") + 8));
        } finally {
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void sendOfflineOffersSettingsOrTheTextAlone() {
        String key = storeDocument("Week", "Milk");
        EditDocumentActivity activity = open(key);
        // With the helper reporting offline, send first shows a dialog. Its positive button opens
        // system settings, and its neutral button sends the text on its own.
        FirebaseDbHelper.getInstance(activity).setConnected(false);

        clickOption(activity, R.id.action_send);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        clickOption(activity, R.id.action_send);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The offline text has the same header and item lines with no link, and nothing is written
        // to the shared data.
        assertEquals("Week;\nFood;\n\t\n\tMilk", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        assertNull(read(FirebaseDbHelper.getInstance(activity).getSharedDataRef()));
    }

    @Test
    public void aDocumentLinkOpensACopyOfTheSharedDocument() {
        DatabaseReference shared = FirebaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getSharedDataRef().push();
        shared.setValue(new Task("Party", "Sat", "friend", 1, 1, false));
        shared.child("items").push().setValue(new Item(null, "Cake", "", "sweet", 0));
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDocumentActivity.class);
        // Only a link extra is passed, with no key or document. The activity takes the shared id
        // from the link's path.
        intent.putExtra("EXTRA_DOCUMENT_LINK", "https://shopper.obvono.com/document/" + shared.getKey() + "?referer=x");
        EditDocumentActivity activity = Robolectric.buildActivity(EditDocumentActivity.class, intent).setup().get();
        idle();

        assertEquals("Party", activity.getActionBar().getTitle());
        assertTrue(texts(activity.findViewById(R.id.gridView)).contains("Cake"));
        Map<String, Map<String, Object>> copies = read(documents);
        // Opening the link writes a copy, items included, under the user's own documents, and its
        // name also becomes the title.
        assertEquals("Party", copies.values().iterator().next().get("name"));
        assertNotNull(copies.values().iterator().next().get("items"));
    }
}
