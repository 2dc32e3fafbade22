/*
 * Displays the children of the "my_places" database node as a grid and lets the user open, create,
 * edit, delete, reorder and swipe away entries. A FirebaseArrayAdapter bound to that node fills
 * each cell, and overriding its notifyDataSetChanged keeps the empty-list text in step with the
 * item count. Long-pressing enters a modal multi-choice action mode. The actionMode field and the
 * grid's checked positions then drive cell backgrounds, menu visibility and which items the edit,
 * move and delete actions touch. New and edited places come back from MyPlacesActivity through
 * onActivityResult and are written under a push key or the original key.
 */
package com.obvono.shopper.fragments;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.firebase.adapter.FirebaseArrayAdapter;
import app.database.FirebaseDbHelper;
import app.model.MyPlace;
import app.swipe.SwipeDismissTouchListener;

import com.google.firebase.database.DatabaseReference;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.MyPlacesActivity;

import java.util.HashMap;
import java.util.Map;

public class MyPlacesFragment extends Fragment implements
        AbsListView.MultiChoiceModeListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Extra names used both to send a key and model to MyPlacesActivity and to read the result
     * back, so the editor must return the place under EXTRA_MY_PLACE and, for edits, the key under
     * EXTRA_KEY.
     */
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_MY_PLACE = "EXTRA_MY_PLACE";
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide whether to
     * reuse a key or push a new one.
     */
    private static final int MODE_NEW = 100;
    private static final int MODE_EDIT = 200;

    private GridView gridView;
    private TextView emptyText;

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; populateView and
     * onItemClick use it to tell selection mode from normal mode.
     */
    private ActionMode actionMode;

    private FirebaseArrayAdapter<MyPlace> adapter;
    private DocumentsListener listener;
    private DatabaseReference database;

    /**
     * Notifying the adapter after clearing makes populateView repaint every cell with the
     * unselected background.
     */
    private void clearSelection() {
        try {
            gridView.clearChoices();
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FirebaseArrayAdapter<MyPlace> createAdapter() {
        return new FirebaseArrayAdapter<MyPlace>(getActivity(), MyPlace.class,
                R.layout.myplaces_grid_item, database) {
            @Override
            protected void populateView(View cellView, MyPlace model, int position) {
                TextView title = cellView.findViewById(R.id.title);
                title.setText(model.getName());
                TextView description = cellView.findViewById(R.id.description);
                description.setText(model.getDescription());

                if (actionMode != null) {
                    if (gridView != null) {
                        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
                        if (checkedItems.get(position)) {
                            cellView.setBackgroundResource(R.drawable.list_item_selected_background);
                        } else {
                            cellView.setBackgroundResource(R.drawable.list_item_background);
                        }

                    }
                } else {
                    cellView.setBackgroundResource(R.drawable.list_item_background);
                }

            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // Posting defers the visibility check to the view's message queue, so it runs on
                // the UI thread after the data change has been applied.
                emptyText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getCount() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
    }

    /**
     * Deletes all checked children in one multi-path update, where a null value removes that
     * child. getCheckedItemPositions can keep entries whose value is false after an uncheck, so
     * only true entries are taken. For example, {0:true, 2:false, 3:true} removes the keys at
     * positions 0 and 3.
     */
    private void deleteSelected() {
        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();

        if (checkedItems.size() > 0) {
            Map<String, Object> placeMap = new HashMap<>();
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    String key = adapter.getRef(checkedItems.keyAt(i)).getKey();
                    placeMap.put(key, null);
                }
            }
            if (!placeMap.isEmpty()) {
                database.updateChildren(placeMap);
            }
        }
    }

    /**
     * Takes the first position whose checked value is true and opens the editor for it with
     * MODE_EDIT. onActivityResult later writes the returned place back under the same key.
     */
    private void editSelected() {
        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
        int index = checkedItems.keyAt(checkedItems.indexOfValue(true));
        if (index >= 0) {
            MyPlace place = adapter.getModel(index);
            String key = adapter.getRef(index).getKey();
            Intent intent = new Intent(getContext(), MyPlacesActivity.class);
            intent.putExtra(EXTRA_KEY, key);
            intent.putExtra(EXTRA_MY_PLACE, place);
            startActivityForResult(intent, MODE_EDIT);
        }

    }

    /**
     * Reorders by swapping the stored data of two adjacent children, not their keys. Moving
     * position 2 up writes the model from position 1 under the key of position 2, and the model
     * from position 2 under the key of position 1. The check also moves from 2 to 1, so repeated
     * presses keep following the same place.
     */
    private void moveSelected(boolean up) {
        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
        int checkedIndex = checkedItems.indexOfValue(true);
        int index = checkedIndex >= 0 ? checkedItems.keyAt(checkedIndex) : -1;
        if (index >= 0) {
            // Both move buttons are disabled while the swap is prepared and enabled again
            // afterwards.
            Menu menu = actionMode.getMenu();
            menu.findItem(R.id.action_movedown).setEnabled(false);
            menu.findItem(R.id.action_moveup).setEnabled(false);
            // Moving up needs index > 0 and moving down needs index < count - 1. At either edge
            // nothing is written, and only the menu toggling happens.
            if (up && index > 0) {
                gridView.setItemChecked(index, false);
                gridView.setItemChecked(index - 1, true);

                String key = adapter.getRef(index).getKey();
                MyPlace selectedPlace = adapter.getModel(index);
                String upKey = adapter.getRef(index - 1).getKey();
                MyPlace placeUp = adapter.getModel(index - 1);

                Map<String, Object> placeMap = new HashMap<>();
                placeMap.put(key, placeUp.toMap());
                placeMap.put(upKey, selectedPlace.toMap());

                database.updateChildren(placeMap);

            } else if (!up && index < adapter.getCount() - 1) {
                gridView.setItemChecked(index, false);
                gridView.setItemChecked(index + 1, true);

                String key = adapter.getRef(index).getKey();
                MyPlace selectedPlace = adapter.getModel(index);
                String downKey = adapter.getRef(index + 1).getKey();
                MyPlace placeDown = adapter.getModel(index + 1);

                Map<String, Object> placeMap = new HashMap<>();
                placeMap.put(key, placeDown.toMap());
                placeMap.put(downKey, selectedPlace.toMap());

                database.updateChildren(placeMap);

            }
            menu.findItem(R.id.action_movedown).setEnabled(true);
            menu.findItem(R.id.action_moveup).setEnabled(true);
        }
    }

    /**
     * Checks every adapter position and then refreshes the cells so their selected backgrounds are
     * drawn.
     */
    private void selectAll() {
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                gridView.setItemChecked(i, true);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyPlaceChosen(int position) {
        MyPlace place = adapter.getModel(position);
        listener.onMyPlaceSelected(place);
    }

    /**
     * With a count of 3, the subtitle is mask_selected formatted with 3; a count of zero uses the
     * nothing_selected text instead.
     */
    private void updateSelectionTitle(ActionMode mode, int numSelected) {
        if (numSelected != 0) {
            mode.setSubtitle(String.format(getString(R.string.mask_selected), numSelected));
        } else {
            mode.setSubtitle(getString(R.string.nothing_selected));
        }
    }

    /**
     * Opens the editor with no extras. Its result is stored under a fresh push key.
     */
    public void startNewPlaceActivity() {
        Intent intent = new Intent(getContext(), MyPlacesActivity.class);
        startActivityForResult(intent, MODE_NEW);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.nav_title_my_places));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled editor, leave the database untouched.
        if (resultCode == RESULT_OK) {
            MyPlace place = data.getParcelableExtra(EXTRA_MY_PLACE);
            String key = null;
            // An edit reuses the key passed to the editor. A new place gets its key from
            // database.push().getKey().
            switch (requestCode) {
                case MODE_EDIT:
                    key = data.getStringExtra(EXTRA_KEY);
                    break;
                case MODE_NEW:
                    key = database.push().getKey();
            }
            // setValue replaces the whole child, so the returned place fully overwrites any
            // earlier data under that key.
            database.child(key).setValue(place);
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Delete and edit end the action mode after running. The move actions keep it open so an
        // item can be moved several steps. Clear and select-all invalidate the mode so
        // onPrepareActionMode recomputes the menu for the new count.
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteSelected();
                mode.finish();
                return true;

            case R.id.action_edit:
                editSelected();
                mode.finish();
                return true;

            case R.id.action_movedown:
                moveSelected(false);
                return true;

            case R.id.action_moveup:
                moveSelected(true);
                return true;

            case R.id.action_clear_selection:
                clearSelection();
                mode.invalidate();
                return true;

            case R.id.action_select_all:
                selectAll();
                mode.invalidate();
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The mode is stored before the listener is told, so cells repainted from then on use
        // selection backgrounds.
        mode.getMenuInflater().inflate(R.menu.menu_select, menu);
        mode.setTitle(getString(R.string.selection));
        actionMode = mode;
        if (listener != null) {
            listener.onActionModeCreated(mode);
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the choices and nulling actionMode together return the grid to plain click
        // behaviour in onItemClick.
        gridView.clearChoices();
        actionMode = null;
        if (listener != null) {
            listener.onActionModeDestroyed(mode);
        }
    }

    @Override
    public void onClick(View v) {
        startNewPlaceActivity();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        int selectedCount = gridView.getCheckedItemCount();
        updateSelectionTitle(mode, selectedCount);
        adapter.notifyDataSetChanged();
        mode.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode == null) {
            notifyPlaceChosen(position);
        } else {
            gridView.setItemChecked(position, !gridView.isItemChecked(position));
        }
    }

    /**
     * Sets menu visibility from the checked count. Clear and delete appear for one or more items
     * and edit for exactly one. The move buttons are always shown, while completed and move-to are
     * always hidden.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        try {
            if (gridView == null) {
                return false;
            }

            int selectedCount = gridView.getCheckedItemCount();
            updateSelectionTitle(mode, selectedCount);

            menu.findItem(R.id.action_clear_selection).setVisible(selectedCount > 0);
            menu.findItem(R.id.action_delete).setVisible(selectedCount > 0);
            menu.findItem(R.id.action_completed).setVisible(false);
            menu.findItem(R.id.action_edit).setVisible(selectedCount == 1);

            menu.findItem(R.id.action_movedown).setVisible(true);
            menu.findItem(R.id.action_moveup).setVisible(true);

            menu.findItem(R.id.action_moveto).setVisible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is expected to implement DocumentsListener. If it does not, listener
        // stays null and no add button is wired.
        if (context instanceof DocumentsListener) {
            listener = (DocumentsListener) context;
            listener.setAddClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the grid and its wiring on each view creation. The database reference must be set
        // before createAdapter, because the adapter is constructed on it.
        View rootView = inflater.inflate(R.layout.documents_grid, container, false);

        setHasOptionsMenu(true);

        database = FirebaseDbHelper.getInstance(getContext())
                .getRootRef()
                .child("my_places");

        adapter = createAdapter();

        gridView = rootView.findViewById(R.id.gridView);
        // Modal multi-choice mode starts the action mode on a long press and routes check changes
        // to this fragment's MultiChoiceModeListener methods.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Every cell may be swiped away. Dismissed positions are removed through the adapter
        // rather than through the checked-item logic.
        SwipeDismissTouchListener touchListener = new SwipeDismissTouchListener(
                gridView,
                new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onDismiss(AdapterView<?> listView, int[] reverseSortedPositions) {
                        // The positions arrive sorted from highest to lowest, so removing a higher
                        // position first leaves the lower positions still pointing at the same
                        // items.
                        for (int pos : reverseSortedPositions) {
                            adapter.removeItem(pos);
                        }
                    }
                });
        gridView.setOnTouchListener(touchListener);
        // The scroll listener comes from the same touch listener, letting it react to scrolling of
        // the grid.
        gridView.setOnScrollListener(touchListener.makeScrollListener());

        emptyText = rootView.findViewById(R.id.emptyText);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's database listening when the fragment is destroyed.
        adapter.stopListening();
    }

}
