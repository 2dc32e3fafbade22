/*
 * Shows the documents stored under a Firebase database reference as a grid of tasks, and lets the
 * user open, add, edit, delete, mark completed and reorder them. onCreateView builds the
 * reference, a FirebaseArrayAdapter over it and a grid in modal multi-choice mode. Outside
 * selection a tap opens the document in EditDocumentActivity; inside selection a tap toggles its
 * check. The grid's checked positions are the state the action-mode handlers share, and they map
 * each position to a database key through the adapter. Menu actions write to the database with
 * updateChildren or setValue, while swipe-to-dismiss calls the adapter's removeItem, and the host
 * activity is told when action mode starts and ends.
 */
package com.obvono.shopper.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.firebase.adapter.FirebaseArrayAdapter;
import app.database.FirebaseDbHelper;
import app.editdocument.EditDocumentFragment;
import app.location.LocationCache;
import app.model.Task;
import app.swipe.SwipeDismissTouchListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.EditDocumentActivity;

import java.util.Calendar;
import java.util.HashMap;

public class DocumentsFragment extends Fragment implements
		AbsListView.MultiChoiceModeListener, 
		EditDocumentFragment.EditDocumentListener,
		AdapterView.OnItemClickListener,
		View.OnClickListener {
	
	/**
	 * Set in onAttach only when the host implements DocumentsListener; otherwise it stays null, so
	 * each use checks it first.
	 */
	private DocumentsListener listener;
	/**
	 * Non-null only between onCreateActionMode and onDestroyActionMode; populateView and
	 * onItemClick read it to tell selection mode from normal mode.
	 */
	private ActionMode actionMode;
	private GridView gridView;
	private TextView emptyView;
	private FirebaseArrayAdapter<Task> adapter;
	/**
	 * Parent of all document nodes, from getDocumentRef(null); its child keys are the keys the
	 * adapter returns through getRef.
	 */
	private DatabaseReference databaseReference;
	
	/**
	 * Fills in the author with the signed-in user's display name when the stored document has
	 * none. It then starts EditDocumentActivity with request code 100, passing the key, the
	 * document and the current place id and name from LocationCache.
	 */
	private void openDocument(int position) {
		Task document = adapter.getModel(position);
		if (TextUtils.isEmpty(document.getAuthor())) {
			HashMap<String, Object> result = new HashMap<>();
			result.put("author", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
			// Only the author field is sent, so the document's other fields stay as they are.
			databaseReference.child(adapter.getRef(position).getKey()).updateChildren(result);
		}

		String currentPlaceId = LocationCache.getInstance(getContext()).getPlaceId(getContext());
		String currentPlaceName = LocationCache.getInstance(getContext()).getPlaceName(getContext());
		
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_KEY", adapter.getRef(position).getKey());
		bundle.putParcelable("EXTRA_DOCUMENT", document);
		bundle.putString("EXTRA_CURRENT_PLACE_ID", currentPlaceId);
		bundle.putString("EXTRA_CURRENT_PLACE_NAME", currentPlaceName);
		
		Intent intent = new Intent(getContext(), EditDocumentActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
	}
	
	/**
	 * Unchecks every position and redraws, so populateView puts back the plain background; any
	 * exception is printed and swallowed.
	 */
	private void clearSelection() {
		try {
			gridView.clearChoices();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one multi-path update whose keys are "<key>/completed", so every checked document
	 * gets completed=true in a single write; e.g. checked positions 0 and 2 give two entries.
	 */
	private void markSelectedCompleted() {
		SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();

		if (checkedItems.size() > 0) {
			HashMap<String, Object> result = new HashMap<>();
			for (int i = 0; i < checkedItems.size(); i++) {
				// The checked-positions array can keep entries whose value is false after an item
				// is unchecked, so only true entries are used.
				if (checkedItems.valueAt(i)) {
					result.put(adapter.getRef(checkedItems.keyAt(i)).getKey() + "/completed" , true);
				}
			}
			
			// Skips the write when every entry was false.
			if (!result.isEmpty()) {
				databaseReference.updateChildren(result);
			}
		}
	}
	
	private FirebaseArrayAdapter<Task> createAdapter() {
		// Anonymous adapter that binds name, description and author into each cell and picks its
		// background from the grid's check state.
		return new FirebaseArrayAdapter<Task>(getActivity(), Task.class, R.layout.documents_grid_item, databaseReference) {
			@Override
			protected void populateView(View view, Task task, int position) {
				((TextView) view.findViewById(android.R.id.text1)).setText(task.getName());
				((TextView) view.findViewById(android.R.id.text2)).setText(task.getDescription());
				((TextView) view.findViewById(R.id.textViewAuthor)).setText(task.getAuthor());
				
				// Outside action mode every cell gets the plain background, so highlights
				// disappear once selection ends.
				if (actionMode != null) {
					if (gridView != null) {
						if (gridView.getCheckedItemPositions().get(position)) {
							view.setBackgroundResource(R.drawable.list_item_selected_background);
						}
						else {
							view.setBackgroundResource(R.drawable.list_item_background);
						}
					}
				}
				else {
					view.setBackgroundResource(R.drawable.list_item_background);
				}
			}
			
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				// Posted to the empty view so visibility is set on the UI thread after the change
				// has reached the grid; e.g. a count of 0 shows the empty text.
				emptyView.post(new Runnable() {
					@Override
					public void run() {
						if (getCount() > 0) {
							emptyView.setVisibility(View.GONE);
						}
						else {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.prefs_key_show_completed), true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Maps each checked key to null, and updateChildren with a null value removes that child, so
	 * all checked documents are deleted in one write.
	 */
	private void deleteSelected() {
		SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
		if (checkedItems.size()>0) {
			HashMap<String, Object> result = new HashMap<>();
			for (int i = 0; i < checkedItems.size(); i++) {
				if (checkedItems.valueAt(i)) {
					result.put(adapter.getRef(checkedItems.keyAt(i)).getKey(), null);
				}
			}
			
			if (!result.isEmpty()) {
				databaseReference.updateChildren(result);
			}
		}
	}
	
	/**
	 * Opens the edit dialog for the first checked position, filled with its key, name and
	 * description; onPrepareActionMode shows Edit only when exactly one item is checked, and
	 * onDocumentEdited receives the result.
	 */
	private void editSelected() {
		SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
		int index = checkedItems.keyAt(checkedItems.indexOfValue(true));
		
		if (index >= 0) {
			Task task = adapter.getModel(index);
			EditDocumentFragment editDocumentFragment = EditDocumentFragment.newInstance(
					adapter.getRef(index).getKey(),
					task.getName(), 
					task.getDescription(),
					null,
					null,
					false);
			
			editDocumentFragment.setListener(this);
			editDocumentFragment.show(getFragmentManager(), null);
		}
	}
	
	/**
	 * Swaps the first checked document with its neighbour above (up) or below, and moves the check
	 * mark with it so repeated presses keep moving the same item.
	 */
	private void moveSelected(boolean up) {
		SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
		// Nothing may be checked after the selection was cleared
		int checkedIndex = checkedItems.indexOfValue(true);
		int index = checkedIndex >= 0 ? checkedItems.keyAt(checkedIndex) : -1;
		
		if (index >= 0) {
			// Both move items are disabled while the swap is built and enabled again after the
			// write is issued.
			actionMode.getMenu().findItem(R.id.action_movedown).setEnabled(false);
			actionMode.getMenu().findItem(R.id.action_moveup).setEnabled(false);
			
			// Up needs index > 0 and down needs index < count - 1; at an edge, e.g. moving index 0
			// up, nothing is written.
			if (up && index > 0) {
				gridView.setItemChecked(index, false);
				gridView.setItemChecked(index-1, true);
				
				String keyFrom = adapter.getRef(index).getKey();
				String keyTo = adapter.getRef(index-1).getKey();
				
				HashMap<String, Object> result = new HashMap<>();
				// Each key is written with what getValue() returns for the other position; both go in one
				// updateChildren so the swap lands as a single write.
				result.put(keyFrom, adapter.getItem(index-1).getValue());
				result.put(keyTo, adapter.getItem(index).getValue());
				
				databaseReference.updateChildren(result);
			}
			else if (!up && index < adapter.getCount()-1) {
				gridView.setItemChecked(index, false);
				gridView.setItemChecked(index+1, true);
				
				String keyFrom = adapter.getRef(index).getKey();
				String keyTo = adapter.getRef(index+1).getKey();
				
				HashMap<String, Object> result = new HashMap<>();
				// Same two-key swap as the upward branch, with index + 1 as the neighbour.
				result.put(keyFrom, adapter.getItem(index+1).getValue());
				result.put(keyTo, adapter.getItem(index).getValue());
				
				databaseReference.updateChildren(result);
			}
			
			actionMode.getMenu().findItem(R.id.action_movedown).setEnabled(true);
			actionMode.getMenu().findItem(R.id.action_moveup).setEnabled(true);
		}
	}
	
	/**
	 * Checks positions 0 to count - 1 one by one, then redraws once so every cell shows the
	 * selected background; exceptions are printed and swallowed.
	 */
	private void selectAll() {
		try {
			for (int i=0; i<adapter.getCount(); i++) {
				gridView.setItemChecked(i, true);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * With 3 checked items the mask_selected format gets 3; at zero the nothing_selected text is
	 * used instead.
	 */
	private void updateSubtitle(ActionMode mode, int selectedCount) {
		if (selectedCount != 0) {
			mode.setSubtitle(String.format(getString(R.string.mask_selected), selectedCount));
		} else {
			mode.setSubtitle(getString(R.string.nothing_selected));
		}
	}

	private void handleItemClick(int position) {
		openDocument(position);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.nav_title_my_docs));
	}
	
    @Override
    public void onAttach(Context context) {
		super.onAttach(context);
    	if (context instanceof DocumentsListener) {
    	    this.listener = (DocumentsListener) context;
    	    listener.setAddClickListener(this);
    	}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.documents_grid, container, false);
		setHasOptionsMenu(true);

		// The reference must exist before createAdapter, which passes it to the adapter.
		databaseReference = FirebaseDbHelper.getInstance(getContext()).getDocumentRef(null);
		adapter = createAdapter();
		 
		gridView = rootView.findViewById(R.id.gridView);
		// In modal multi-choice mode a long press starts action mode, which the
		// MultiChoiceModeListener callbacks below then manage.
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		gridView.setMultiChoiceModeListener(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		SwipeDismissTouchListener touchListener = new SwipeDismissTouchListener(
		        gridView, 
		        new SwipeDismissTouchListener.DismissCallbacks() {
		        	@Override
		            public boolean canDismiss(int position) {
		                return true;
		            }
		           
		           @Override
		            public void onDismiss(AdapterView<?> listView, int[] reverseSortedPositions) {
		                // Positions arrive in reverse order, so removing one does not shift the
		                // positions still to be removed.
		                for (int position : reverseSortedPositions) {
		                	adapter.removeItem(position);
		                }
		            }
		        }
		);
		
		gridView.setOnTouchListener(touchListener);
		gridView.setOnScrollListener(touchListener.makeScrollListener());
		emptyView = rootView.findViewById(R.id.emptyText);
		
		return rootView;
	}
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.documents_list, menu);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDocumentEdited(String key, String name, String description, String category) {
		// An empty key means a new document: push() creates a fresh key, and a Task with the
		// current user as author and the current time passed twice is written under it. A
		// non-empty key updates only name and description.
		String author = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
		
		if (TextUtils.isEmpty(key)) {
			key = databaseReference.push().getKey();
			Task task = new Task(key, name, description, 
					author,
					Calendar.getInstance().getTimeInMillis(), 
					Calendar.getInstance().getTimeInMillis());
			databaseReference.child(key).setValue(task);
		}
		else {
			HashMap<String, Object> result = new HashMap<>();
			result.put("name", name);
			result.put("description", description);
			databaseReference.child(key).updateChildren(result);
		}
	}
	
	/**
	 * Создание нового документа
	 */
	public void addDocument() {
		// A null key with empty name and description makes onDocumentEdited take its create branch
		// when the dialog returns.
		EditDocumentFragment fragment = EditDocumentFragment.newInstance(null, "", "", getString(R.string.title_new_document), null, false);
		fragment.setListener(this);
		fragment.show(getFragmentManager(), null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the adapter's database listening when the fragment is destroyed.
		adapter.stopListening();
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Delete, edit and completed end action mode after acting. Select all and clear selection
		// keep it open and invalidate it so onPrepareActionMode recomputes the menu. The moves
		// leave the mode open so the item can be moved again.
		switch (item.getItemId()) {
		case R.id.action_delete:
			deleteSelected();
			mode.finish();
			return true;
		case R.id.action_edit:
			editSelected();
			mode.finish();
			return true;
		case R.id.action_completed:
			markSelectedCompleted();
			mode.finish();
			return true;
		case R.id.action_select_all: 
			selectAll();
			mode.invalidate();
			return true;
		case R.id.action_clear_selection:
			clearSelection();
			mode.invalidate();
			return true;
		case R.id.action_moveup:
			moveSelected(true);
			return true;
		case R.id.action_movedown:
			moveSelected(false);
			return true;
		default: 
			return false; 
		}
	}
	
	@Override
	public void onClick(View v) {
		addDocument();
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.menu_select, menu);
		mode.setTitle(getString(R.string.selection));
		// Stored so populateView, onItemClick and moveSelected can see that selection mode is
		// active.
		this.actionMode = mode;
		if (listener != null) {
			listener.onActionModeCreated(mode);
		}
		
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Choices are cleared before actionMode is set to null, then the host is told the mode has
		// ended.
		try {
			if (gridView != null) {
				gridView.clearChoices();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.actionMode = null;
		if (listener != null) {
			listener.onActionModeDestroyed(mode);
		}
	}
	
	@Override
	public void onItemCheckedStateChanged (ActionMode mode, int position, long id, boolean checked) {
		// Each check change refreshes the subtitle count, redraws highlights and invalidates the
		// menu, so Edit is visible only at exactly one check.
		updateSubtitle(mode, gridView.getCheckedItemCount());
		adapter.notifyDataSetChanged();
		mode.invalidate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (actionMode == null) {
			handleItemClick(position);
		} else {
			// In action mode a tap toggles the check instead of opening the document, and
			// setItemChecked then calls onItemCheckedStateChanged.
			gridView.setItemChecked(position, !gridView.isItemChecked(position));
		}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		try {
			if (gridView != null) {
				int selectedCount = gridView.getCheckedItemCount();
				updateSubtitle(mode, selectedCount);
        		
				// Clear and delete need at least one check, edit needs exactly one; completed and
				// move-to stay hidden and both moves always show.
				menu.findItem(R.id.action_clear_selection).setVisible(selectedCount>0);
    			menu.findItem(R.id.action_delete).setVisible(selectedCount>0);
		    	menu.findItem(R.id.action_completed).setVisible(false);
		    	menu.findItem(R.id.action_edit).setVisible(selectedCount==1);
				menu.findItem(R.id.action_movedown).setVisible(true);
				menu.findItem(R.id.action_moveup).setVisible(true);
				menu.findItem(R.id.action_moveto).setVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
