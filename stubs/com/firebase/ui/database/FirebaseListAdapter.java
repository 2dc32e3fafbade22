// Stand-in for FirebaseUI's FirebaseListAdapter: the app's FirebaseArrayAdapter built from FirebaseListOptions, in the owner's activity.
package com.firebase.ui.database;

import app.firebase.adapter.FirebaseArrayAdapter;

public abstract class FirebaseListAdapter<T> extends FirebaseArrayAdapter<T> {

    public FirebaseListAdapter(FirebaseListOptions<T> options) {
        // Owner required here; optional in FirebaseUI.
        super(options.owner.getActivity(), options.modelClass, options.layout, options.query);
    }
}
