/*
 * Robolectric tests of the database helper's queries and of Firebase behaviour the app relies on.
 * They cover filtering and ordering, a multi-path update arriving as one event, push keys sorting
 * by creation, and which model fields are stored. Each test signs in anonymously first and writes
 * through the helper's references. It reads back with single-value listeners, running the main
 * looper with idle so queued callbacks are delivered before each assertion.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import app.model.CategoryEntry;
import app.model.Item;
import app.model.MyPlace;
import app.model.Task;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.obvono.shopper.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDbHelperTest extends AppTestCase {
    private FirebaseDbHelper db;

    @Before
    public void signIn() {
        signInAnonymously();
        // Fetched after the base class has cleared the singletons, so each test gets a fresh
        // helper.
        db = FirebaseDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the children from one single-value read, in the query's order. If no snapshot was
     * delivered by idle, get(0) throws.
     */
    private static List<DataSnapshot> children(Query query) {
        List<DataSnapshot> seen = new ArrayList<>();
        query.addListenerForSingleValueEvent(new Recorder(seen));
        idle();
        List<DataSnapshot> children = new ArrayList<>();
        seen.get(0).getChildren().forEach(children::add);
        return children;
    }

    private static List<Object> names(Query query) {
        List<Object> names = new ArrayList<>();
        for (DataSnapshot child : children(query)) {
            names.add(((Map<?, ?>) child.getValue()).get("name"));
        }
        return names;
    }

    @Test
    public void queriesFilterAndOrderByName() {
        DatabaseReference items = db.getRootRef().child("documents/d1/items");
        items.child("a").setValue(new Item(null, "milk", "", "", 0, true));
        items.child("b").setValue(new Item(null, "bread", "", "", 1, false));
        items.child("c").setValue(new Item(null, "eggs", "", "", 2, false));
        DatabaseReference history = db.getRootRef().child("items_history");
        for (String name : new String[]{"milk", "apple", "mint", "millet"}) {
            history.push().setValue(new CategoryEntry(name, "food"));
        }
        for (String name : new String[]{"Shop", "Home", "Work"}) {
            MyPlace place = new MyPlace();
            place.setName(name);
            db.getRootRef().child("my_places").push().setValue(place);
        }
        // milk is completed and drops out, leaving bread and eggs.
        assertEquals(Arrays.asList("bread", "eggs"), names(db.getUncompletedItemsQuery("d1")));
        // startAt("mil") on the name-ordered history skips apple and keeps milk, millet and mint,
        // in that order.
        assertEquals(Arrays.asList("milk", "millet", "mint"), names(db.getItemsHistoryQuery().startAt("mil")));
        assertEquals(Arrays.asList("Home", "Shop", "Work"), names(db.getPlacesQuery("")));
    }

    @Test
    public void multiPathUpdateIsOneChangeToldAfterTheWrite() {
        DatabaseReference docs = db.getDocumentRef(null);
        docs.child("a").setValue(new Task("A", "", "me", 1, 1, false));
        docs.child("b").setValue(new Task("B", "", "me", 2, 2, false));
        List<DataSnapshot> seen = new ArrayList<>();
        docs.addValueEventListener(new Recorder(seen));
        idle();
        // Drops the initial snapshot, so only events caused by the update are counted.
        seen.clear();
        Map<String, Object> change = new HashMap<>();
        change.put("a/name", "A2");
        // A null value deletes b in the same update that renames a.
        change.put("b", null);
        docs.updateChildren(change);
        // Nothing is delivered before the looper runs; listeners are told asynchronously.
        assertEquals(0, seen.size());
        idle();
        assertEquals(1, seen.size());
        assertEquals(Arrays.asList("A2"), names(docs));
    }

    @Test
    public void pushKeysSortInCreationOrder() {
        for (String name : new String[]{"c", "a", "b"}) {
            db.getDocumentRef(null).push().setValue(new Task(name, "", "me", 0, 0, false));
        }
        // Pushed in the order c, a, b, the children come back in that order rather than
        // alphabetically, since push keys grow with creation time.
        assertEquals(Arrays.asList("c", "a", "b"), names(db.getDocumentRef(null)));
    }

    @Test
    public void taskAndItemReadBackWithoutExcludedFields() {
        Task task = new Task("Food", "weekly", "me", 10, 20, true);
        // deleted is set here but must not appear among the stored keys below.
        task.setDeleted(true);
        db.getDocumentRef(null).child("t").setValue(task);
        Item item = new Item("guid1", "milk", "2%", "dairy", 3, true);
        item.setQty(1.5);
        item.setDeleted(true);
        db.getRootRef().child("documents/u/items/i").setValue(item);

        DataSnapshot stored = children(db.getDocumentRef(null)).get(0);
        // The exact stored key set: deleted is absent, and the item below also lacks guid.
        assertEquals("[author, completed, created, description, name, scheduled, sync]",
                ((Map<?, ?>) stored.getValue()).keySet().toString());
        Task back = stored.getValue(Task.class);
        assertEquals(Arrays.asList("Food", "weekly", "me", 10L, 20L, true),
                Arrays.asList(back.getName(), back.getDescription(), back.getAuthor(),
                        back.getCreated(), back.getScheduled(), back.isCompleted()));

        DataSnapshot storedItem = children(db.getItemsQuery("u")).get(0);
        assertEquals("[category, completed, description, name, position, qty, sync]",
                ((Map<?, ?>) storedItem.getValue()).keySet().toString());
        Item itemBack = storedItem.getValue(Item.class);
        // The guid was written but comes back null, so it is not stored either; qty keeps its
        // fractional value 1.5.
        assertEquals(Arrays.asList("milk", "2%", "dairy", 1.5, 3, true, null),
                Arrays.asList(itemBack.getName(), itemBack.getDescription(), itemBack.getCategory(),
                        itemBack.getQty(), itemBack.getPosition(), itemBack.isCompleted(), itemBack.getGuid()));
    }

    /**
     * Collects every snapshot delivered, so a test can count events or read the first one.
     */
    private static class Recorder implements ValueEventListener {
        private final List<DataSnapshot> out;

        Recorder(List<DataSnapshot> out) {
            this.out = out;
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            out.add(snapshot);
        }

        @Override
        public void onCancelled(DatabaseError error) { }
    }
}
