/*
 * Backs an Android list with the children of a Firebase query. The constructor attaches a value
 * listener at once, so rows arrive without further calls. Each snapshot replaces the whole row
 * list and redraws the list. getView inflates the layout only when no recycled view is passed,
 * then hands the row's typed model to the subclass. Rows can be read as raw snapshots, as models
 * or as database references. removeItem deletes the row's data, and the change reaches the rows
 * through the same listener. Call stopListening to detach the listener once the adapter is no
 * longer shown.
 */
package app.firebase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that follows a query: every change of the query's data replaces the rows, in the
 * query's order, and each row is filled through populateView.
 */
public abstract class FirebaseArrayAdapter<T> extends BaseAdapter {
    private final Context context;
    private final Class<T> modelClass;
    private final int layout;
    private final Query query;
    /**
     * Children of the latest snapshot, in the query's order; getCount and getItem read only this
     * list.
     */
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Cleared before refilling so the rows mirror only the newest snapshot: three rows
            // followed by a snapshot with two children leaves exactly two rows.
            snapshots.clear();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                snapshots.add(child);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    public FirebaseArrayAdapter(Context context, Class<T> modelClass, int layout, Query query) {
        this.context = context;
        this.modelClass = modelClass;
        this.layout = layout;
        this.query = query;
        query.addValueEventListener(listener);
    }

    public void stopListening() {
        query.removeEventListener(listener);
    }

    @Override
    public int getCount() {
        return snapshots.size();
    }

    @Override
    public DataSnapshot getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so after a data change the same id can name a different
        // row.
        return position;
    }

    public T getModel(int position) {
        // Converts the snapshot on every call; no model is cached.
        return getItem(position).getValue(modelClass);
    }

    public DatabaseReference getRef(int position) {
        return getItem(position).getRef();
    }

    public void removeItem(int position) {
        getRef(position).setValue(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when given, otherwise inflates the layout without attaching it,
        // since the list attaches row views itself.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        populateView(view, getModel(position), position);
        return view;
    }

    protected abstract void populateView(View view, T model, int position);
}
