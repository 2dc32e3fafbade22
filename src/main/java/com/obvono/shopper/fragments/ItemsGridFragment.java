/*
 * Shows the items of one shopping document in a grid backed by a live Firebase query. Tapping an
 * item toggles whether it is completed, and a long press opens a contextual action mode for
 * editing, deleting, reordering, or moving the selected items to another document. loadItems picks
 * the query from hideCompleted, rebuilds the adapter and sets documentRef to that query's node, so
 * most writes are batched updateChildren maps relative to that node. The edit dialog reports back
 * through onDocumentEdited, which saves the item and also keeps the item-history and category
 * lists current. Sharing builds text, then either sends it as plain text or publishes a copy and
 * shares a link through ShareTask; each share loads an interstitial ad that onResume shows once
 * adShown is set.
 */
package com.obvono.shopper.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.preference.PreferenceManager;

import app.firebase.adapter.FirebaseArrayAdapter;
import app.database.FirebaseDbHelper;
import app.editdocument.EditDocumentFragment;
import app.location.LocationCache;
import app.model.Category;
import app.model.CategoryEntry;
import app.model.Item;
import app.model.Task;
import app.shopper.core.share.ShareTask;
import app.swipe.SwipeDismissTouchListener;

import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.obvono.shopper.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own action-mode, item-click, edit-dialog and share-task listener, so all of those
 * callbacks read and write the same fields.
 */
public class ItemsGridFragment extends Fragment implements AbsListView.MultiChoiceModeListener, EditDocumentFragment.EditDocumentListener, AdapterView.OnItemClickListener, ShareTask.ShareTaskListener {
    private GridView gridView;
    private TextView emptyTextView;
    private Task document;
    /**
     * Created in onActivityCreated, loaded by showInterstitialAd after a share, and shown from
     * onResume.
     */
    private InterstitialAd interstitialAd;
    private String documentId;
    /**
     * Told when the selection action mode starts and ends; those calls are skipped while it is
     * null.
     */
    private DocumentsListener actionModeListener;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; populateView and
     * moveSelectedItem rely on it to tell selection mode apart from normal taps.
     */
    private ActionMode actionMode = null;
    /**
     * Replaced on every loadItems call, and the previous instance is told to stop listening first.
     */
    private FirebaseArrayAdapter<Item> adapter;
    /**
     * Share preferences, re-read on every onResume so that changes made in settings apply to the
     * next share.
     */
    private boolean sendUncompletedOnly, sendDocumentHeader, sendDocumentUrl;
    /**
     * Reference of the current items query, which is the parent node of the item children; the
     * keys in update maps are relative to it.
     */
    private DatabaseReference documentRef;
    private Query itemsQuery;
    /**
     * Boxed flag that onCreate sets to false so the unboxing in onResume has a value; set to true
     * after a share and back to false when the ad is closed.
     */
    private Boolean adShown;
    /**
     * Shared by item creates and updates; it only logs the outcome, so write failures do not reach
     * the UI.
     */
    private DatabaseReference.CompletionListener completionListener = new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
            Log.d("ItemsGridFragment", databaseError != null ? "onComplete: " + databaseError.getMessage() : "onComplete");
        }
    };
    /**
     * Read once in onCreate; when true, marking an item completed also records its location in
     * LocationCache.
     */
    private boolean allowLocationUpdates;

    public ItemsGridFragment() {
    }

    /**
     * The argument keys written here are read back in onCreate to fill documentId and document.
     */
    public static ItemsGridFragment newInstance(String key, Task document) {
        ItemsGridFragment fragment = new ItemsGridFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_KEY", key);
        args.putParcelable("EXTRA_DOCUMENT", document);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                try {
                    sendItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.action_add:
                showAddItemDialog();
                return true;

            case R.id.action_delete_completed:
                deleteCompletedItems();
                return true;

            case R.id.action_hide_completed:
                item.setChecked(!item.isChecked());
                hideCompleted = item.isChecked();
                loadItems();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts as the inverse of the show-completed preference (see onCreate) and is toggled by the
     * menu; loadItems reads it to choose the query.
     */
    private boolean hideCompleted = false;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // Shows the interstitial only if a share set adShown and loading has already finished; if
        // the ad is still loading, a later resume can show it.
        super.onResume();
        sendUncompletedOnly = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.prefs_key_send_uncompleted_only), true);
        sendDocumentHeader = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.prefs_key_send_document_header), true);
        sendDocumentUrl = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.prefs_key_send_document_url), true);
        if(adShown && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The text is built before the dialog opens, so "send anyway" shares the same snapshot. When
     * offline, the link path is not offered, only settings, cancel or plain text. When online,
     * shareDocumentLink decides between a link and plain text. The ad is loaded in both branches,
     * even while the dialog is still open.
     */
    private void sendItems() throws UnsupportedEncodingException {
        final String text = buildShareText();
        if(!FirebaseDbHelper.getInstance(getContext()).isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.title_offline);
            builder.setMessage(R.string.offline_message);
            builder.setIcon(R.drawable.ic_cloud_off_red);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setNeutralButton(R.string.send_anyway, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shareText(text);
                }
            });
            builder.create().show();
        } else {
            shareDocumentLink(text);
        }
        adShown = true;
        showInterstitialAd();
    }

    /**
     * Example with sendUncompletedOnly set: an uncompleted "Milk" with description "2l" and a
     * completed "Bread" give "\n\tMilk - 2l". With the header on, this becomes name + ";\n" +
     * description + ";\n\t" + that text. The header is added only if at least one item line was
     * written, and a null adapter yields an empty string.
     */
    private String buildShareText() {
        StringBuilder sb = new StringBuilder();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Item item = adapter.getModel(i);
                if (!sendUncompletedOnly || !item.isCompleted()) {
                    sb.append("\n\t").append(item.getName());
                    String desc = item.getDescription();
                    if (!TextUtils.isEmpty(desc)) {
                        sb.append(" - ").append(desc);
                    }
                }
            }
            if (!TextUtils.isEmpty(sb) && sendDocumentHeader) {
                sb.insert(0, document.getName() + ";\n" + document.getDescription() + ";\n\t");
            }
        }
        return sb.toString();
    }

    /**
     * Only starts an asynchronous load; the ad is shown later from onResume, once isLoaded reports
     * true.
     */
    private void showInterstitialAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        interstitialAd.loadAd(builder.build());
    }

    /**
     * Request code 200 is matched in onActivityResult to queue the interstitial after the share
     * activity returns.
     */
    private void shareText(String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivityForResult(sendIntent, 200);
    }

    /**
     * With sendDocumentUrl on, this copies the document and every model the adapter currently
     * holds under a new key in the shared-data node. It then gives ShareTask the formatted link
     * and the text, and ShareTask answers through onShare. The writes are not awaited, so the link
     * can be sent before the data arrives. Requires a signed-in Firebase user, because the uid and
     * display name are read without a null check.
     */
    private void shareDocumentLink(String text) throws UnsupportedEncodingException {
        if (sendDocumentUrl) {
            if (sendDocumentUrl) {
                ShareTask shareTask = new ShareTask(ItemsGridFragment.this);
                DatabaseReference docsRef = FirebaseDbHelper.getInstance(getContext()).getSharedDataRef();
                // The push key is generated on the client, so it is known at once and can go into
                // the link without a server round trip.
                String docId = docsRef.push().getKey();
                docsRef.child(docId).setValue(document);

                // Copies whatever the adapter holds, ignoring sendUncompletedOnly. While
                // hideCompleted is on, the copy therefore contains only what the uncompleted query
                // returned.
                for (int i = 0; i < adapter.getCount(); i++) {
                    Item item = adapter.getModel(i);
                    String itemId = docsRef.child(docId).child("items").push().getKey();
                    docsRef.child(docId).child("items").child(itemId).setValue(item);
                }

                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                // URLEncoder turns ':' into %3A and spaces into '+'; for example, uid "u1" and
                // name "A B" give "?referer=u1%3AA+B".
                String queryString = "?referer=" + URLEncoder.encode(currentUser.getUid() + ":" + currentUser.getDisplayName(), "utf-8");
                shareTask.execute(getString(R.string.document_link_fmt, docId + queryString), text);
            }
        } else {
            shareText(text);
        }
    }

    @Override
    public void onDocumentEdited(String key, String name, String description, String category) {
        try {
            final int position = adapter.getCount() > 0 ? adapter.getModel(adapter.getCount() - 1).getPosition() + 1 : 0;
            if (TextUtils.isEmpty(key)) {
                // The same push key is both the child name and the id stored inside the Item.
                String docId = documentRef.push().getKey();
                final Item item = new Item(docId, name, description, category, position);
                documentRef.child(docId).setValue(item, completionListener);
            } else {
                // Updates only these three fields, so completed, position and place values on the
                // existing item are kept.
                Map<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("description", description);
                map.put("category", category);
                documentRef.child(key).updateChildren(map, completionListener);
            }

            // Keeps one history entry per item name mapped to its latest category; the category
            // parameter must be non-null because equals is called on it.
            FirebaseDbHelper.getInstance(getContext()).getItemsHistoryQuery().equalTo(name).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("ItemsGridFragment", "onCancelled");
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    DatabaseReference refs = FirebaseDbHelper.getInstance(getContext()).getItemsHistoryQuery().getRef();
                    String id = null;
                    // If no entry exists, a fresh key is pushed. Otherwise only the first matching
                    // child is looked at, because of the break: it is left alone when its category
                    // already matches and is overwritten when it differs.
                    if (dataSnapshot.getChildrenCount() == 0) {
                        id = refs.push().getKey();
                    } else {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            id = child.getKey();
                            CategoryEntry categoryEntry = child.getValue(CategoryEntry.class);
                            if (category.equals(categoryEntry.getCategory())) {
                                return;
                            }
                            break;
                        }
                    }
                    refs.child(id).setValue(new CategoryEntry(name, category));
                }
            });

            // Adds the category to the category list only when no entry with that value exists
            // yet; existing entries are never changed here.
            FirebaseDbHelper.getInstance(getContext()).getCategoriesQuery().equalTo(category).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    DatabaseReference refs = FirebaseDbHelper.getInstance(getContext()).getCategoriesQuery().getRef();
                    if (dataSnapshot.getChildrenCount() == 0) {
                        String id = refs.push().getKey();
                        refs.child(id).setValue(new Category(category));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("ItemsGridFragment", "onCancelled");
                }
            });
        } finally {
            // Runs in finally so the options menu is refreshed even if one of the write calls
            // throws.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onShare(String text) {
        shareText(text);
    }

    /**
     * For example, a count of 3 fills the selected-count mask with 3, and 0 shows the
     * nothing-selected string instead.
     */
    private void updateSelectionSubtitle(ActionMode mode, int count) {
        if (count != 0) {
            mode.setSubtitle(String.format(getString(R.string.mask_selected), count));
        } else {
            mode.setSubtitle(getString(R.string.nothing_selected));
        }
    }

    /**
     * The adapter is notified so populateView repaints every row with the unselected background.
     */
    private void clearSelection() {
        gridView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each setItemChecked call fires onItemCheckedStateChanged, so the subtitle and menu update as
     * the items are checked.
     */
    private void selectAllItems() {
        for (int i = 0; i < adapter.getCount(); i++) {
            gridView.setItemChecked(i, true);
        }
        adapter.notifyDataSetChanged();
    }

    private void showAddItemDialog() {
        // Passing a null key makes onDocumentEdited take the create branch, because
        // TextUtils.isEmpty(null) is true.
        EditDocumentFragment dialog = EditDocumentFragment.newInstance(null, "", "", getString(R.string.title_new_item), "", true);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * The checked-positions array can hold false entries for items that were unchecked, so only
     * true values are used. All fields go into one multi-path update. For example, key "-k" with a
     * known place gives "-k/completed", "-k/placeName" and "-k/placeId"; without a place name,
     * only the completed flag is written.
     */
    private void markSelectedCompleted() {
        SparseBooleanArray selected = gridView.getCheckedItemPositions();
        if (selected.size() > 0) {
            String placeName = LocationCache.getInstance(getContext()).getPlaceName(getContext());
            String placeId = LocationCache.getInstance(getContext()).getPlaceId(getContext());
            Map<String, Object> updates = new HashMap<>();
            for (int i = 0; i < selected.size(); i++) {
                if (selected.valueAt(i)) {
                    updates.put(adapter.getRef(selected.keyAt(i)).getKey() + "/completed", true);
                    if (!TextUtils.isEmpty(placeName)) {
                        updates.put(adapter.getRef(selected.keyAt(i)).getKey() + "/placeName", placeName);
                        updates.put(adapter.getRef(selected.keyAt(i)).getKey() + "/placeId", placeId);
                    }
                    if (allowLocationUpdates) {
                        LocationCache.getInstance(getContext()).recordLocation(adapter.getRef(selected.keyAt(i)).getKey(), adapter.getModel(selected.keyAt(i)).getName(), placeId, placeName);
                    }
                }
            }
            if (!updates.isEmpty()) {
                documentRef.updateChildren(updates);
            }
        }
    }

    /**
     * Each selected key is mapped to null, so one updateChildren call removes all of them
     * together.
     */
    private void deleteSelectedItems() {
        SparseBooleanArray selected = gridView.getCheckedItemPositions();
        if (selected.size() > 0) {
            Map<String, Object> updates = new HashMap<>();
            for (int i = 0; i < selected.size(); i++) {
                if (selected.valueAt(i)) {
                    updates.put(adapter.getRef(selected.keyAt(i)).getKey(), null);
                }
            }
            if (!updates.isEmpty()) {
                documentRef.updateChildren(updates);
            }
        }
    }

    /**
     * Scans only the models the adapter currently holds and deletes the completed ones in a single
     * batched update; nothing is written if none match.
     */
    private void deleteCompletedItems() {
        Map<String, Object> updates = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getModel(i).isCompleted()) {
                updates.put(String.valueOf(adapter.getRef(i).getKey()), null);
            }
        }
        if (!updates.isEmpty()) {
            documentRef.updateChildren(updates);
        }
    }

    /**
     * Edits the first checked position. The existing key is passed so that onDocumentEdited takes
     * the update branch instead of creating a new item.
     */
    private void editSelectedItem() {
        SparseBooleanArray selected = gridView.getCheckedItemPositions();
        int index = selected.keyAt(selected.indexOfValue(true));
        if (index >= 0) {
            Item selectedItem = adapter.getModel(index);
            EditDocumentFragment dialog = EditDocumentFragment.newInstance(adapter.getRef(index).getKey(), selectedItem.getName(), selectedItem.getDescription(), null, selectedItem.getCategory(), true);
            dialog.setListener(this);
            dialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Must run after onCreateView because it uses gridView. The old adapter stops listening before
     * it is replaced, so only the new query feeds the grid. documentRef is taken from the new
     * query's ref, so later writes target that query's node.
     */
    private void loadItems() {

        if (hideCompleted) {
            itemsQuery = FirebaseDbHelper.getInstance(getContext()).getUncompletedItemsQuery(documentId);
        } else {
            itemsQuery = FirebaseDbHelper.getInstance(getContext()).getItemsQuery(documentId);
        }
        if (adapter != null) {
            adapter.stopListening();
        }
        adapter = createItemsAdapter(itemsQuery);
        documentRef = itemsQuery.getRef();
        gridView.setAdapter(adapter);
    }

    /**
     * Builds the grid adapter over the given query, rendering each Item into the two-line
     * multi-choice row layout.
     */
    private FirebaseArrayAdapter<Item> createItemsAdapter(Query itemsQuery) {
        return new FirebaseArrayAdapter<Item>(getContext(), Item.class, R.layout.list_item_2_multichoise, itemsQuery) {

            @Override
            protected void populateView(View v, Item model, int position) {
                CheckedTextView itemTxt = v.findViewById(android.R.id.text1);
                itemTxt.setText(model.getName());
                itemTxt.setChecked(model.isCompleted());
                TextView txtDescription = v.findViewById(android.R.id.text2);
                txtDescription.setText(model.getDescription());
                TextView txtPlace = v.findViewById(R.id.textViewPlace);
                // A place is shown only for completed items; otherwise the text is cleared,
                // because row views are reused.
                if (model.isCompleted()) {
                    txtPlace.setText(model.getPlaceName());
                } else {
                    txtPlace.setText(null);
                }

                // Every branch sets a background because rows are recycled. Outside selection
                // mode, the plain background always wins, even for positions still marked as
                // checked.
                if (actionMode != null) {
                    if (gridView != null) {
                        if (gridView.getCheckedItemPositions().get(position)) {
                            v.setBackgroundResource(R.drawable.list_item_selected_background);
                        } else {
                            v.setBackgroundResource(R.drawable.list_item_background);
                        }
                    }
                } else {
                    v.setBackgroundResource(R.drawable.list_item_background);
                }
            }


            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                    emptyTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getCount() > 0) {
                                emptyTextView.setVisibility(View.GONE);
                            } else {
                                emptyTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Maps each checked grid position to its item key before the dialog opens, because finishing
     * the action mode clears the grid's choices. The destination list is a FirebaseListAdapter
     * tied to this fragment's lifecycle, which starts and stops its listening.
     */
    private void moveSelectedToDocument() {
        SparseBooleanArray selected = gridView.getCheckedItemPositions();
        if (selected.size() > 0) {
            final Map<Integer, Object> selectedIds = new HashMap<>();
            for (int i = 0; i < selected.size(); i++) {
                if (selected.valueAt(i)) {
                    selectedIds.put(selected.keyAt(i), adapter.getRef(selected.keyAt(i)).getKey());
                }
            }
            if (!selectedIds.isEmpty()) {
                FirebaseListOptions.Builder<Task> builder = new FirebaseListOptions.Builder<Task>();
                builder.setQuery(FirebaseDbHelper.getInstance(getContext()).getDocumentRef("name"), Task.class);
                builder.setLayout(android.R.layout.simple_list_item_2);
                builder.setLifecycleOwner(this);
                FirebaseListOptions<Task> options = builder.build();
                final FirebaseListAdapter listAdapter = new FirebaseListAdapter<Task>(options) {

                    @Override
                    protected void populateView(View v, Task model, int position) {
                        TextView txt = v.findViewById(android.R.id.text1);
                        txt.setText(model.getName());
                        txt = v.findViewById(android.R.id.text2);
                        txt.setText(model.getDescription());
                    }
                };
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle(R.string.select_destination_document);
                dialogBuilder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedDoc = listAdapter.getRef(which).getKey();
                        DatabaseReference rootRef = FirebaseDbHelper.getInstance(getContext()).getRootRef();
                        Map<String, Object> updates = new HashMap<>();
                        for (Integer selectedIndex : selectedIds.keySet()) {
                            // For example, target "d2", new push key "-n" and source key "-k" in
                            // document "d1" give "documents/d2/items/-n" set to the model and
                            // "documents/d1/items/-k" set to null.
                            String newItemKey = "documents/" + selectedDoc + "/items/" + rootRef.child("documents/" + selectedDoc + "/items").push().getKey();
                            String oldItemKey = "documents/" + documentId + "/items/" + selectedIds.get(selectedIndex);
                            updates.put(newItemKey, adapter.getModel(selectedIndex).toMap());
                            updates.put(oldItemKey, null);
                        }
                        if (!updates.isEmpty()) {
                            rootRef.updateChildren(updates);
                        }
                    }

                });
                dialogBuilder.create().show();
            }
        }
    }

    /**
     * Swaps the data of two neighbouring nodes instead of their keys. The check mark moves to the
     * neighbour so the same item stays selected after the swap. Moving the first item up or the
     * last item down does nothing. Example: moving up from index 2 writes item 1's map under key 2
     * and item 2's map under key 1, and moves the check from position 2 to 1.
     */
    private void moveSelectedItem(boolean moveUp) {

        SparseBooleanArray selected = gridView.getCheckedItemPositions();
        int currentIndex = selected.keyAt(selected.indexOfValue(true));
        if (currentIndex < 0) {
            return;
        }

        // Ограничиваем клики в момент обновления
        actionMode.getMenu().findItem(R.id.action_movedown).setEnabled(false);
        actionMode.getMenu().findItem(R.id.action_moveup).setEnabled(false);

        boolean moved = false;
        if (moveUp && currentIndex > 0) {
            gridView.setItemChecked(currentIndex, false);
            gridView.setItemChecked(currentIndex - 1, true);
            moved = true;
        } else if (!moveUp && currentIndex < adapter.getCount() - 1) {
            gridView.setItemChecked(currentIndex, false);
            gridView.setItemChecked(currentIndex + 1, true);
            moved = true;
        }

        if (moved) {
            String keyFrom = adapter.getRef(currentIndex).getKey();
            Item itemFrom = adapter.getModel(currentIndex);
            String keyTo = moveUp ? adapter.getRef(currentIndex - 1).getKey() : adapter.getRef(currentIndex + 1).getKey();
            Item itemTo = moveUp ? adapter.getModel(currentIndex - 1) : adapter.getModel(currentIndex + 1);

            Map<String, Object> updates = new HashMap<>();
            updates.put(keyFrom, itemTo.toMap());
            updates.put(keyTo, itemFrom.toMap());
            documentRef.updateChildren(updates);
        }

        // Включаем клики
        actionMode.getMenu().findItem(R.id.action_movedown).setEnabled(true);
        actionMode.getMenu().findItem(R.id.action_moveup).setEnabled(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(document.getName());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(document.getDescription());
        loadItems();

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.banner_3_unit_id));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                adShown = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                adShown = true;
                showInterstitialAd();
                break;
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear_selection:
                clearSelection();
                // Update menu when empty selection:
                mode.invalidate();
                return true;

            case R.id.action_completed:
                markSelectedCompleted();
                mode.finish();
                return true;

            case R.id.action_delete:
                deleteSelectedItems();
                mode.finish();
                return true;

            case R.id.action_edit:
                editSelectedItem();
                mode.finish();
                return true;

            case R.id.action_moveto:
                moveSelectedToDocument();
                mode.finish();
                return true;

            case R.id.action_moveup:
                // Не закрываем после клика
                moveSelectedItem(true);
                return true;

            case R.id.action_movedown:
                // Не закрываем после клика
                moveSelectedItem(false);
                return true;

            case R.id.action_select_all:
                selectAllItems();
                // Update menu when empty selection:
                mode.invalidate();
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_select, menu);
        mode.setTitle(getString(R.string.selection));
        actionMode = mode;
        if (actionModeListener != null) {
            actionModeListener.onActionModeCreated(mode);
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        try {
            if (gridView != null) {
                gridView.clearChoices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionMode = null;
        if (actionModeListener != null) {
            actionModeListener.onActionModeDestroyed(mode);
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        updateSelectionSubtitle(mode, gridView.getCheckedItemCount());
        adapter.notifyDataSetChanged();
        mode.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode == null) {
            CheckedTextView itemTxt = view.findViewById(android.R.id.text1);
            boolean checked = !itemTxt.isChecked();
            Map<String, Object> map = new HashMap<>();
            map.put("completed", checked);
            String placeName = LocationCache.getInstance(getContext()).getPlaceName(getContext());
            String placeId = LocationCache.getInstance(getContext()).getPlaceId(getContext());
            if (checked) {
                map.put("placeName", placeName);
                map.put("placeId", placeId);
            } else {
                map.put("placeName", null);
                map.put("placeId", null);
            }
            if (checked && allowLocationUpdates) {
                LocationCache.getInstance(getContext()).recordLocation(adapter.getRef(position).getKey(), adapter.getModel(position).getName(), placeId, placeName);
            }
            adapter.getRef(position).updateChildren(map);
        } else {
            gridView.setItemChecked(position, !gridView.isItemChecked(position));
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        try {
            if (gridView != null) {
                int selected = gridView.getCheckedItemCount();
                updateSelectionSubtitle(mode, selected);
                menu.findItem(R.id.action_clear_selection).setVisible(selected > 0);
                menu.findItem(R.id.action_delete).setVisible(selected > 0);
                menu.findItem(R.id.action_completed).setVisible(selected > 0);
                menu.findItem(R.id.action_edit).setVisible(selected == 1);
                menu.findItem(R.id.action_moveto).setVisible(selected > 0);
                menu.findItem(R.id.action_moveup).setVisible(selected == 1);
                menu.findItem(R.id.action_movedown).setVisible(selected == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        allowLocationUpdates = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.prefs_key_allow_location_updates), true);
        if (getArguments() != null) {
            documentId = getArguments().getString("EXTRA_KEY");
            document = getArguments().getParcelable("EXTRA_DOCUMENT");
        }
        hideCompleted = !PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.prefs_key_show_completed), true);
        adShown = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_items_list, menu);
        MenuItem item = menu.findItem(R.id.action_hide_completed);
        item.setChecked(hideCompleted);

        item = menu.findItem(R.id.action_send);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.documents_grid, container, false);
        gridView = rootView.findViewById(R.id.gridView);
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(this);

        gridView.setOnItemClickListener(this);

        // Swipe
        SwipeDismissTouchListener touchListener = new SwipeDismissTouchListener(gridView, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(int position) {
                return true;
            }

            @Override
            public void onDismiss(AdapterView<?> listView, int[] reverseSortedPositions) {
                // Positions arrive in reverse sorted order, so removing later items first keeps
                // the indices of the remaining ones valid.
                for (int position : reverseSortedPositions) {
                    adapter.removeItem(position);
                }
            }
        });
        gridView.setOnTouchListener(touchListener);
        gridView.setOnScrollListener(touchListener.makeScrollListener());

        emptyTextView = rootView.findViewById(R.id.emptyText);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.stopListening();
        }
    }
}
