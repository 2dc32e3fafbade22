/*
 * Makes the query-following adapter usable where a Filterable is required, such as an
 * auto-complete field. Its filter leaves the rows untouched: it only reports the current row count
 * and redraws. Whatever the query returned is offered, whatever text was typed.
 */
package app.firebase.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.firebase.database.Query;

/**
 * FirebaseArrayAdapter for an AutoCompleteTextView. The query already selects the suggestions, so
 * the filter keeps every row the query holds.
 */
public abstract class FirebaseListAdapter2<T> extends FirebaseArrayAdapter<T> implements Filterable {

    public FirebaseListAdapter2(Context context, Class<T> modelClass, int layout, Query query) {
        super(context, modelClass, layout, query);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The count comes from the rows already loaded; the constraint is never read.
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
